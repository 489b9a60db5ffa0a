/*
 * Replays one of four composable calls chosen by mode: GradientButton, personItem, ScoreChart or
 * segmentedSelector. Each branch casts label, content and items back to the types that mode's
 * constructor stored, and takes the Composer from the first argument. It ignores the incoming
 * changed value apart from its Integer check, and passes changedBits with its lowest bit set along
 * with defaultBits unchanged.
 */
package app.call;

import app.family2.ComposeWidgets;
import app.family2.FamilyPerson;
import app.onboarding.OnboardingComposablesKt;
import app.ui.ErrandCallScreens;
import app.ui.UiComponents;

import java.util.ArrayList;
import java.util.List;

public final class ErrandContentLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The generic constructor stores whatever mode it is given, the typed ones set 1 and 2, and
     * every value other than 0, 1 or 2 reaches the segmentedSelector branch.
     */
    public final int mode;
    public final Object label;
    public final boolean enabled;
    public final Object content;
    public final int changedBits;
    public final int defaultBits;
    public final Object items;

    /**
     * The items object must also be an kotlin.jvm.functions.Function0 for mode 0 or an kotlin.jvm.functions.Function1 for the default branch. For
     * mode 0, label and content must be Strings; for the default branch, label must be a List.
     */
    public ErrandContentLambda(Object label, Object content, boolean enabled, kotlin.Function items, int changedBits, int defaultBits, int mode) {
        this.mode = mode;
        this.label = label;
        this.content = content;
        this.enabled = enabled;
        this.items = items;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }


    /**
     * Mode 1; items is the Function0 passed to personItem after the FamilyPerson.
     */
    public ErrandContentLambda(String label, boolean enabled, FamilyPerson content, kotlin.jvm.functions.Function0 items, int changedBits, int defaultBits) {
        mode = 1;
        this.label = label;
        this.enabled = enabled;
        this.content = content;
        this.items = items;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    /**
     * Mode 2 stores a Modifier in items, the only mode where items does not hold a function.
     */
    public ErrandContentLambda(ArrayList content, String label, androidx.compose.ui.Modifier items, boolean enabled, int changedBits, int defaultBits) {
        mode = 2;
        this.content = content;
        this.label = label;
        this.items = items;
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (mode){
            case 0:{

                String label = (String) this.label;
                String content = (String) this.content;
                kotlin.jvm.functions.Function0 items = (kotlin.jvm.functions.Function0) this.items;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                // The lowest bit of changedBits is always set before updateChangedFlags, e.g. 6 becomes 7 and
                // 7 stays 7.
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ErrandCallScreens.GradientButton(label, content, enabled, items, $composer, $changed, this.defaultBits);

                break;
            }
            case 1:{

                String label = (String) this.label;
                FamilyPerson content = (FamilyPerson) this.content;
                kotlin.jvm.functions.Function0 items = (kotlin.jvm.functions.Function0) this.items;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ComposeWidgets.personItem(label, enabled, content, items, $composer, $changed, defaultBits);
                break;

            }
            case 2: {
                ArrayList content = (ArrayList) this.content;
                String label = (String) this.label;
                androidx.compose.ui.Modifier items = (androidx.compose.ui.Modifier) this.items;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                // ScoreChart receives the ArrayList first and the Modifier after label.
                OnboardingComposablesKt.ScoreChart(content, label, items, enabled, $composer, $changed, defaultBits);
                break;
            }
            default:{
                List label = (List) this.label;
                kotlin.jvm.functions.Function1 items = (kotlin.jvm.functions.Function1) this.items;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) composer;
                ((Integer) changed).getClass();
                int $changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                // content is passed without a cast, so whatever Object the generic constructor
                // received reaches segmentedSelector; only label must be a List.
                UiComponents.segmentedSelector(label, content, enabled, items, $composer, $changed, defaultBits);
                break;
            }
        }

        return kotlin.Unit.INSTANCE;
    }
}
