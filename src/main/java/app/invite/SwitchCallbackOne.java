/*
 * Restart callback for form-style composables: a label, an enabled flag and three untyped slots
 * are replayed into one of four composables chosen by kind. The slot names value, callback and
 * modifier carry no meaning of their own. Each branch casts them to the types its composable
 * needs, so the constructor used must match the kind. The Int argument from the composer is
 * unboxed but not read.
 */
package app.invite;

import app.family2.ProposalScreens;
import app.home.SearchComponents;
import app.ui.FamilyScreens2;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.Color;
import org.json.JSONObject;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SwitchCallbackOne implements Function2 {
    // Selects which composable invoke() restarts.
    public final int kind;
    public final Object callback;
    public final int flags;
    public final boolean enabled;
    /**
     * Holds a Function: a Function1 for kind 0 and a Function0 for every other branch.
     */
    public final Function modifier;
    public final Object value;
    public final String label;

    /**
     * General constructor: n2 is kind and n is flags; object becomes value and object2 becomes
     * callback.
     */
    public SwitchCallbackOne(String string, Object object, boolean z, Object object2, Function payload2, int n, int n2) {
        this.kind = n2;
        this.label = string;
        this.value = object;
        this.enabled = z;
        this.callback = object2;
        this.modifier = payload2;
        this.flags = n;
    }

    /**
     * Fixes kind 1, so value holds a Color, callback a Modifier and modifier the Function0,
     * matching the kind-1 branch.
     */
    public SwitchCallbackOne(String string, boolean z, Color color2, Modifier modifier2, Function0 action, int n) {
        this.kind = 1;
        this.label = string;
        this.enabled = z;
        this.value = color2;
        this.callback = modifier2;
        this.modifier = action;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                // Kind 0 and the default branch both read value and callback as Strings; they
                // differ in whether modifier is a Function1 or a Function0.
                String string = (String) this.value;
                String string2 = (String) this.callback;
                Function1 callback = (Function1)this.modifier;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                HelpScreen.LabeledField(this.label, string, this.enabled, string2, callback, composer, n);
                break;
            }
            case 1: {
                Color color2 = (Color) this.value;
                Modifier modifier = (Modifier) this.callback;
                Function0 action = (Function0) this.modifier;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                FamilyScreens2.ColoredButton(this.label, this.enabled, color2, modifier, action, composer, n);
                break;
            }
            case 2: {
                // Kind 2 keeps a JSONObject in value and two Function0 actions in callback and
                // modifier; the label comes first, as in every branch.
                JSONObject jsonObject = (JSONObject)this.value;
                Function0 action = (Function0) this.callback;
                Function0 action2 = (Function0) this.modifier;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ProposalScreens.ProposalCard(this.label, jsonObject, this.enabled, action, action2, composer, n);
                break;
            }
            // Kinds other than 0, 1 and 2, including negatives, render SearchField.
            default: {
                String string = (String) this.value;
                String string2 = (String) this.callback;
                Function0 action = (Function0) this.modifier;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SearchComponents.SearchField(this.label, string, this.enabled, string2, action, composer, n);
            }
        }
        return Unit.INSTANCE;
    }
}
