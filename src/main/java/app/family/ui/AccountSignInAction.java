package app.family.ui;

import android.content.Context;

import app.invite.DalnetorSession;
import it.dalnetor.app.DalnetorAccount;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts the request for token at once when an access token exists. Otherwise it routes through
 * sign-in first, handing over the same states and callback.
 */
public final class AccountSignInAction implements Function0 {
    public final int kind;
    public final Context context;
    public final String token;
    public final CoroutineScope scope;
    public final Y.Y_2 tokenState;
    public final Y.Y_2 accountState;
    public final Y.Y_2 userState;
    public final Function1 onDone;
    public final Y.Y_2 sessionState;

    public AccountSignInAction(Context context, String str, CoroutineScope coroutineScope, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Function1 callback, Y.Y_2 mutableState4, int i) {
        // kind is stored, but both kinds run the same steps.
        this.kind = i;
        this.context = context;
        this.token = str;
        this.scope = coroutineScope;
        this.tokenState = mutableState;
        this.accountState = mutableState2;
        this.userState = mutableState3;
        this.onDone = callback;
        this.sessionState = mutableState4;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            default:
                // The access token is read on each invoke, so a sign-in that finished after
                // construction is picked up.
                String str = DalnetorSession.getAccessToken();
                String str2 = this.token;
                CoroutineScope coroutineScope = this.scope;
                Y.Y_2 mutableState = this.tokenState;
                Y.Y_2 mutableState2 = this.accountState;
                Y.Y_2 mutableState3 = this.userState;
                Function1 callback = this.onDone;
                Y.Y_2 mutableState4 = this.sessionState;
                if (str != null) {
                    // A LazyRequestCall of kind 0 with a null id defers ApiClient.publish(null,
                    // token) until launchRequest calls it.
                    AgentTokenActions.launchRequest(mutableState, mutableState2, mutableState3, mutableState4, new LazyRequestCall(0, null, str2), callback, coroutineScope);
                } else {
                    // SignedInAction receives the token along with the same scope, states and
                    // callback this action holds.
                    SignedInAction signedInAction = new SignedInAction(str2, null, coroutineScope, mutableState, mutableState2, mutableState3, callback, mutableState4);
                    // Uses the Context captured at construction.
                    DalnetorAccount.requireSignIn(context, signedInAction);
                }
                return Unit.INSTANCE;
            case 1:
                String str3 = DalnetorSession.getAccessToken();
                String str4 = this.token;
                CoroutineScope coroutineScope2 = this.scope;
                Y.Y_2 mutableState5 = this.tokenState;
                Y.Y_2 mutableState6 = this.accountState;
                Y.Y_2 mutableState7 = this.userState;
                Function1 callback2 = this.onDone;
                Y.Y_2 mutableState8 = this.sessionState;
                if (str3 != null) {
                    AgentTokenActions.launchRequest(mutableState5, mutableState6, mutableState7, mutableState8, new LazyRequestCall(0, null, str4), callback2, coroutineScope2);
                } else {
                    SignedInAction signedInAction2 = new SignedInAction(str4, null, coroutineScope2, mutableState5, mutableState6, mutableState7, callback2, mutableState8);
                    DalnetorAccount.requireSignIn(context, signedInAction2);
                }
                return Unit.INSTANCE;
        }
    }
}
