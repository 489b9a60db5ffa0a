package app.onboarding;

import app.ui.VibeWebSupport;
import app.ui.WebUiUtils;

/**
 * Chooses the first step if none is set yet, and calls onComplete when no step can be chosen.
 */
public final class VoiceSampleCoroutine extends a6.i_2 implements h6.e_2 {
    public final h6.a_2 $onComplete;
    public final Y.Y_2 $step;
    public final Y.Y_2 $stepDetail;
    public final Y.Y_2 $stepInfo;
    public final Y.Y_2 $stepTitle;
    public final QuizBank $voiceMap;
    public final String $voiceName;
    public final i0.p_2 $visitedBranches;
    public final i0.p_2 $visitedSteps;

    public VoiceSampleCoroutine(String str, h6.a_2 action, Y.Y_2 mutableState, i0.p_2 mutableCollection, i0.p_2 mutableCollection2, QuizBank quizBank, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Y.Y_2 mutableState4, Y5.d_2 continuation) {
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
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        Y.Y_2 mutableState = this.$stepInfo;
        Y.Y_2 mutableState2 = this.$stepTitle;
        Y.Y_2 mutableState3 = this.$stepDetail;
        return new VoiceSampleCoroutine(this.$voiceName, this.$onComplete, this.$step, this.$visitedBranches, this.$visitedSteps, this.$voiceMap, mutableState, mutableState2, mutableState3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke runs the body directly on a fresh copy and returns Unit. The body never suspends,
        // so the suspended marker is never handed back.
        VoiceSampleCoroutine voiceSampleCoroutine = (VoiceSampleCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        voiceSampleCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        String str = this.$voiceName;
        // A quick-depth LifeMapState is saved only when a voice name is given and no map exists
        // yet. An existing map is never replaced.
        if (str != null && OnboardingStore.current().map == null) {
            OnboardingStore.save(OnbState.copy$default(OnboardingStore.current(), null, null, null, null, 0, null, null, new LifeMapState(MapDepth.quick, 253), null, null, 0, false, null, null, null, null, 130815));
        }
        Y.Y_2 mutableState = this.$step;
        // This runs only while no step is set, so running again keeps a step already chosen.
        if (mutableState.getValue() == null) {
            i0.p_2 mutableCollection = this.$visitedSteps;
            i0.p_2 mutableCollection2 = this.$visitedBranches;
            QuizBank quizBank = this.$voiceMap;
            mutableState.setValue(VibeWebSupport.pickNextStep(mutableCollection2, mutableCollection, quizBank, str, mutableState));
            // Refresh the info, title and detail after setting the step so they match the new
            // value.
            VibeWebSupport.refreshStepInfo(mutableState, this.$stepInfo, this.$stepTitle, this.$stepDetail);
            // A null step after picking means none remain, and only then does onComplete fire.
            if (mutableState.getValue() == null) {
                this.$onComplete.invoke();
            }
        }
        return T5.o_2.a;
    }
}
