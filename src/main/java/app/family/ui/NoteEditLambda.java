/*
 * Two composable bodies picked by classId. Id 0 shows a title built from a Mark: if mark.quote is
 * non-empty, the title quotes up to its first 28 characters; otherwise oldText picks one of two
 * fixed localized titles. Id 1 shows an action card whose title depends on the same boolean, read
 * there as busy. That card's click handler is remembered across recompositions. Both bodies skip
 * when the composer allows it.
 */
package app.family.ui;

import app.call.ActionTable;
import app.call.ConditionalInvoker;
import app.ui.AppHelpers;
import app.ui.LocalizedStrings;
import app.onboarding.OnboardingComposables;

public final class NoteEditLambda implements kotlin.jvm.functions.Function2 {
    public final int classId;
    /**
     * Holds a Mark for id 0 and the retry Function0 for id 1; each branch casts it back to the
     * matching type.
     */
    public final Object mark;
    public final boolean oldText;

    public NoteEditLambda(Mark mark, boolean oldText) {
        this.classId = 0;
        this.mark = mark;
        this.oldText = oldText;
    }

    public NoteEditLambda(boolean oldText, kotlin.jvm.functions.Function0 action) {
        this.classId = 1;
        this.oldText = oldText;
        this.mark = action;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        switch (classId) {
            case 0: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                int changedValue = ((Number) changed).intValue();
                String s = ((Mark) this.mark).quote;
                // Skips only when the low two bits of changed equal 2 and getSkipping is true. For
                // example, changed 2 with skipping on keeps the previous output, while changed 0
                // always recomposes.
                int i = changedValue & 3;
                if (i == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    String label;
                    // A non-empty quote wins over oldText. take keeps at most 28 characters, so a
                    // 40-character quote is cut to its first 28, while a 10-character one is
                    // passed whole as the formatting argument.
                    if (s.length() > 0) {
                        label = LocalizedStrings.getLocalizedString("\u0417\u0430\u043c\u0435\u0447\u0430\u043d\u0438\u0435 \u043a \u00ab{0}\u00bb", kotlin.text.StringsKt.take(s, 28));
                    } else if (this.oldText) {
                        label = LocalizedStrings.getLocalizedString("\u0427\u0442\u043e \u043f\u043e\u043c\u0435\u043d\u044f\u0442\u044c?");
                    } else {
                        label = LocalizedStrings.getLocalizedString("\u0417\u0430\u043c\u0435\u0447\u0430\u043d\u0438\u0435");
                    }
                    U.b2_2.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composer;
                int changedValue = ((Number) changed).intValue();
                kotlin.jvm.functions.Function0 onRetry = (kotlin.jvm.functions.Function0) this.mark;
                if ((changedValue & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    androidx.compose.ui.graphics.vector.ImageVector icon = AppHelpers.callIcon();
                    boolean busy = this.oldText;
                    // busy picks between the two titles; the subtitle is the same either way.
                    String title = busy ? LocalizedStrings.getLocalizedString("Считаю…")
                            : LocalizedStrings.getLocalizedString("Попробовать ещё раз");
                    String subtitle = LocalizedStrings.getLocalizedString("ещё 1 звонок · цену покажу до вашего «да»");
                    // The click handler is remembered and rebuilt only when busy or onRetry change.
                    composer2.startReplaceGroup(-1587274692);
                    // The checks are joined with | rather than ||, so both changed calls run on
                    // every pass and neither input's comparison is skipped.
                    boolean invalid = composer2.changed(busy) | composer2.changedInstance(onRetry);
                    Object remembered = composer2.rememberedValue();
                    if (invalid || remembered == Y.l_2.a) {
                        // Captures the current busy and onRetry in a new ConditionalInvoker with
                        // id 0; later passes with the same inputs reuse this stored object.
                        remembered = new ConditionalInvoker(0, busy, onRetry);
                        composer2.updateRememberedValue(remembered);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) remembered;
                    composer2.endReplaceGroup();
                    OnboardingComposables.actionCard(icon, title, subtitle, null, "errand-call-extend", onClick, ActionTable.trailing, composer2, 1597440, 8);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
