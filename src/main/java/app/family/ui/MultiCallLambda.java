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
public final class MultiCallLambda implements h6.e_2 {
    public final int classId;
    public final T5.c_2 action;
    public final Object third;
    public final Object first;
    public final Object second;
    public final int changed;
    public final int defaults;

    /**
     * Fixed classId 5: first is the header block, second the footer block, third the content.
     */
    public MultiCallLambda(h6.a_2 action, h6.f_2 third, g0.d_2 first, g0.d_2 second, int changed, int defaults) {
        this.classId = 5;
        this.action = action;
        this.third = third;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 1: first is the title, second the body block, third the content.
     */
    public MultiCallLambda(h6.a_2 action, String first, h6.f_2 third, g0.d_2 second, int changed, int defaults) {
        this.classId = 1;
        this.action = action;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 0: second holds the dismiss action, not a String.
     */
    public MultiCallLambda(String first, h6.a_2 action, h6.a_2 second, h6.f_2 third, int changed, int defaults) {
        this.classId = 0;
        this.first = first;
        this.action = action;
        this.second = second;
        this.third = third;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 4: changed is a plain argument, and defaults supplies the flags.
     */
    public MultiCallLambda(String first, h6.c_2 action, String second, int changed, k0.r_2 third, int defaults) {
        this.classId = 4;
        this.first = first;
        this.action = action;
        this.second = second;
        this.changed = changed;
        this.third = third;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 8: action holds an h6.e_2 navigation slot rather than an h6.a_2.
     */
    public MultiCallLambda(String first, h6.e_2 action, h6.f_2 third, g0.d_2 second, int changed, int defaults) {
        this.classId = 8;
        this.first = first;
        this.action = action;
        this.third = third;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * classIds 3, 6 and 7 can only come from here, and the slot types must match what invoke casts
     * for that classId.
     */
    public MultiCallLambda(String first, Object second, Object third, h6.a_2 action, int changed, int defaults, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 9; every classId outside 0 to 8 reaches the same ConfirmDialog branch.
     */
    public MultiCallLambda(String first, String third, h6.a_2 action, h6.a_2 second, int changed, int defaults) {
        this.classId = 9;
        this.first = first;
        this.third = third;
        this.action = action;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixed classId 2: third holds an h6.e_2 content slot.
     */
    public MultiCallLambda(String first, String second, h6.a_2 action, h6.e_2 third, int changed, int defaults) {
        this.classId = 2;
        this.first = first;
        this.second = second;
        this.action = action;
        this.third = third;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (this.classId) {
            case 0: {
                String title = (String) this.first;
                h6.a_2 onClick = (h6.a_2) this.action;
                h6.a_2 onDismiss = (h6.a_2) this.second;
                h6.f_2 content = (h6.f_2) this.third;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                // Every case except 4 passes changed with bit 0 set and defaults as stored;
                // changed 0 becomes 1.
                BuilderScreens.NavButtons(title, onClick, onDismiss, content, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 1: {
                h6.a_2 onDismiss = (h6.a_2) this.action;
                String title = (String) this.first;
                h6.f_2 content = (h6.f_2) this.third;
                g0.d_2 body = (g0.d_2) this.second;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                OnboardingScreensKt.FullScreenDialog(onDismiss, title, content, body, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 2: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                h6.a_2 onClick = (h6.a_2) this.action;
                h6.e_2 content = (h6.e_2) this.third;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                OnboardingScreensKt.ContentBox(title, subtitle, onClick, content, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 3: {
                String title = (String) this.first;
                // In case 3 second is the pick callback and third is a String, the reverse of
                // their roles in case 4.
                h6.c_2 onPick = (h6.c_2) this.second;
                String value = (String) this.third;
                h6.a_2 onClick = (h6.a_2) this.action;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                // acceptedIcon takes the flags first and title and value last, unlike every other
                // target here.
                AcceptedIcons.acceptedIcon(Y.b_2.A(this.changed | 1), this.defaults, composer2, onClick, onPick, title, value);
                break;
            }
            case 4: {
                String title = (String) this.first;
                h6.c_2 onPick = (h6.c_2) this.action;
                String subtitle = (String) this.second;
                k0.r_2 modifier = (k0.r_2) this.third;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                // Here the first int is a plain argument and the second carries the changed flags.
                int flags = Y.b_2.A(this.defaults | 1);
                HeaderBarKt.HeaderBar(title, onPick, subtitle, this.changed, modifier, composer2, flags);
                break;
            }
            case 5: {
                h6.a_2 onBack = (h6.a_2) this.action;
                h6.f_2 content = (h6.f_2) this.third;
                g0.d_2 header = (g0.d_2) this.first;
                g0.d_2 footer = (g0.d_2) this.second;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                ProposalScreens.screenScaffold(onBack, content, header, footer, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 6: {
                String title = (String) this.first;
                x0.e_2 icon = (x0.e_2) this.second;
                k0.r_2 modifier = (k0.r_2) this.third;
                h6.a_2 onClick = (h6.a_2) this.action;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                AppComponents.IconButton(title, icon, modifier, onClick, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 7: {
                String title = (String) this.first;
                String subtitle = (String) this.second;
                String hint = (String) this.third;
                h6.a_2 onClick = (h6.a_2) this.action;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                UiComponents.sectionHeader(title, subtitle, hint, onClick, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            case 8: {
                String title = (String) this.first;
                h6.e_2 navigation = (h6.e_2) this.action;
                h6.f_2 actions = (h6.f_2) this.third;
                g0.d_2 content = (g0.d_2) this.second;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                UiComponents.topAppBar(title, navigation, actions, content, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
            // Reached by classId 9 and by any value above 8.
            default: {
                String title = (String) this.first;
                String message = (String) this.third;
                h6.a_2 onConfirm = (h6.a_2) this.action;
                h6.a_2 onDismiss = (h6.a_2) this.second;
                Y.q_2 composer2 = (Y.q_2) composer;
                ((Number) changed).intValue();
                DialogViews.ConfirmDialog(title, message, onConfirm, onDismiss, composer2, Y.b_2.A(this.changed | 1), this.defaults);
                break;
            }
        }
        return T5.o_2.a;
    }
}
