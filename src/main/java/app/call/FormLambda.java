/*
 * Replays one of two composable calls with the Composer passed to invoke:
 * ErrandCallScreens.CallPlanContent or ProposalScreens.showProposalScreen. Each constructor fixes
 * the mode. invoke casts the shared fields back and passes changedBits with its lowest bit set
 * through updateChangedFlags, returning Unit in both cases.
 */
package app.call;

import app.family2.FamilyPeople;
import app.family2.ProposalScreens;
import app.ui.ErrandCallScreens;

/**
 * Mode 0 comes from the CallErrand constructor and draws the call plan (ErrandCallScreens.CallPlanContent);
 * mode 1 draws a proposal (ProposalScreens.showProposalScreen).
 * subject, details and onChange are stored as wider types and cast back per mode.
 */
public final class FormLambda implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final String caption;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changedBits;
    /**
     * A CallErrand in mode 0 and a JSONObject in mode 1.
     */
    public final Object subject;
    /**
     * A Function0 in mode 0 and a FamilyPeople in mode 1.
     */
    public final Object details;
    public final kotlin.Function onChange;

    /**
     * onChange is declared kotlin.Function but is cast to kotlin.jvm.functions.Function0 in mode 0 and to kotlin.jvm.functions.Function1 in mode 1. The
     * value passed must satisfy both the field type and the cast.
     */
    public FormLambda(CallErrand subject, boolean enabled, String caption, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 details, kotlin.jvm.functions.Function0 onChange, int changedBits) {
        this.mode = 0;
        this.subject = subject;
        this.enabled = enabled;
        this.caption = caption;
        this.onClick = onClick;
        this.details = details;
        this.onChange = onChange;
        this.changedBits = changedBits;
    }

    /**
     * Mode 1; its argument order starts with the caption, unlike the mode 0 constructor.
     */
    public FormLambda(String caption, org.json.JSONObject subject, FamilyPeople details, boolean enabled, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function0 onClick, int changedBits) {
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
        // Any mode other than 0 takes the proposal branch.
        switch (mode){
            case 0:{
                CallErrand subject = (CallErrand) this.subject;
                kotlin.jvm.functions.Function0 details = (kotlin.jvm.functions.Function0) this.details;
                kotlin.jvm.functions.Function0 onChange = (kotlin.jvm.functions.Function0) this.onChange;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).intValue();
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ErrandCallScreens.CallPlanContent(subject, enabled, caption, onClick, details, onChange, $composer, $changed);
                break;
            }
            default:{
                org.json.JSONObject subject = (org.json.JSONObject) this.subject;
                FamilyPeople details = (FamilyPeople) this.details;
                kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) this.onChange;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).intValue();
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                // Called on ProposalScreens.INSTANCE with caption first and onChange before
                // onClick, an order different from mode 0's call.
                ProposalScreens.INSTANCE.showProposalScreen(caption, subject, details, enabled, onChange, onClick, $composer, $changed);
                break;
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
