/*
 * Starts a delete in one of two ways, chosen by the constructor that built the action. Both
 * constructors take the same types, and only where result sits relative to onSuccess and onError
 * decides the kind. Kind 0 resets loading to false and sends a DELETE through
 * FamilyUtils.runRequest, with a CaseDispatcher that holds the key, the callbacks and result. Kind
 * 1 guards on the loading flag, clears result and submits a VibeDeleteRequest to
 * RestoreSupport.executor, handing loading, the callbacks and result to a RequestResultHandler.
 */
package app.family;

import androidx.compose.runtime.MutableState;
import app.dispatch.TaggedRunnable;

import app.family.ui.CaseDispatcher;

import app.family2.RequestResultHandler;

import app.home.ItemKind;
import app.home.RestoreSupport;
import app.home.VibeDeleteRequest;

import java.util.concurrent.ExecutorService;

public final class LoadGoalAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final String goalId;
    public final String key;
    public final androidx.compose.runtime.MutableState loading;
    public final androidx.compose.runtime.MutableState result;
    public final kotlin.jvm.functions.Function0 onSuccess;
    public final kotlin.jvm.functions.Function0 onError;

    public LoadGoalAction(String goalId, String key, androidx.compose.runtime.MutableState loading, androidx.compose.runtime.MutableState result, kotlin.jvm.functions.Function0 onSuccess, kotlin.jvm.functions.Function0 onError) {
        this.kind = 1;
        this.goalId = goalId;
        this.key = key;
        this.loading = loading;
        this.result = result;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    /**
     * Passing result last selects kind 0; passing it before the callbacks, as in the constructor
     * above, selects kind 1.
     */
    public LoadGoalAction(String goalId, String key, androidx.compose.runtime.MutableState loading, kotlin.jvm.functions.Function0 onSuccess, kotlin.jvm.functions.Function0 onError, androidx.compose.runtime.MutableState result) {
        this.kind = 0;
        this.goalId = goalId;
        this.key = key;
        this.loading = loading;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit u = kotlin.Unit.INSTANCE;
        String key = this.key;
        switch (i) {
            case 0:
                Boolean f = Boolean.FALSE;
                androidx.compose.runtime.MutableState loading = this.loading;
                loading.setValue(f);
                MutableState sphereState = FamilyUtils.sphereMapState;
                // For key "g7" the path is "/goals/g7"; an empty key gives "/goals/".
                String path = "/goals/".concat(key);
                // The tags and a null body are passed to runRequest unchanged.
                String[] tags = {"goals", "home"};
                kotlin.jvm.functions.Function0 onSuccess = this.onSuccess;
                kotlin.jvm.functions.Function0 onError = this.onError;
                androidx.compose.runtime.MutableState result = this.result;
                CaseDispatcher cb = new CaseDispatcher(key, onSuccess, onError, result);
                FamilyUtils.runRequest(this.goalId, "DELETE", path, null, tags, cb);
                return u;
            default:
                androidx.compose.runtime.MutableState loadingState = this.loading;
                // loading must hold a non-null Boolean; unboxing null throws NullPointerException.
                Boolean v = (Boolean) loadingState.getValue();
                if (!v) {
                    // loading is set to true on the calling thread before the task is submitted,
                    // so a second invoke does nothing until something sets it back to false.
                    loadingState.setValue(Boolean.TRUE);
                    androidx.compose.runtime.MutableState resultState = this.result;
                    resultState.setValue(null);
                    ExecutorService service = RestoreSupport.executor;
                    ItemKind itemKind = ItemKind.STORE;
                    VibeDeleteRequest request = new VibeDeleteRequest(this.goalId, key, itemKind);
                    kotlin.jvm.functions.Function0 onSuccess2 = this.onSuccess;
                    kotlin.jvm.functions.Function0 onError2 = this.onError;
                    RequestResultHandler consumer = new RequestResultHandler(loadingState, onSuccess2, onError2, resultState, 2);
                    // The work runs on the executor, so invoke returns before the delete
                    // completes.
                    RestoreSupport.executor.execute(new TaggedRunnable(17, request, consumer));
                }
                return u;
        }
    }
}
