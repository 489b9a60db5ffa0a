/*
 * A composable content lambda that draws a Material 3 Switch bound to enabledState for one vibe.
 * On each composition it reads the Boolean in enabledState as the switch position. The change
 * handler is kept in the composer's remembered slot and is rebuilt as a FamilyToggleHandler, whose
 * kind matches this class's kind, only on first composition or when context or vibeId change. The
 * two branches differ only in the group key and the handler kind, and any non-zero kind behaves
 * like kind 1.
 */
package app.family2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ToggleButtonContent implements Function2 {
    public final Context $context;

    /**
     * This state is read for the switch position and handed to the handler, but it is not a
     * remember key, so a new state object with the same context and vibeId keeps the old handler.
     */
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
        // The sentinel the composer returns for a slot that has nothing remembered yet.
        java.lang.Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
        MutableState enabledState = this.enabledState;
        Context context = this.$context;
        String vibeId = this.vibeId;
        switch (kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                // For example, changed 6 gives 6 & 3 = 2. If composer.getSkipping() is also true,
                // composer.skipToGroupEnd() runs instead of the body.
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    int stability = VibeScreens.stability;
                    // Unboxing fails if the state holds null.
                    boolean checked = (Boolean) enabledState.getValue();
                    // Each kind uses its own fixed group key around the remembered handler.
                    composer.startReplaceGroup(-990838200);
                    // A non-short-circuit or is used here so both changed checks always run and
                    // record their inputs.
                    boolean invalid = composer.changed(context) | composer.changedInstance(vibeId);
                    Object handler = composer.rememberedValue();
                    // rebuild the change handler only when its inputs changed
                    if (invalid || handler == empty) {
                        handler = new FamilyToggleHandler(context, vibeId, enabledState, 0);
                        composer.updateRememberedValue(handler);
                    }
                    Function1 onChange = (Function1) handler;
                    composer.endReplaceGroup();
                    androidx.compose.material3.SwitchKt.Switch(checked, onChange, null, null, false, null, null, composer, 0, 124);
                }
                return unit;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                // The skip rule is the same as in kind 0.
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    int stability = VibeScreens.stability;
                    boolean checked = (Boolean) enabledState.getValue();
                    composer.startReplaceGroup(-990819122);
                    boolean invalid = composer.changed(context) | composer.changedInstance(vibeId);
                    Object handler = composer.rememberedValue();
                    if (invalid || handler == empty) {
                        handler = new FamilyToggleHandler(context, vibeId, enabledState, 1);
                        composer.updateRememberedValue(handler);
                    }
                    Function1 onChange = (Function1) handler;
                    composer.endReplaceGroup();
                    androidx.compose.material3.SwitchKt.Switch(checked, onChange, null, null, false, null, null, composer, 0, 124);
                }
                return unit;
            }
        }
    }
}
