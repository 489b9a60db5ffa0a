/*
 * Runs a request that needs sign-in, as a Kotlin function with no arguments. If the session
 * already has an access token, it starts the request at once through
 * AgentTokenActions.launchRequest, passing the captured Compose states, callback and coroutine
 * scope. Otherwise it wraps the same values in a SignedInAction and hands that, with the stored
 * Context, to requireSignIn. Each invoke returns Unit.
 */
package app.family.ui;

import android.content.Context;

import app.invite.DalnetorSession;
import it.dalnetor.app.DalnetorAccount;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class AccountSignInAction implements Function0 {
    public final int kind;
    public final Context context;
    public final String token;
    public final CoroutineScope scope;
    public final androidx.compose.runtime.MutableState tokenState;
    public final androidx.compose.runtime.MutableState accountState;
    public final androidx.compose.runtime.MutableState userState;
    public final Function1 onDone;
    public final androidx.compose.runtime.MutableState sessionState;

    /**
     * kind comes last here but is stored first. It only picks a switch branch, and every value
     * runs the same steps.
     */
    public AccountSignInAction(Context context, String str, CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, Function1 callback, androidx.compose.runtime.MutableState mutableState4, int i) {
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
                // The token read here only decides which path runs; its value is not passed on.
                // The stored token field is what becomes the path of the request.
                String str = DalnetorSession.getAccessToken();
                String str2 = this.token;
                CoroutineScope coroutineScope = this.scope;
                androidx.compose.runtime.MutableState mutableState = this.tokenState;
                androidx.compose.runtime.MutableState mutableState2 = this.accountState;
                androidx.compose.runtime.MutableState mutableState3 = this.userState;
                Function1 callback = this.onDone;
                androidx.compose.runtime.MutableState mutableState4 = this.sessionState;
                if (str != null) {
                    // LazyRequestCall kind 0 with a null id packs ApiClient.publish(null, token)
                    // as a deferred call, so nothing is published when it is constructed.
                    AgentTokenActions.launchRequest(mutableState, mutableState2, mutableState3, mutableState4, new LazyRequestCall(0, null, str2), callback, coroutineScope);
                } else {
                    SignedInAction signedInAction = new SignedInAction(str2, null, coroutineScope, mutableState, mutableState2, mutableState3, callback, mutableState4);
                    DalnetorAccount.requireSignIn(context, signedInAction);
                }
                return Unit.INSTANCE;
            // Kind 1 repeats the kind 0 steps exactly, reading the access token again at invoke
            // time.
            case 1:
                String str3 = DalnetorSession.getAccessToken();
                String str4 = this.token;
                CoroutineScope coroutineScope2 = this.scope;
                androidx.compose.runtime.MutableState mutableState5 = this.tokenState;
                androidx.compose.runtime.MutableState mutableState6 = this.accountState;
                androidx.compose.runtime.MutableState mutableState7 = this.userState;
                Function1 callback2 = this.onDone;
                androidx.compose.runtime.MutableState mutableState8 = this.sessionState;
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
