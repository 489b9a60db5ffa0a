/*
 * Composable content that shows one of two fixed localized hint lines as plain text, picked by
 * personal, and skips drawing when the composer reports that the group can be skipped.
 */
package app.family.ui;

import app.ui.LocalizedStrings;

public final class VoiceHintLambda implements kotlin.jvm.functions.Function2 {
    public final boolean personal;

    public VoiceHintLambda(boolean personal) {
        this.personal = personal;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
        int changedValue = ((Number) changed).intValue();
        // For example, changed 2 with getSkipping true skips, while changed 0 or 3 always draws
        // the label.
        int i = changedValue & 3;
        if (i == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        } else {
            String label = this.personal
                    ? LocalizedStrings.getLocalizedString("Адрес другого сайта — или «сделай своё по мотивам»")
                    : LocalizedStrings.getLocalizedString("Что поменять? Можно голосом — микрофон справа.");
            app.ui2.AppComponents.PlainText(label, null, 16L, null, composer2, 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}
