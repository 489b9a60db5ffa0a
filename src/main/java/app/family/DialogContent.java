/*
 * Draws one of several small dialog contents from a JSON object, as a Compose lambda that takes a
 * Composer and a changed-flags integer. The mode given at construction picks the branch. Mode 0
 * shows a sphere icon for the "key" field, mode 1 a title from the "title" field, mode 2 a joined
 * message body, and any other value a localized template filled with "title". The JSON object is
 * stored, not copied, and it is read again on each call.
 */
package app.family;

import org.json.JSONObject;
import app.ui.FamilyPagesSupportKt;
import app.ui.JsonUtils;
import app.ui.LocalizedStrings;

/**
 * Content chosen by mode. Each branch skips drawing and calls composer.skipToGroupEnd() when the low two bits
 * of changed equal 2 and composer.getSkipping() is true.
 */
public final class DialogContent implements kotlin.jvm.functions.Function2 {
    /**
     * Only 0, 1 and 2 have their own cases; any other int, negative ones included, goes to the
     * default branch.
     */
    public final int mode;
    public final JSONObject args;

    public DialogContent(JSONObject jsonObject, int mode) {
        this.mode = mode;
        this.args = jsonObject;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int changed = ((Number) obj2).intValue();
        switch (this.mode) {
            case 0:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // optString falls back to "" when "key" is missing, so SphereIcon never gets null;
                // 32 and 48 are passed through as fixed arguments.
                FamilyPagesSupportKt.SphereIcon(this.args.optString("key", ""), 32, composer, 48);
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                String title = JsonUtils.getString(this.args, "title");
                // Only null triggers the fallback: an empty string returned by JsonUtils.getString
                // is shown as it is.
                if (title == null) {
                    title = LocalizedStrings.getLocalizedString("\u0428\u0430\u0433");
                }
                U.b2_2.b(title, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            case 2:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // For example, from "x", no text and note "z" give "x\n\nz". The limit of -1 means
                // nothing is cut, so the "..." marker never appears.
                JSONObject jsonObject = this.args;
                // The from, text and note fields may each be absent. They pass through kotlin.collections.ArraysKt.filterNotNull
                // before being joined with a blank line between them.
                U.b2_2.b(kotlin.collections.CollectionsKt.joinToString(kotlin.collections.ArraysKt.filterNotNull(new String[]{JsonUtils.getString(jsonObject, "from"), JsonUtils.getString(jsonObject, "text"), JsonUtils.getString(jsonObject, "note")}), "\n\n", "", "", -1, "...", null), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
            default:
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }
                // With no "title" field the empty string is passed as the template argument, so
                // the text is still drawn.
                U.b2_2.b(LocalizedStrings.getLocalizedString("{0} \u2014 \u043a\u0442\u043e \u0431\u0435\u0440\u0451\u0442?", this.args.optString("title", "")), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                return kotlin.Unit.INSTANCE;
        }
    }
}
