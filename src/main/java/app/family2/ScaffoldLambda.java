/*
 * One Function2 class stands for eighteen composable content blocks. They are told apart by the
 * kind field and exposed as the shared static instances lambda0 to lambda17. The generic invoke
 * casts its arguments to a Composer and an int flag word and then calls the typed invoke. For
 * every kind, the typed invoke first lets Compose skip the block when the flags and the composer
 * allow it. Kind 5 is the only one that draws anything: a Material3 Switch whose checked value is
 * fixed at false, with a remembered change callback.
 */
package app.family2;

import app.family.CallbackTable;

public final class ScaffoldLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Each instance holds nothing but its kind, so one shared object per kind serves every caller.
     * The listing order, 10 to 17 first, does not change behaviour, because no constructor reads
     * another field.
     */
    public static final ScaffoldLambda lambda10 = new ScaffoldLambda(10);
    public static final ScaffoldLambda lambda11 = new ScaffoldLambda(11);
    public static final ScaffoldLambda lambda12 = new ScaffoldLambda(12);
    public static final ScaffoldLambda lambda13 = new ScaffoldLambda(13);
    public static final ScaffoldLambda lambda14 = new ScaffoldLambda(14);
    public static final ScaffoldLambda lambda15 = new ScaffoldLambda(15);
    public static final ScaffoldLambda lambda16 = new ScaffoldLambda(16);
    public static final ScaffoldLambda lambda17 = new ScaffoldLambda(17);
    public static final ScaffoldLambda lambda0 = new ScaffoldLambda(0);
    public static final ScaffoldLambda lambda1 = new ScaffoldLambda(1);
    public static final ScaffoldLambda lambda2 = new ScaffoldLambda(2);
    public static final ScaffoldLambda lambda3 = new ScaffoldLambda(3);
    public static final ScaffoldLambda lambda4 = new ScaffoldLambda(4);
    public static final ScaffoldLambda lambda5 = new ScaffoldLambda(5);
    public static final ScaffoldLambda lambda6 = new ScaffoldLambda(6);
    public static final ScaffoldLambda lambda7 = new ScaffoldLambda(7);
    public static final ScaffoldLambda lambda8 = new ScaffoldLambda(8);
    public static final ScaffoldLambda lambda9 = new ScaffoldLambda(9);
    /**
     * Values outside 0 to 16 fall into the default branch of both switches, which behaves like the
     * empty kinds.
     */
    public final int kind;

    public ScaffoldLambda(int i7) {
        this.kind = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every case takes the same path, so adding a kind needs no change here. obj must be a
        // androidx.compose.runtime.Composer and obj2 a Number, or the casts throw ClassCastException.
        switch (this.kind) {
            // Each branch returns Unit after the typed call, because Function2 callers expect a
            // result object.
            case 0:
                // intValue() accepts any Number, so an Integer or a Long flag word both work; a
                // null obj2 throws NullPointerException.
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 1:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 2:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 3:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 4:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 5:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 6:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 7:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 8:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 9:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 10:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 11:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 12:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 13:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 14:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 15:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            case 16:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
            default:
                invoke((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * i7 is the changed-flag word supplied by whoever invokes this block, and it is only inspected
     * through its low two bits.
     */
    public final void invoke(androidx.compose.runtime.Composer composer, int i7) {
        switch (this.kind) {
            case 0:
                // The block skips only when the low two bits equal 2 and the composer reports that
                // it is skipping. For example, i7 = 6 gives 6 & 3 = 2 and may skip, while i7 = 3
                // gives 3 and never skips.
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                // When not skipping, this kind still emits nothing, so its content is empty.
                return;
            case 1:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 2:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 3:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 4:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            // Kind 5 runs the same skip check, then composes the Switch.
            case 5:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                // The replace group with a fixed key brackets the remembered slot, so the slot is
                // matched at the same position on each recomposition. The endReplaceGroup below
                // must pair with this call.
                composer.startReplaceGroup(205642884);
                // remembered callback, created only on the first composition
                Object objN = composer.rememberedValue();
                // An unfilled slot is detected by comparing against Composer.Companion.getEmpty().
                // Without the updateRememberedValue call, a new CallbackTable would be built on
                // every recomposition, and the Switch would receive a different callback object
                // each time.
                if (objN == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                    objN = new CallbackTable(4);
                    composer.updateRememberedValue(objN);
                }
                // The cast assumes that the slot at this group position holds a Function1; any
                // other stored value would throw ClassCastException.
                kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) objN;
                composer.endReplaceGroup();
                // The first argument, checked, is always false, and onChange is the remembered
                // callback. The two trailing integers are flag words passed through as given.
                androidx.compose.material3.SwitchKt.Switch(false, onChange, null, null, false, null, null, composer, 24630, 108);
                return;
            // Kinds 6 to 16 repeat the empty pattern of kinds 0 to 4.
            case 6:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 7:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 8:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 9:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 10:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 11:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 12:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 13:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 14:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 15:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            case 16:
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
            default:
                // Kind 17 and any value not listed land here, which gives the same empty
                // behaviour.
                if ((i7 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                return;
        }
    }
}
