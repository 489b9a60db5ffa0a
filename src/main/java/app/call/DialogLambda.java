package app.call;

import app.ui.BrainScreens;
import app.ui.ErrandCallScreens;

import java.io.Serializable;

/**
 * Mode 0 calls planDialog and mode 1 calls confirmDialog. label is Serializable so it can carry
 * either a T5.h_2 in mode 0 or a String in mode 1.
 */
public final class DialogLambda implements h6.e_2 {
    public final int mode;
    public final Object subject;
    public final boolean enabled;
    public final Serializable label;
    public final boolean dismissible;
    public final h6.a_2 onDismiss;
    public final Object title;
    public final Object message;
    public final int changedBits;

    public DialogLambda(CallPlan subject, boolean enabled, T5.h_2 label, boolean dismissible, h6.a_2 onDismiss, h6.a_2 title, h6.a_2 message, int changedBits) {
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

    public DialogLambda(String subject, String label, boolean enabled, boolean dismissible, String title, String message, h6.a_2 onDismiss, int flags, int changedBits) {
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
        switch (mode) {
            case 0: {


                CallPlan subject = (CallPlan) this.subject;
                T5.h_2 label = (T5.h_2) this.label;
                h6.a_2 title = (h6.a_2) this.title;
                h6.a_2 message = (h6.a_2) this.message;
                Y.q_2 $composer = (Y.q_2) composer;
                ((Integer) changed).intValue();
                int $changed = Y.b_2.A(this.changedBits | 1);
                ErrandCallScreens.planDialog(subject, enabled, label,
                        dismissible, onDismiss, title, message, $composer, $changed);
                break;
            }
            default: {
                String subject = (String) this.subject;
                String label = (String) this.label;
                String title = (String) this.title;
                String message = (String) this.message;
                Y.q_2 $composer = (Y.q_2) composer;
                ((Integer) changed).getClass();
                // Unlike mode 0, changedBits is not merged into the flags here. The flags are
                // Y.b_2.A(1), and changedBits is passed separately as the last argument.
                int $changed = Y.b_2.A(1);
                BrainScreens.confirmDialog(subject, label, enabled, dismissible,
                        title, message, onDismiss, $composer, $changed, changedBits);
                break;
            }
        }

        return T5.o_2.a;
    }
}
