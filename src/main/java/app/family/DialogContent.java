package app.family;

import app.json.JsonObject;
import app.ui.FamilyScreens2;
import app.ui.JsonUtils;
import app.ui.LocalizedStrings;

/**
 * Content chosen by mode. Each branch skips drawing and calls composer.T() when the low two bits
 * of changed equal 2 and composer.C() is true.
 */
public final class DialogContent implements h6.e_2 {
    public final int mode;
    public final JsonObject args;

    public DialogContent(JsonObject jsonObject, int mode) {
        this.mode = mode;
        this.args = jsonObject;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        int changed = ((Number) obj2).intValue();
        switch (this.mode) {
            case 0:
                if ((changed & 3) == 2 && composer.C()) {
                    composer.T();
                    return T5.o_2.a;
                }
                // A missing "key" falls back to an empty string rather than null.
                FamilyScreens2.categoryIcon(32, 48, composer, this.args.getString("key", ""));
                return T5.o_2.a;
            case 1:
                if ((changed & 3) == 2 && composer.C()) {
                    composer.T();
                    return T5.o_2.a;
                }
                String title = JsonUtils.optString(this.args, "title");
                // When the args have no title, a fixed localized fallback is shown instead.
                if (title == null) {
                    title = LocalizedStrings.getLocalizedString("\u0428\u0430\u0433");
                }
                U.b2_2.b(title, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return T5.o_2.a;
            case 2:
                if ((changed & 3) == 2 && composer.C()) {
                    composer.T();
                    return T5.o_2.a;
                }
                JsonObject jsonObject = this.args;
                // The from, text and note fields may each be absent. They pass through U5.l_2.v
                // before being joined with a blank line between them.
                U.b2_2.b(U5.n_2.N(U5.l_2.v(new String[]{JsonUtils.optString(jsonObject, "from"), JsonUtils.optString(jsonObject, "text"), JsonUtils.optString(jsonObject, "note")}), "\n\n", null, null, null, 62), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return T5.o_2.a;
            default:
                if ((changed & 3) == 2 && composer.C()) {
                    composer.T();
                    return T5.o_2.a;
                }
                // The title fills the {0} placeholder. A missing title leaves it empty.
                U.b2_2.b(LocalizedStrings.getLocalizedString("{0} \u2014 \u043a\u0442\u043e \u0431\u0435\u0440\u0451\u0442?", this.args.getString("title", "")), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return T5.o_2.a;
        }
    }
}
