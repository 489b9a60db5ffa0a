/*
 * Composable content lambda that renders one of two UIs from a pair of MutableStates and a
 * callback. Kind 0 builds a name-input dialog whose three actions are remembered in the
 * composition. Kind 1 renders a Material3 Button whose click action is remembered and rebuilt
 * whenever the callback changes. Each branch skips its work when the composer reports that nothing
 * changed, and it wraps each remembered value in its own keyed replace group so slot positions
 * stay stable across recompositions.
 */
package app.invite;

import app.family.ui.BuilderScreens;
import app.family2.VibeLookupAction;
import app.lira.ScreenComposables;
import app.ui.LocalizedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class ComposeContentPair implements Function2 {
    public final int kind;
    public final MutableState first;
    public final Function1 content;
    public final MutableState second;

    /**
     * Constructor for kind 0. The overload below, for kind 1, takes the same three values with the
     * callback first, so argument order alone picks the branch.
     */
    public ComposeContentPair(MutableState mutableState, Function1 callback, MutableState mutableState2) {
        this.kind = 0;
        this.content = callback;
        this.first = mutableState;
        this.second = mutableState2;
    }

    public ComposeContentPair(Function1 callback, MutableState mutableState, MutableState mutableState2) {
        this.kind = 1;
        this.first = mutableState;
        this.content = callback;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            default: {
                Composer composer = (Composer)object;
                // When the low two bits of the changed mask equal 2, no input changed; if
                // getSkipping() is also true, the previous output is kept and nothing below runs.
                if ((((Number)object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-1086395001);
                    MutableState mutableState = this.first;
                    Function1 callback = this.content;
                    // changed() compares the callback with the one recorded at the previous
                    // composition, so a new callback forces a new VibeLookupAction even when a
                    // cached one exists.
                    boolean bl = composer.changed(callback);
                    Object object3 = composer.rememberedValue();
                    // Composer.Companion.getEmpty() marks a slot that has not been filled yet.
                    if (bl || object3 == Composer.Companion.getEmpty()) {
                        object3 = new VibeLookupAction(callback, mutableState, this.second, 1);
                        composer.updateRememberedValue(object3);
                    }
                    Function0 action = (Function0)object3;
                    composer.endReplaceGroup();
                    // The button content is the shared composableSlot9 lambda; only the onClick
                    // action varies between instances.
                    ButtonKt.Button(action, null, false, null, null, null, null, null, null, ScreenComposables.composableSlot9, composer, 805306368, 510);
                }
                break;
            }
            case 0: {
                Object emptyMarker;
                Composer composer = (Composer)object;
                if ((((Number)object2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-2052164368);
                    MutableState mutableState = this.first;
                    Object object3 = composer.rememberedValue();
                    // The StateSetter is built only when the slot is empty, that is on the first
                    // composition; later recompositions reuse the stored one.
                    if (object3 == (emptyMarker = Composer.Companion.getEmpty())) {
                        object3 = new StateSetter(mutableState, 8);
                        composer.updateRememberedValue(object3);
                    }
                    Function0 action = (Function0)object3;
                    composer.endReplaceGroup(); composer.startReplaceGroup(-2052163355); object3 = composer.rememberedValue();
                    Function1 callback = this.content;
                    if (object3 == emptyMarker) {
                        // This updater and the one below wrap the same callback and state; the
                        // trailing mode number (1 or 2) is the only difference between them.
                        object3 = new ActionStateUpdater(callback, mutableState, 1);
                        composer.updateRememberedValue(object3);
                    }
                    Function1 callback2 = (Function1)object3;
                    composer.endReplaceGroup();
                    // Reading getValue() during composition subscribes this scope, so a later
                    // change to second recomposes the dialog with the new text.
                    object3 = (String)this.second.getValue();
                    // Falls back to a default name when the stored one is blank.
                    if (kotlin.text.StringsKt.isBlank((String)object3)) {
                        object3 = LocalizedStrings.getLocalizedString("\u043c\u0430\u043c\u0430");
                    }
                    composer.startReplaceGroup(-2052160283);
                    Object object4 = composer.rememberedValue();
                    if (object4 == emptyMarker) {
                        object4 = new ActionStateUpdater(callback, mutableState, 2);
                        composer.updateRememberedValue(object4);
                    }
                    Function1 callback3 = (Function1)object4;
                    composer.endReplaceGroup();
                    // The dialog receives the remembered actions rather than fresh lambdas, so a
                    // recomposition does not hand it new instances.
                    BuilderScreens.NameInputDialog(action, callback2, null, null, (String)object3, callback3, composer, 196662, 12);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
