/*
 * No-argument action whose meaning depends on mode, with target, key and value read differently
 * per mode. Mode 0 stores value under a String key in a SnapshotStateMap. Mode 1 launches an
 * EmitAckTask for a pager state in a coroutine scope. Mode 2, set by the DictationController
 * constructor, replaces a word and clears a state.
 */
package app.family;

import app.onboarding.DictationController;

public final class MapPutAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final int value;
    public final Object target;
    public final Object key;

    public MapPutAction(int value, Object target, Object key, int mode) {
        this.mode = mode;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    public MapPutAction(DictationController dictationController, int value, androidx.compose.runtime.MutableState mutableState) {
        this.mode = 2;
        this.target = dictationController;
        this.value = value;
        this.key = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            // value is boxed to Integer on put; an existing entry for the same key is overwritten.
            case 0:
                ((androidx.compose.runtime.snapshots.SnapshotStateMap) this.target).put((String) this.key, this.value);
                return kotlin.Unit.INSTANCE;
            case 1:
                // The launch uses an empty context and default start, so the task runs in the
                // scope's own context and is dispatched at once.
                kotlinx.coroutines.BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.target, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new EmitAckTask((androidx.compose.foundation.pager.PagerState) this.key, this.value, null));
                return kotlin.Unit.INSTANCE;
            default:
                DictationController dictationController = (DictationController) this.target;
                androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState) this.key;
                // replaceWord gets value and an empty string first, and only then is the state
                // cleared to null.
                dictationController.replaceWord(this.value, "");
                mutableState.setValue(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
