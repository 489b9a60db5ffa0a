package app.invite;

import app.family2.DalnetorApi;
import app.lira.LiraManager;
import app.ui.LocalizedStrings;
import app.vault.VaultManager;
import app.vault.VaultRequestKt;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.ExecutorService;

/**
 * Background jobs that each end by handing a value or a failure to the callback.
 */
public final class InviteLoader implements Runnable {
    public final int kind;
    public final String value;
    public final Function1 callback;

    public InviteLoader(int kind, Function1 callback, String value) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Function1 callback = this.callback;
        String value = this.value;
        switch (kind) {
            case 0:
                {
                    // Accepts either a bare invite id or a link ending in one.
                    String trimmed = kotlin.text.StringsKt.trim((CharSequence) value).toString();
                    String inviteId = kotlin.text.StringsKt.substringAfterLast(trimmed, '/', trimmed);
                    androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
                    Object result;
                    try {
                        if (inviteId.equals(".") || inviteId.equals("..")) {
                            throw new IllegalArgumentException("Invalid invite id");
                        }
                        // A network error and a response missing "person" both end up as the
                        // posted result or failure. No exception escapes this run.
                        result = DalnetorSession.parsePerson(DalnetorSession.request("POST", "/api/comm/invites/" + android.net.Uri.encode(inviteId) + "/accept").getJSONObject("person"));
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    // Kind 0 of the runner reloads contacts after the callback.
                    DalnetorSession.mainHandler.post(new CallbackRunner(callback, result, 0));
                    return;
                }
            case 1:
                {
                    // Only a null value sets the "joy" emotion, with 3000. The callback runs
                    // either way.
                    if (value == null) {
                        androidx.compose.runtime.MutableState loading = LiraManager.loading;
                        Long duration = 3000L;
                        LiraManager.addTimedEvents(java.util.Collections.singletonList(new Pair("joy", duration)));
                    }
                    // This runs on the current thread, not through a handler.
                    callback.invoke(value);
                    return;
                }
            default:
                {
                    Object result;
                    try {
                        ExecutorService executor = DalnetorApi.backgroundExecutor;
                        String body = DalnetorApi.request("GET", null, "/api/vault/items/" + value).toString();
                        // The vault item id goes straight into the path. Parse errors become
                        // failures just as request errors do.
                        result = VaultRequestKt.parseRequest(new org.json.JSONObject(body));
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    VaultManager.mainHandler.post(new CallbackRunner(callback, result, 5));
                    return;
                }
        }
    }
}
