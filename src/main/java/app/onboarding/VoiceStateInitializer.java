/*
 * Installs the tool callbacks of a voice session when invoked. It builds a ToolDispatcher from
 * every captured value and assigns it to the session's callbacks field, replacing whatever was
 * there before. Each call creates a new dispatcher. The dispatcher receives the same MutableState
 * and SnapshotStateList instances held here, so its writes reach the state that the creator of
 * this object holds.
 */
package app.onboarding;

import app.lira.VoiceSession;

public final class VoiceStateInitializer implements kotlin.jvm.functions.Function0 {
    public final Sphere2 $fix;
    public final androidx.compose.runtime.MutableState $nudgedHint;
    public final kotlin.jvm.functions.Function0 $onDone;
    public final kotlin.jvm.functions.Function0 $onSkip;
    public final androidx.compose.runtime.MutableState $selected;
    public final Question $settings;
    public final androidx.compose.runtime.snapshots.SnapshotStateList $spoken;
    public final androidx.compose.runtime.MutableState $statusLine;
    public final androidx.compose.runtime.snapshots.SnapshotStateList $visitedBranches;
    public final androidx.compose.runtime.MutableState $whyText;
    /**
     * The session whose callbacks field is overwritten on each invoke.
     */
    public final VoiceSession $this_registerCallbacks;
    public final String $voiceId;
    public final androidx.compose.runtime.MutableState $voiceInput;
    public final QuizBank $voiceMap;

    /**
     * The constructor takes its arguments in the same order that invoke passes them to
     * ToolDispatcher, so the two must change together.
     */
    public VoiceStateInitializer(VoiceSession voiceSession, QuizBank quizBank, Question question, Sphere2 sphere2, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 action2, androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection, androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection2, String str) {
        this.$this_registerCallbacks = voiceSession;
        this.$voiceMap = quizBank;
        this.$settings = question;
        this.$fix = sphere2;
        this.$selected = mutableState;
        this.$voiceInput = mutableState2;
        this.$statusLine = mutableState3;
        this.$nudgedHint = mutableState4;
        this.$whyText = mutableState5;
        // Both actions are kept as given and only passed on, and this object never calls either
        // one itself.
        this.$onDone = action;
        this.$onSkip = action2;
        this.$visitedBranches = mutableCollection;
        this.$spoken = mutableCollection2;
        // Passed on unchecked, whatever its value.
        this.$voiceId = str;
    }

    @Override
    public final Object invoke() {
        VoiceSession voiceSession = this.$this_registerCallbacks;
        QuizBank quizBank = this.$voiceMap;
        Question question = this.$settings;
        Sphere2 sphere2 = this.$fix;
        androidx.compose.runtime.MutableState mutableState = this.$selected;
        androidx.compose.runtime.MutableState mutableState2 = this.$voiceInput;
        androidx.compose.runtime.MutableState mutableState3 = this.$statusLine;
        androidx.compose.runtime.MutableState mutableState4 = this.$nudgedHint;
        androidx.compose.runtime.MutableState mutableState5 = this.$whyText;
        kotlin.jvm.functions.Function0 action = this.$onDone;
        kotlin.jvm.functions.Function0 action2 = this.$onSkip;
        androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection = this.$visitedBranches;
        androidx.compose.runtime.snapshots.SnapshotStateList mutableCollection2 = this.$spoken;
        String str = this.$voiceId;
        // The arguments go in the order the constructor took them, from the session through to the
        // voice id.
        voiceSession.callbacks = new ToolDispatcher(voiceSession, quizBank, question, sphere2, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, action, action2, mutableCollection, mutableCollection2, str);
        return kotlin.Unit.INSTANCE;
    }
}
