package app.invite;

import app.dispatch.TaggedRunnable;
import app.lira.LiraManager;
import app.lira.LiraThread;
import app.paywall.Wallet;
import app.paywall.WalletRepository;
import app.shop.ShopApi;
import app.ui.LiraThreadParser;
import app.ui.LinkScreensKt;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * One runnable for several jobs, picked by kind. Kinds 0, 4, 5 and 7 to 12, and any unknown kind,
 * just run the action on the current thread.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Function0 action;

    public BackgroundTask(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object result = null;
        Function0 action = this.action;
        // Only kinds 1, 2, 3 and 6 catch exceptions. In every other kind, an exception from the
        // action reaches the executor.
        switch (kind) {
            case 0:
                {
                    action.invoke();
                    return;
                }
            case 1:
                {
                    // Loads the thread list and hands it (or the failure) to the main thread.
                    Object threads;
                    try {
                        // A response without a "threads" array gives an empty list, not a failure.
                        org.json.JSONArray array = LiraManager.INSTANCE.request(30000, null, "GET", "/api/lira/threads").optJSONArray("threads");
                        if (array == null) {
                            threads = EmptyList.INSTANCE;
                        } else {
                                                        ArrayList list = new ArrayList<>();
                            for (int index = 0; index < array.length(); index++) {
                                org.json.JSONObject item = array.optJSONObject(index);
                                LiraThread thread;
                                // Null entries and entries the parser rejects are skipped, so the
                                // list can be shorter than the array.
                                if (item != null) {
                                    thread = LiraThreadParser.parse(item);
                                } else {
                                    thread = null;
                                }
                                if (thread != null) {
                                    list.add(thread);
                                }
                            }
                            threads = list;
                        }
                    } catch (Throwable e) {
                        // Any throwable, including one from a parser, becomes a failure value, so
                        // the main thread always gets a post.
                        threads = ResultKt.createFailure(e);
                    }
                    LiraManager.mainHandler.post(new TaggedRunnable(21, ResultBox.box(threads), action));
                    return;
                }
            case 2:
                {
                    androidx.compose.runtime.MutableState loading = LiraManager.loading;
                    try {
                        // If the response has no "thread" object, null is posted, as it is when
                        // parsing yields nothing.
                        org.json.JSONObject thread = LiraManager.INSTANCE.request(30000, new org.json.JSONObject(), "POST", "/api/lira/threads").optJSONObject("thread");
                        if (thread != null) {
                            result = LiraThreadParser.parse(thread);
                        }
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    LiraManager.mainHandler.post(new TaggedRunnable(22, ResultBox.box(result), action));
                    return;
                }
            case 3:
                {
                    androidx.compose.runtime.MutableState walletState = WalletRepository.walletState;
                    Object walletResult;
                    try {
                        walletResult = LinkScreensKt.parseVibeStatus(WalletRepository.fetchWallet());
                    } catch (Throwable e) {
                        walletResult = ResultKt.createFailure(e);
                    }
                    // A failed fetch reaches the main thread as null rather than as a failure, so
                    // the receiver cannot tell it apart from a missing wallet.
                    Wallet wallet = (Wallet) (!(walletResult instanceof kotlin.Result.Failure) ? walletResult : result);
                    WalletRepository.mainHandler.post(new TaggedRunnable(29, wallet, action));
                    return;
                }
            case 4:
                {
                    action.invoke();
                    return;
                }
            case 5:
                {
                    action.invoke();
                    return;
                }
            case 6:
                {
                    Object outcome;
                    try {
                        // The action's return value or its throwable is captured, so the post
                        // below runs even when the action throws.
                        outcome = action.invoke();
                    } catch (Throwable e) {
                        outcome = ResultKt.createFailure(e);
                    }
                    Throwable error = ResultBox.errorOf(outcome);
                    androidx.compose.runtime.MutableState state = ShopApi.busy;
                    // Only the throwable derived from the outcome is handed on. The action's own
                    // return value goes no further.
                    ShopApi.postToMain(new ActionTask(18, error));
                    return;
                }
            case 7:
                {
                    action.invoke();
                    return;
                }
            case 8:
                {
                    action.invoke();
                    return;
                }
            case 9:
                {
                    action.invoke();
                    return;
                }
            case 10:
                {
                    action.invoke();
                    return;
                }
            case 11:
                {
                    action.invoke();
                    return;
                }
            case 12:
                {
                    action.invoke();
                    return;
                }
            default:
                {
                    action.invoke();
                    return;
                }
        }
    }
}
