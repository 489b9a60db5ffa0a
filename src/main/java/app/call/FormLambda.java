package app.call;

import app.family2.FamilyPeople;
import app.family2.ProposalScreens;
import app.ui.ErrandCallScreens;

/**
 * Mode 0 comes from the CallPlan constructor and calls planForm; mode 1 calls proposalForm.
 * subject, details and onChange are stored as wider types and cast back per mode.
 */
public final class FormLambda implements h6.e_2 {
    public final int mode;
    public final String caption;
    public final boolean enabled;
    public final h6.a_2 onClick;
    public final int changedBits;
    public final Object subject;
    public final Object details;
    public final T5.c_2 onChange;

    /**
     * onChange is declared T5.c_2 but is cast to h6.a_2 in mode 0 and to h6.c_2 in mode 1. The
     * value passed must satisfy both the field type and the cast.
     */
    public FormLambda(CallPlan subject, boolean enabled, String caption, h6.a_2 onClick, h6.a_2 details, h6.a_2 onChange, int changedBits) {
        this.mode = 0;
        this.subject = subject;
        this.enabled = enabled;
        this.caption = caption;
        this.onClick = onClick;
        this.details = details;
        this.onChange = onChange;
        this.changedBits = changedBits;
    }

    public FormLambda(String caption, R6.c_2 subject, FamilyPeople details, boolean enabled, h6.c_2 onChange, h6.a_2 onClick, int changedBits) {
        this.mode = 1;
        this.caption = caption;
        this.subject = subject;
        this.details = details;
        this.enabled = enabled;
        this.onChange = onChange;
        this.onClick = onClick;
        this.changedBits = changedBits;
    }


    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (mode){
            case 0:{
                CallPlan subject = (CallPlan) this.subject;
                h6.a_2 details = (h6.a_2) this.details;
                h6.a_2 onChange = (h6.a_2) this.onChange;
                Y.q_2 $composer = (Y.q_2) composer;
                ((Integer) changed).intValue();
                int $changed = Y.b_2.A(this.changedBits | 1);
                ErrandCallScreens.planForm(subject, enabled, caption, onClick, details, onChange, $composer, $changed);
                break;
            }
            default:{
                R6.c_2 subject = (R6.c_2) this.subject;
                FamilyPeople details = (FamilyPeople) this.details;
                h6.c_2 onChange = (h6.c_2) this.onChange;
                Y.q_2 $composer = (Y.q_2) composer;
                ((Integer) changed).intValue();
                int $changed = Y.b_2.A(this.changedBits | 1);
                ProposalScreens.proposalForm(caption, subject, details, enabled, onChange, onClick, $composer, $changed);
                break;
            }
        }

        return T5.o_2.a;
    }
}
