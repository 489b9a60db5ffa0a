/*
 * Background job whose work is chosen by variant and whose results go back through Runnables
 * posted to main handlers. Variant 0 asks the server to start a call with a peer. Variant 1 loads
 * open questions and hands a list, possibly sorted, to the UI. Any other variant updates
 * HostConfig's in-memory flags and persists the same two values to SharedPreferences. Errors from
 * the request steps are captured as kotlin.Result failures inside run rather than thrown.
 */
package app.invite;

import java.net.HttpURLConnection;
import app.call.AlertManager;
import app.call.ApiException;
import app.call.ErrandQuestion;
import app.call.MultiKeyComparator;
import app.call.PushKt;
import app.call.UiUpdateRunnable;
import app.ui.ErrandMapper;
import it.dalnetor.app.HostConfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class BackgroundTask3 implements Runnable {

    public final int variant;

    public final String text;

    public final boolean flag;

    public BackgroundTask3(int variant, String text, boolean flag) {
        this.variant = variant;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SharedPreferences sharedPreferences = null;
        switch (this.variant) {
            case 0:
                String str = this.text;
                boolean video = this.flag;
                Object obj2;
                try {
                    androidx.compose.runtime.MutableState mutableState = DalnetorSession.accessToken;
                    org.json.JSONObject body = new org.json.JSONObject();
                    body.put("peer", str);
                    body.put("video", video);
                    // A failed request is kept as a Result failure in obj2, so CallTask receives
                    // either the response or that failure on the main handler.
                    obj2 = DalnetorSession.request("POST", "/api/comm/calls", body);
                } catch (Throwable th) {
                    obj2 = kotlin.ResultKt.createFailure(th);
                }
                BrainCatalog.mainHandler.post(new CallTask(str, 1, obj2));
                return;
            case 1:
                String str2 = this.text;
                boolean flag2 = this.flag;
                Object obj;
                try {
                    // Trimming lets the leading-bracket check below work even when the body starts
                    // with whitespace.
                    String string = kotlin.text.StringsKt.trim((CharSequence) PushKt.apiRequest("GET", null, "/api/lira/calls/questions/open")).toString();
                    // The response is either a bare array or an object holding "questions"
                    org.json.JSONArray jsonArray;
                    if (kotlin.text.StringsKt.startsWith(string, "[", false)) {
                        jsonArray = new org.json.JSONArray(string);
                    } else {
                        jsonArray = new org.json.JSONObject(string).optJSONArray("questions");
                        if (jsonArray == null) {
                            // A JSON object without a questions array yields an empty list, and
                            // that empty list is still posted to the UI.
                            jsonArray = new org.json.JSONArray();
                        }
                    }
                    int count = jsonArray.length();
                    ArrayList arrayList = new ArrayList();
                    obj = arrayList;
                    for (int index = 0; index < count; index++) {
                        org.json.JSONObject item = jsonArray.optJSONObject(index);
                        // Entries that are not JSON objects, or that parseErrand maps to null, are
                        // dropped, so the list can be shorter than count.
                        ErrandQuestion errandQuestion = item != null ? ErrandMapper.parseErrand(item) : null;
                        if (errandQuestion != null) {
                            arrayList.add(errandQuestion);
                        }
                    }
                } catch (Throwable th2) {
                    obj = kotlin.ResultKt.createFailure(th2);
                }
                // The busy flag is cleared before any outcome is examined, so it goes off on
                // success, on auth failure and on every other failure alike.
                AlertManager.INSTANCE.setBusy(false);
                Throwable error = obj instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) obj).exception : null;
                if (error instanceof ApiException) {
                    int code = ((ApiException) error).getCode();
                    // A 401 or 403 from the API posts BackgroundTask2(12) and stops here, so no
                    // list is delivered.
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                        AlertManager.INSTANCE.getMainHandler().post(new BackgroundTask2(12));
                        return;
                    }
                }
                // Any other failure leaves list null, and nothing is posted to the UI.
                List list = (List) (!(obj instanceof kotlin.Result.Failure) ? obj : null);
                if (list != null) {
                    if (str2 != null) {
                        // When text is non-null it is passed to MultiKeyComparator with key 0 to
                        // sort the list. When text is null the list keeps the order in which it
                        // was parsed.
                        list = kotlin.collections.CollectionsKt.sortedWith(list, new MultiKeyComparator(0, str2));
                    }
                    AlertManager.INSTANCE.getMainHandler().post(new UiUpdateRunnable(0, list, flag2));
                }
                return;
            default:
                String str3 = this.text;
                boolean live = this.flag;
                // The in-memory flags are updated first and always; the values are persisted only
                // when HostConfig has an app context.
                HostConfig.INSTANCE.getModeFlag().setValue(str3);
                HostConfig.INSTANCE.getEnabledFlag().setValue(Boolean.valueOf(live));
                Context context = HostConfig.INSTANCE.getAppContext();
                if (context != null) {
                    sharedPreferences = context.getSharedPreferences("dalnetor.hostconfig", Context.MODE_PRIVATE);
                }
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                    SharedPreferences.Editor editorPutString = editorEdit != null ? editorEdit.putString("lira_voice", str3) : null;
                    SharedPreferences.Editor editorPutBoolean = editorPutString != null ? editorPutString.putBoolean("voice_live", live) : null;
                    if (editorPutBoolean != null) {
                        // apply writes to disk asynchronously, so the stored values can briefly
                        // lag behind the in-memory flags.
                        editorPutBoolean.apply();
                    }
                }
                return;
        }
    }
}
