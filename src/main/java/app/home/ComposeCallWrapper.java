/*
 * Restarts one of two composables with arguments captured at construction, invoked as a Function2
 * of a Composer and a changed-flags value. The constructor chosen fixes kind and decides how the
 * shared fields are filled, and invoke casts them back to match. Both branches forward the stored
 * changed flags with the low bit set, and pass mask on unchanged.
 */
package app.home;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.HomeScreenKt2;
import app.vault.VaultScreensKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Java class ComposeCallWrapper implements Function2<Composer,Integer,Unit>
public final class ComposeCallWrapper implements Function2 {

    /**
     * Kind 0 renders an action card and kind 1 a vault field. holder and callback change type with
     * the kind: ComposableLambda and Function0 for kind 0, Function1 and String for kind 1.
     */
    public final int kind;

    /**
     * Declared as the common Function type so it can hold either the ComposableLambda or the
     * Function1, depending on kind.
     */
    public final Function holder;

    public final String label;

    public final String text;

    /**
     * Declared as Object because it holds a Function0 in kind 0 and a String in kind 1.
     */
    public final Object callback;

    public final boolean enabled;

    public final int flags;

    /**
     * Flags recorded by the caller; invoke sets bit 0 before passing them on, so 4 becomes 5 and 5
     * stays 5.
     */
    public final int changed;

    /**
     * Passed through untouched as the last argument of either renderer.
     */
    public final int mask;

    public ComposeCallWrapper(ComposableLambda holder, String label, String text, int flags, boolean enabled, Function0 callback, int changed, int mask) {
        this.kind = 0;
        this.holder = holder;
        this.label = label;
        this.text = text;
        this.flags = flags;
        this.enabled = enabled;
        this.callback = callback;
        this.changed = changed;
        this.mask = mask;
    }

    /**
     * The arguments arrive in a different order from the kind 0 constructor: label first, then the
     * Function1.
     */
    public ComposeCallWrapper(String label, Function1 holder, String text, String callback, boolean enabled, int flags, int changed, int mask) {
        this.kind = 1;
        this.label = label;
        this.holder = holder;
        this.text = text;
        this.callback = callback;
        this.enabled = enabled;
        this.flags = flags;
        this.changed = changed;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                // flags and enabled follow text here, matching SpaceListItem's parameter order
                // rather than the field order.
                HomeScreenKt2.SpaceListItem((ComposableLambda) this.holder, this.label, this.text, this.flags, this.enabled, (Function0) this.callback, composer, updatedFlags, this.mask);
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                // Here text and the String held in callback come before enabled and flags.
                VaultScreensKt.renderVaultField(this.label, (Function1) this.holder, this.text, (String) this.callback, this.enabled, this.flags, composer, updatedFlags, this.mask);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
