package app.invite;

import app.call.AlertManager;
import app.call.ApiException;
import app.call.ErrandQuestion;
import app.call.MultiKeyComparator;
import app.call.PushKt;
import app.call.UiUpdateRunnable;
import app.ui.AppUtils;
import app.ui.ErrandMapper;
import app.ui.WebUiUtils;
import it.dalnetor.app.HostConfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Variants 0 and 1 make blocking requests and post their outcome to a main handler. The default
 * variant only stores and persists host config.
 */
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
                    Y.g0_2 mutableState = DalnetorSession.accessToken;
                    R6.c_2 body = new R6.c_2();
                    body.put("peer", str);
                    body.put("video", video);
                    obj2 = DalnetorSession.sendRequest(8, body, "POST", "/api/comm/calls");
                } catch (Throwable th) {
                    obj2 = WebUiUtils.failure(th);
                }
                CallManager.mainHandler.post(new CallTask(str, 1, obj2));
                return;
            case 1:
                String str2 = this.text;
                boolean flag2 = this.flag;
                Object obj;
                try {
                    ExecutorService executor = PushKt.executor;
                    String string = p6.j.u0(PushKt.apiRequest("GET", null, "/api/lira/calls/questions/open")).toString();
                    // The response is either a bare array or an object holding "questions"
                    R6.a_2 jsonArray;
                    if (p6.q_2.I(string, "[", false)) {
                        jsonArray = new R6.a_2(string);
                    } else {
                        jsonArray = new R6.c_2(string).o("questions");
                        // A missing "questions" key yields an empty array, so the loop adds
                        // nothing.
                        if (jsonArray == null) {
                            jsonArray = new R6.a_2();
                        }
                    }
                    m6.b_2 intRangeUntil = AppUtils.until(0, jsonArray.a.size());
                    ArrayList arrayList = new ArrayList();
                    obj = arrayList;
                    m6.c_2 iterator = intRangeUntil.iterator();
                    while (iterator.p) {
                        R6.c_2 item = jsonArray.h(iterator.nextInt());
                        // Entries that are not objects, or that parseErrand maps to null, are
                        // dropped. The list can therefore be shorter than the array.
                        ErrandQuestion errandQuestion = item != null ? ErrandMapper.parseErrand(item) : null;
                        if (errandQuestion != null) {
                            arrayList.add(errandQuestion);
                        }
                    }
                } catch (Throwable th2) {
                    obj = WebUiUtils.failure(th2);
                }
                // busy is cleared before the outcome is checked, so it resets after success, auth
                // errors and other failures alike.
                AlertManager.busy = false;
                Throwable error = T5.k.a(obj);
                if (error instanceof ApiException) {
                    int code = ((ApiException) error).code;
                    // On 401 or 403, BackgroundTask2(12) is posted and no list update follows.
                    if (code == 401 || code == 403) {
                        AlertManager.mainHandler.post(new BackgroundTask2(12));
                        return;
                    }
                }
                // Any other failure posts nothing. A non-null str2 sorts the list with
                // MultiKeyComparator; null keeps response order.
                List list = (List) (!(obj instanceof T5.j) ? obj : null);
                if (list != null) {
                    if (str2 != null) {
                        list = U5.n_2.a0(list, new MultiKeyComparator(0, str2));
                    }
                    AlertManager.mainHandler.post(new UiUpdateRunnable(0, list, flag2));
                }
                return;
            default:
                String str3 = this.text;
                boolean live = this.flag;
                // Both flags are set even when there is no context to persist them.
                HostConfig.modeFlag.setValue(str3);
                HostConfig.enabledFlag.setValue(Boolean.valueOf(live));
                Context context = HostConfig.context;
                if (context != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    sharedPreferences = context.getSharedPreferences("dalnetor.hostconfig", 0);
                }
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                    SharedPreferences.Editor editorPutString = editorEdit != null ? editorEdit.putString("lira_voice", str3) : null;
                    SharedPreferences.Editor editorPutBoolean = editorPutString != null ? editorPutString.putBoolean("voice_live", live) : null;
                    if (editorPutBoolean != null) {
                        // apply() writes asynchronously and reports no failure.
                        editorPutBoolean.apply();
                    }
                }
                return;
        }
    }
}
