package app.onboarding;

import app.lira.VoiceSession;

/**
 * When invoked, this replaces the session's callbacks with a new ToolDispatcher built from the
 * captured state. Invoking it again drops the previous dispatcher and builds another.
 */
public final class VoiceStateInitializer implements h6.a_2 {
    public final Sphere2 $fix;
    public final Y.Y_2 $nudgedHint;
    public final h6.a_2 $onDone;
    public final h6.a_2 $onSkip;
    public final Y.Y_2 $selected;
    public final Question $settings;
    public final i0.p_2 $spoken;
    public final Y.Y_2 $statusLine;
    public final i0.p_2 $visitedBranches;
    public final Y.Y_2 $whyText;
    public final VoiceSession $this_registerCallbacks;
    public final String $voiceId;
    public final Y.Y_2 $voiceInput;
    public final QuizBank $voiceMap;

    public VoiceStateInitializer(VoiceSession voiceSession, QuizBank quizBank, Question question, Sphere2 sphere2, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Y.Y_2 mutableState4, Y.Y_2 mutableState5, h6.a_2 action, h6.a_2 action2, i0.p_2 mutableCollection, i0.p_2 mutableCollection2, String str) {
        this.$this_registerCallbacks = voiceSession;
        this.$voiceMap = quizBank;
        this.$settings = question;
        this.$fix = sphere2;
        this.$selected = mutableState;
        this.$voiceInput = mutableState2;
        this.$statusLine = mutableState3;
        this.$nudgedHint = mutableState4;
        this.$whyText = mutableState5;
        this.$onDone = action;
        this.$onSkip = action2;
        this.$visitedBranches = mutableCollection;
        this.$spoken = mutableCollection2;
        this.$voiceId = str;
    }

    @Override
    public final Object invoke() {
        VoiceSession voiceSession = this.$this_registerCallbacks;
        QuizBank quizBank = this.$voiceMap;
        Question question = this.$settings;
        Sphere2 sphere2 = this.$fix;
        Y.Y_2 mutableState = this.$selected;
        Y.Y_2 mutableState2 = this.$voiceInput;
        Y.Y_2 mutableState3 = this.$statusLine;
        Y.Y_2 mutableState4 = this.$nudgedHint;
        Y.Y_2 mutableState5 = this.$whyText;
        h6.a_2 action = this.$onDone;
        h6.a_2 action2 = this.$onSkip;
        i0.p_2 mutableCollection = this.$visitedBranches;
        i0.p_2 mutableCollection2 = this.$spoken;
        String str = this.$voiceId;
        // This overwrites whatever callbacks the session held, including a ToolCallHandler
        // installed by VoiceStopAction. Argument order must match ToolDispatcher's constructor.
        // Swapping any of the five same-typed states, the two collections or the two actions still
        // compiles but mixes their roles.
        voiceSession.callbacks = new ToolDispatcher(voiceSession, quizBank, question, sphere2, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, action, action2, mutableCollection, mutableCollection2, str);
        return T5.o_2.a;
    }
}
