/*
 * Coroutine body that makes sure the flow has a current step. It may first seed a quick life map
 * in the onboarding store. Then, when no step is set, it asks VibeWebSupport for the next one,
 * refreshes the step's info, title and detail states, and calls $onComplete when none remains. It
 * writes into the very MutableState and SnapshotStateList objects it was given.
 */
package app.onboarding;

import app.ui.VibeWebSupport;

public final class VoiceSampleCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final kotlin.jvm.functions.Function0 $onComplete;
    public final androidx.compose.runtime.MutableState $step;
    public final androidx.compose.runtime.MutableState $stepDetail;
    public final androidx.compose.runtime.MutableState $stepInfo;
    public final androidx.compose.runtime.MutableState $stepTitle;
    public final QuizBank $voiceMap;
    public final String $voiceName;
    public final androidx.compose.runtime.snapshots.SnapshotStateList $visitedBranches;
    public final androidx.compose.runtime.snapshots.SnapshotStateList $visitedSteps;

    public VoiceSampleCoroutine(String str, kotlin.jvm.functions.Function0 action, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection, androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection2, QuizBank quizBank, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$voiceName = str;
        this.$onComplete = action;
        this.$step = mutableState;
        this.$visitedBranches = mutableCollection;
        this.$visitedSteps = mutableCollection2;
        this.$voiceMap = quizBank;
        this.$stepInfo = mutableState2;
        this.$stepTitle = mutableState3;
        this.$stepDetail = mutableState4;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        androidx.compose.runtime.MutableState mutableState = this.$stepInfo;
        androidx.compose.runtime.MutableState mutableState2 = this.$stepTitle;
        androidx.compose.runtime.MutableState mutableState3 = this.$stepDetail;
        return new VoiceSampleCoroutine(this.$voiceName, this.$onComplete, this.$step, this.$visitedBranches, this.$visitedSteps, this.$voiceMap, mutableState, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VoiceSampleCoroutine voiceSampleCoroutine = (VoiceSampleCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        voiceSampleCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value it was resumed with is a failure result, before any state is
        // touched.
        kotlin.ResultKt.throwOnFailure(obj);
        String str = this.$voiceName;
        // The map is seeded only when a voice name is present and the store has no map yet, so
        // running again does not overwrite an existing map.
        if (str != null && OnboardingStore.current().map == null) {
            OnboardingStore.save(OnbState.copy$default(OnboardingStore.current(), null, null, null, null, 0, null, null, new LifeMapState(MapDepth.quick, 253), null, null, 0, false, null, null, null, null, 130815));
        }
        androidx.compose.runtime.MutableState mutableState = this.$step;
        // A step that is already set is kept, and the body only fills an empty step.
        if (mutableState.getValue() == null) {
            androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection = this.$visitedSteps;
            androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection2 = this.$visitedBranches;
            QuizBank quizBank = this.$voiceMap;
            // The arguments are passed as visited branches, then visited steps, then the bank, the
            // name and the step state.
            mutableState.setValue(VibeWebSupport.pickNextStep(mutableCollection2, mutableCollection, quizBank, str, mutableState));
            VibeWebSupport.refreshStepInfo(mutableState, this.$stepInfo, this.$stepTitle, this.$stepDetail);
            // A step that is still null after picking means none is left, which ends the flow
            // through $onComplete.
            if (mutableState.getValue() == null) {
                this.$onComplete.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
