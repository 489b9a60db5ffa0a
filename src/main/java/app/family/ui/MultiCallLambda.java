/*
 * Holds the arguments of one of ten composable calls in four untyped slots (first, second, third,
 * action), plus changed and defaults, and replays that call when invoked with a composer. Each
 * typed constructor fixes classId and with it the type stored in each slot. The general
 * constructor takes classId from the caller and is the only way to reach ids 3, 6 and 7. At invoke
 * the switch casts the slots back to what its target expects, so a constructor and the branch for
 * its id must agree on the layout.
 */
package app.family.ui;

import app.ui2.AppComponents;
import app.family2.ComposeWidgets;
import app.family2.ProposalScreens;
import app.ui.AcceptedIcons;
import app.onboarding.OnboardingScreensKt;
import app.ui.DialogViews;
import app.ui.HeaderBarKt;
import app.ui.UiComponents;

// Composable calls sharing one class; classId selects the target and how the slots are read.
public final class MultiCallLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Decides both the target and how the slots are read; typed constructors set 0, 1, 2, 4, 5, 8
     * or 9, and any other value comes from the general constructor.
     */
    public final int classId;
    /**
     * Declared as kotlin.Function because its arity varies: a Function1 for id 4, a Function2 for
     * id 8, and a Function0 for every other id.
     */
    public final kotlin.Function action;
    /**
     * Holds a Function3 for ids 0, 1, 5 and 8, a Function2 for id 2, a Modifier for ids 4 and 6,
     * and a String for ids 3, 7 and 9.
     */
    public final Object third;
    /**
     * A String for every id except 5, where it holds a ComposableLambda.
     */
    public final Object first;
    /**
     * Varies most: a Function0 for ids 0 and 9, a ComposableLambda for ids 1, 5 and 8, a String
     * for ids 2, 4 and 7, a Function1 for id 3 and an ImageVector for id 6.
     */
    public final Object second;
    /**
     * Passed with bit 0 set as the changed bits of most targets; id 4 swaps the roles of changed
     * and defaults.
     */
    public final int changed;
    public final int defaults;

    /**
     * Used for id 5; screenScaffold receives the back action and content first, then first and
     * second as its two ComposableLambda arguments.
     */
    public MultiCallLambda(kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function3 third, androidx.compose.runtime.internal.ComposableLambda first, androidx.compose.runtime.internal.ComposableLambda second, int changed, int defaults) {
        this.classId = 5;
        this.action = action;
        this.third = third;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Used for id 1; FullScreenDialog receives action first as its dismiss callback and second as
     * its body.
     */
    public MultiCallLambda(kotlin.jvm.functions.Function0 action, String first, kotlin.jvm.functions.Function3 third, androidx.compose.runtime.internal.ComposableLambda second, int changed, int defaults) {
        this.classId = 1;
        this.action = action;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Used for id 0; NavButtons gets first as the title, then action and second, both Function0,
     * then third as content.
     */
    public MultiCallLambda(String first, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 second, kotlin.jvm.functions.Function3 third, int changed, int defaults) {
        this.classId = 0;
        this.first = first;
        this.action = action;
        this.second = second;
        this.third = third;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Used for id 4; changed comes before the Modifier in this parameter list, and action is a
     * Function1. Example: changed 3 and defaults 0 reach HeaderBar as the plain argument 3 and as
     * updateChangedFlags(0 | 1), that is updateChangedFlags(1).
     */
    public MultiCallLambda(String first, kotlin.jvm.functions.Function1 action, String second, int changed, androidx.compose.ui.Modifier third, int defaults) {
        this.classId = 4;
        this.first = first;
        this.action = action;
        this.second = second;
        this.changed = changed;
        this.third = third;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 8: action holds an kotlin.jvm.functions.Function2 navigation slot rather than an kotlin.jvm.functions.Function0.
     */
    public MultiCallLambda(String first, kotlin.jvm.functions.Function2 action, kotlin.jvm.functions.Function3 third, androidx.compose.runtime.internal.ComposableLambda second, int changed, int defaults) {
        this.classId = 8;
        this.first = first;
        this.action = action;
        this.third = third;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * General form for the ids without a constructor of their own. Id 3 expects second as a
     * Function1 and third as a String, id 6 expects an ImageVector and a Modifier, and id 7
     * expects two Strings. The slots are Object, so a mismatch only shows up as a
     * ClassCastException in invoke.
     */
    public MultiCallLambda(String first, Object second, Object third, kotlin.jvm.functions.Function0 action, int changed, int defaults, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Used for id 9, which the default branch reads: first is the title, third the message, action
     * the confirm callback and second the dismiss callback.
     */
    public MultiCallLambda(String first, String third, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 second, int changed, int defaults) {
        this.classId = 9;
        this.first = first;
        this.third = third;
        this.action = action;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 2: third holds an kotlin.jvm.functions.Function2 content slot.
     */
    public MultiCallLambda(String first, String second, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function2 third, int changed, int defaults) {
        this.classId = 2;
        this.first = first;
        this.second = second;
        this.action = action;
        this.third = third;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * The composer argument must be a Composer and changed a Number in every branch. A slot
     * holding a type other than the one its branch expects makes the cast throw
     * ClassCastException. A null slot passes the casts and reaches the target as null.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.classId) {
            case 0: {
                String title = (String) this.first;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.second;
                kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.third;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                BuilderScreens.NavButtons(title, onClick, onDismiss, content, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            case 1: {
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.action;
                String title = (String) this.first;
                kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.third;
                androidx.compose.runtime.internal.ComposableLambda body = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                OnboardingScreensKt.FullScreenDialog(onDismiss, title, content, body, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            case 2: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.third;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                OnboardingScreensKt.ContentBox(title, subtitle, onClick, content, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            // Reachable only through the general constructor with classId 3.
            case 3: {
                String title = (String) this.first;
                kotlin.jvm.functions.Function1 onPick = (kotlin.jvm.functions.Function1) this.second;
                String value = (String) this.third;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                // acceptedIcon takes its arguments in a different order from the other targets:
                // the two ints and the composer first, then onClick, onPick, title and value.
                AcceptedIcons.acceptedIcon(androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults, composer2, onClick, onPick, title, value);
                break;
            }
            case 4: {
                String title = (String) this.first;
                kotlin.jvm.functions.Function1 onPick = (kotlin.jvm.functions.Function1) this.action;
                String subtitle = (String) this.second;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.third;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                // Here the first int is a plain argument and the second carries the changed flags.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.defaults | 1);
                HeaderBarKt.HeaderBar(title, onPick, subtitle, this.changed, modifier, composer2, flags);
                break;
            }
            case 5: {
                kotlin.jvm.functions.Function0 onBack = (kotlin.jvm.functions.Function0) this.action;
                kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.third;
                androidx.compose.runtime.internal.ComposableLambda header = (androidx.compose.runtime.internal.ComposableLambda) this.first;
                androidx.compose.runtime.internal.ComposableLambda footer = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                ProposalScreens.screenScaffold(onBack, content, header, footer, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            // Reached only through the general constructor; icon and modifier stay unchecked
            // Object slots until these casts.
            case 6: {
                String title = (String) this.first;
                androidx.compose.ui.graphics.vector.ImageVector icon = (androidx.compose.ui.graphics.vector.ImageVector) this.second;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.third;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                AppComponents.IconButton(title, icon, modifier, onClick, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            case 7: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                String hint = (String) this.third;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                UiComponents.sectionHeader(title, subtitle, hint, onClick, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            // action is cast to Function2 here, matching the constructor that fixes id 8; a
            // Function0 stored in action would fail this cast.
            case 8: {
                String title = (String) this.first;
                kotlin.jvm.functions.Function2 navigation = (kotlin.jvm.functions.Function2) this.action;
                kotlin.jvm.functions.Function3 actions = (kotlin.jvm.functions.Function3) this.third;
                androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                UiComponents.topAppBar(title, navigation, actions, content, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
            // Covers id 9 from its own constructor and any id outside 0 to 8 given to the general
            // constructor, so an unknown id shows ConfirmDialog as long as the slots hold its
            // types.
            default: {
                String title = (String) this.first;
                String message = (String) this.third;
                kotlin.jvm.functions.Function0 onConfirm = (kotlin.jvm.functions.Function0) this.action;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                ((Number) changed).intValue();
                DialogViews.ConfirmDialog(title, message, onConfirm, onDismiss, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                break;
            }
        }
        // Every branch ends with break, so invoke returns Unit whichever target ran.
        return kotlin.Unit.INSTANCE;
    }
}
