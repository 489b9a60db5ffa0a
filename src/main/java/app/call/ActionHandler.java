/*
 * Turns one callback argument into state updates plus a follow-up call, with the behaviour picked
 * by which of six constructors built the handler. invoke reads the stored mode and casts state,
 * target and resultState back to what that mode's constructor received. It then writes the status
 * or loading state and hands the work on: a ConfirmCallAction, UpdateStudioJob or
 * DeviceListRefresh to r6.x_2.q with the stored scope, a TeamRequest to DalnetorApi.executeAsync,
 * a TeamRepository.save call, or CalendarScreens.syncEvents in mode 1. The same status, loading
 * and result state objects are passed to those collaborators, so the handler and they write into
 * shared state.
 */
package app.call;

import android.content.Context;

import app.connect.Device;
import app.connect.DeviceListRefresh;
import app.connect.TeamRepository;
import app.family.TeamRequest;
import app.family2.CalendarScreens;
import app.family2.ComposeWidgets;
import app.family2.EventActionHandler;
import app.family2.DalnetorApi;
import app.family2.FamilyPeople;
import app.studio.UpdateStudioJob;

/**
 * Six modes, each fixed by its constructor. The meaning of state and target changes per mode. For
 * example, state is a CallErrand in 0, a androidx.compose.runtime.MutableState in 1 and 5, an kotlin.jvm.functions.Function0 in 2, a String in 3 and a
 * Device in 4. invoke casts by mode, so each constructor and its case must stay paired.
 */
public final class ActionHandler implements kotlin.jvm.functions.Function1 {
    /**
     * Set only by the constructors to a value from 0 to 5; invoke's switch sends every value other
     * than 0 to 4 to the mode 5 branch.
     */
    public final int mode;
    public final Object state;
    /**
     * Used differently per mode: it receives FamilyPeople in mode 1, true in mode 3, the device id
     * in mode 4 and null in mode 5, while mode 2 only reads it as a JSONObject.
     */
    public final androidx.compose.runtime.MutableState statusState;
    public final String name;
    /**
     * Receives the first JSONObject in mode 1 and is cleared to null in mode 3; in mode 5 its
     * value is read as the String text to save, so it must hold a String there.
     */
    public final androidx.compose.runtime.MutableState loadingState;
    /**
     * Holds a MutableIntState in modes 0 and 1, and invoke casts it back to one in those modes.
     */
    public final androidx.compose.runtime.MutableState resultState;
    public final Object target;

    public ActionHandler(Device device, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState statusState, String name, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState resultState) {
        mode = 4;
        this.state = device;
        this.target = scope;
        this.statusState = statusState;
        this.name = name;
        this.loadingState = loadingState;
        this.resultState = resultState;
    }
    /**
     * Argument types alone select the constructor and so the mode; nothing else records which
     * constructor was used.
     */
    public ActionHandler(androidx.compose.runtime.MutableState statusState, String name, String target, kotlin.jvm.functions.Function0 state, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState resultState) {
        mode = 2;
        this.statusState = statusState;
        this.name = name;
        this.target = target;
        this.state = state;
        this.loadingState = loadingState;
        this.resultState = resultState;
    }
    public ActionHandler(Context target, String name, androidx.compose.runtime.MutableState statusState, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableIntState resultState) {
        mode = 1;
        this.target = target;
        this.name = name;
        this.statusState = statusState;
        this.loadingState = loadingState;
        this.state = state;
        this.resultState = resultState;
    }
    public ActionHandler(String name, androidx.compose.runtime.MutableState statusState, String target, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableState resultState) {
        mode = 5;
        this.name = name;
        this.statusState = statusState;
        this.target = target;
        this.loadingState = loadingState;
        this.state = state;
        this.resultState = resultState;
    }

    public ActionHandler(kotlinx.coroutines.CoroutineScope target, androidx.compose.runtime.MutableState statusState, androidx.compose.runtime.MutableState loadingState, String name, String state, androidx.compose.runtime.MutableState resultState) {
        mode = 3;
        this.target = target;
        this.statusState = statusState;
        this.loadingState = loadingState;
        this.name = name;
        this.state = state;
        this.resultState = resultState;
    }


    /**
     * Mode 0 is the only mode that takes a String argument in invoke.
     */
    public ActionHandler(kotlinx.coroutines.CoroutineScope target, String name, CallErrand state, androidx.compose.runtime.MutableState statusState, androidx.compose.runtime.MutableIntState resultState, androidx.compose.runtime.MutableState loadingState) {
        mode = 0;
        this.target = target;
        this.name = name;
        this.state = state;
        this.statusState = statusState;
        this.resultState = resultState;
        this.loadingState = loadingState;
    }
    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        String name = this.name;
        androidx.compose.runtime.MutableState loading = this.loadingState;
        androidx.compose.runtime.MutableState status = this.statusState;
        androidx.compose.runtime.MutableState result = this.resultState;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object state = this.state;
        Object target = this.target;
        switch (mode){
            case 0:{
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) target;
                CallErrand plan = (CallErrand) state;
                androidx.compose.runtime.MutableIntState timer = (androidx.compose.runtime.MutableIntState) result;


                String callId = (String) value;
                // A null id skips the hand-off, leaving every state untouched.
                if (callId != null) {
                    // The handler's own name, plan, status, timer and loading objects go into
                    // ConfirmCallAction, so that job works on the same states as this handler.
                    r6.x_2.q(scope, null, new ConfirmCallAction(name, plan, callId, status,
                            timer, loading, null), 3);
                }
                return unit;
            }
            case 1:{
                Context context = (Context) target;
                androidx.compose.runtime.MutableState message = (androidx.compose.runtime.MutableState) state;
                androidx.compose.runtime.MutableIntState timer = (androidx.compose.runtime.MutableIntState) result;
                // value must be a T5.k. Its n field is either a T5.j, which skips the block below,
                // or a kotlin.Triple whose three parts are unpacked.
                Object outcome = ((T5.k) value).n;

                if (!(outcome instanceof T5.j)) {
                    kotlin.Triple three = (kotlin.Triple) outcome;
                    FamilyPeople people = (FamilyPeople) three.n;
                    org.json.JSONObject first = (org.json.JSONObject) three.o;
                    org.json.JSONObject second = (org.json.JSONObject) three.p;
                    int syncMode = CalendarScreens.syncMode;


                    // All three states are written before the sync call, and message is cleared so
                    // an earlier error text no longer shows.
                    status.setValue(people);
                    loading.setValue(first);
                    message.setValue(null);
                    org.json.JSONObject obj;
                    // Events come from second when it is non-null, otherwise from first; for
                    // example, a null second makes the "events" entry of first the one that is
                    // synced.
                    if (second != null){
                        obj = second;
                    } else obj = first;

                    // The last argument is true only when h() on the int state returns more than
                    // zero; name is forwarded unchanged.
                    CalendarScreens.syncEvents(context, name, ComposeWidgets.asList(obj.o("events")), timer.h() > 0);
                }

                // This check is not in an else, so it runs after the branch above whatever that
                // branch did; a non-null Throwable puts its message, which may itself be null,
                // into message.
                Throwable e = T5.k.a(outcome);
                if (e != null){
                    String text = e.getMessage();
                    int syncMode = CalendarScreens.syncMode;
                    message.setValue(text);
                }
                return unit;
            }
            case 2: {
                String targetId = (String) target;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) state;
                boolean flag = (Boolean) value;
                // status must hold an org.json.JSONObject here. The status is read before the request is built,
                // so EventActionHandler gets the value from before the send.
                String currentStatus = ((org.json.JSONObject) status.getValue()).s("status", "");
                // targetId is the String given as target to the mode 2 constructor; 7 is passed to
                // TeamRequest unchanged.
                TeamRequest request = new TeamRequest(name, targetId, 7);
                // EventActionHandler receives the action, the flag, the status text read before
                // the send, and the three states.
                DalnetorApi.executeAsync(request, new EventActionHandler(action, flag, currentStatus, status, loading, result));
                return unit;
            }
            case 3: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) target;
                String studioId = (String) state;
                boolean flag = (Boolean) value;
                Boolean b = Boolean.TRUE;
                // Status becomes true and loading becomes null before the job is created, so both
                // are already reset when r6.x_2.q receives it.
                status.setValue(b);
                loading.setValue(null);
                r6.x_2.q(scope, null, new UpdateStudioJob(name, studioId, flag, result, loading, status, null), 3);
                return unit;
            }
            case 4:{
                Device device = (Device) state;
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) target;
                boolean flag = (Boolean) value;
                Integer deviceId = device.id;

                // The device id is written to status before the refresh is handed off, and the
                // same status state is also given to DeviceListRefresh.
                status.setValue(deviceId);
                r6.x_2.q(scope, null, new DeviceListRefresh(name, device, flag, loading, result, status, null), 3);
                return unit;
            }
            default:{
                String targetId = (String) target;
                androidx.compose.runtime.MutableState errorState = (androidx.compose.runtime.MutableState) state;
                boolean flag = (Boolean) value;
                // Status is cleared first; the saved text is whatever String loadingState holds at
                // this moment.
                status.setValue(null);
                androidx.compose.runtime.MutableState repositoryState = TeamRepository.state;
                String text = (String) loading.getValue();
                // The callback gets the constant 16, the error state from state, the result state
                // and the name.
                EndRoomCallback callback = new EndRoomCallback(16, errorState, result, name);
                // targetId, name, text and flag are saved; the two null arguments are passed as
                // they are.
                TeamRepository.save(targetId, name, text, flag, null, null, callback);
                return unit;
            }
        }
    }
}
