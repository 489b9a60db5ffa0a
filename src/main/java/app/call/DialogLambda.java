/*
 * Holds the arguments of one of two composable calls and replays that call with the Composer
 * passed to invoke. Mode 0 forwards to ErrandCallScreens.NextStepsSection and mode 1 forwards to
 * BrainScreens.confirmDialog. The constructor used fixes the mode, and invoke casts subject,
 * label, title and message back to that constructor's types before forwarding, returning Unit
 * either way.
 */
package app.call;

import app.ui.BrainScreens;
import app.ui.ErrandCallScreens;

import java.io.Serializable;

/**
 * Mode 0 calls planDialog and mode 1 calls confirmDialog. label is Serializable so it can carry
 * either a kotlin.Pair in mode 0 or a String in mode 1.
 */
public final class DialogLambda implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final Object subject;
    public final boolean enabled;
    public final Serializable label;
    public final boolean dismissible;
    public final kotlin.jvm.functions.Function0 onDismiss;
    /**
     * A Function0 in mode 0 and a String in mode 1; message follows the same split, and the casts
     * in invoke rely on it.
     */
    public final Object title;
    public final Object message;
    public final int changedBits;

    public DialogLambda(CallErrand subject, boolean enabled, kotlin.Pair label, boolean dismissible, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function0 title, kotlin.jvm.functions.Function0 message, int changedBits) {
        this.mode = 0;
        this.subject = subject;
        this.enabled = enabled;
        this.label = label;
        this.dismissible = dismissible;
        this.onDismiss = onDismiss;
        this.title = title;
        this.message = message;
        this.changedBits = changedBits;
    }

    /**
     * Mode 1 takes subject and label first, and its parameter order differs from the mode 0
     * constructor's.
     */
    public DialogLambda(String subject, String label, boolean enabled, boolean dismissible, String title, String message, kotlin.jvm.functions.Function0 onDismiss, int flags, int changedBits) {
        this.mode = 1;
        this.subject = subject;
        this.label = label;
        this.enabled = enabled;
        this.dismissible = dismissible;
        this.title = title;
        this.message = message;
        this.onDismiss = onDismiss;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any mode other than 0 takes the confirmDialog branch.
        switch (mode) {
            case 0: {


                CallErrand subject = (CallErrand) this.subject;
                kotlin.Pair label = (kotlin.Pair) this.label;
                kotlin.jvm.functions.Function0 title = (kotlin.jvm.functions.Function0) this.title;
                kotlin.jvm.functions.Function0 message = (kotlin.jvm.functions.Function0) this.message;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).intValue();
                // The lowest bit of changedBits is forced on before updateChangedFlags, for
                // example 8 becomes 9.
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ErrandCallScreens.NextStepsSection(subject, enabled, label,
                        dismissible, onDismiss, title, message, $composer, $changed);
                break;
            }
            default: {
                String subject = (String) this.subject;
                String label = (String) this.label;
                String title = (String) this.title;
                String message = (String) this.message;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                // Unlike mode 0, changedBits is not merged into the flags here. The flags are
                // androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1), and changedBits is passed separately as the last argument.
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                BrainScreens.confirmDialog(subject, label, enabled, dismissible,
                        title, message, onDismiss, $composer, $changed, changedBits);
                break;
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
