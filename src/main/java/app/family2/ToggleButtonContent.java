package app.family2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable content that shows the enabled state through a_2.a, with a change handler cached in
 * the composer. kind sets the group key and the handler kind.
 */
public final class ToggleButtonContent implements Function2 {
    public final Context $context;

    public final MutableState enabledState;

    public final int kind;

    public final String vibeId;

    public ToggleButtonContent(Context context, String vibeId, MutableState enabledState, int kind) {
        this.kind = kind;
        this.$context = context;
        this.vibeId = vibeId;
        this.enabledState = enabledState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Y.U_2 empty = Y.l_2.a;
        MutableState enabledState = this.enabledState;
        Context context = this.$context;
        String vibeId = this.vibeId;
        switch (kind) {
            case 0: {
                Y.q_2 composer = (Y.q_2) composerArg;
                // For example, changed 6 gives 6 & 3 = 2. If composer.C() is also true,
                // composer.T() runs instead of the body.
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    int stability = VibeScreens.stability;
                    boolean checked = (Boolean) enabledState.getValue();
                    // Each kind uses its own group key. Reusing a key across kinds would mix their
                    // cached handlers.
                    composer.Z(-990838200);
                    // The non-short-circuit | makes both h and f run every time. With || the
                    // second call would be skipped.
                    boolean invalid = composer.h(context) | composer.f(vibeId);
                    Object handler = composer.N();
                    // rebuild the change handler only when its inputs changed
                    if (invalid || handler == empty) {
                        // Handler kind 0 matches this content's kind 0.
                        handler = new ToggleChangeHandler(context, vibeId, enabledState, 0);
                        composer.j0(handler);
                    }
                    Function1 onChange = (Function1) handler;
                    composer.p(false);
                    androidx.compose.material3.a_2.a(checked, onChange, null, false, null, composer, 0, 124);
                }
                return unit;
            }
            default: {
                Y.q_2 composer = (Y.q_2) composerArg;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                } else {
                    int stability = VibeScreens.stability;
                    boolean checked = (Boolean) enabledState.getValue();
                    composer.Z(-990819122);
                    boolean invalid = composer.h(context) | composer.f(vibeId);
                    Object handler = composer.N();
                    if (invalid || handler == empty) {
                        // Handler kind 1 matches this branch, which also covers any kind other
                        // than 0.
                        handler = new ToggleChangeHandler(context, vibeId, enabledState, 1);
                        composer.j0(handler);
                    }
                    Function1 onChange = (Function1) handler;
                    composer.p(false);
                    androidx.compose.material3.a_2.a(checked, onChange, null, false, null, composer, 0, 124);
                }
                return unit;
            }
        }
    }
}
