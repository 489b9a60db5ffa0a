/*
 * Renders six small prompt contents, one per singleton, selected by kind. Kinds 0, 2, 3, 4 and 5
 * draw a localized plain-text line, and kind 1 draws a microphone icon with a localized content
 * description. PromptComposables and DialogComposables wrap the singletons as ComposableLambda
 * instances, which is how they reach the screen. Each branch obeys the composer skip rule: when
 * the low two bits of the flags equal 2 and the composer is skipping, the group is skipped. Every
 * call returns Unit.INSTANCE.
 */
package app.family.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui3.PlainIcon;
import app.ui2.AppComponents;
import androidx.compose.runtime.Composer;
import app.ui.LocalizedStrings;
import app.home.SearchSupportKt;

public final class PromptLambda implements Function2 {
    /**
     * Branch selector; 5, and any other value outside 0–4, takes the default branch.
     */
    public final int kind;
    public static final PromptLambda introPrompt = new PromptLambda(0);
    public static final PromptLambda voicePrompt = new PromptLambda(1);
    public static final PromptLambda linkPrompt = new PromptLambda(2);
    public static final PromptLambda linkWarning = new PromptLambda(3);
    /**
     * DialogComposables wraps logoutPrompt and linkExpired; PromptComposables wraps the other
     * four.
     */
    public static final PromptLambda logoutPrompt = new PromptLambda(4);
    public static final PromptLambda linkExpired = new PromptLambda(5);

    public PromptLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Example: flags 6 (low bits 2) while skipping only skips the group; flags 7
                // renders the text.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Хочу приложение, которое…"), null, 16L, null, composer, 0);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // This kind passes its localized string as the icon's description instead of
                    // showing it as text.
                    PlainIcon.Icon(SearchSupportKt.micIcon(), LocalizedStrings.getLocalizedString("Сказать голосом"), composer2, 0);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Сделать ссылку?"), null, 16L, null, composer3, 0);
                    break;
                } else {
                    composer3.skipToGroupEnd();
                    break;
                }
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Кто угодно по ссылке сможет открыть вайб"), null, 16L, null, composer4, 0);
                    break;
                } else {
                    composer4.skipToGroupEnd();
                    break;
                }
            case 4:
                Composer composer5 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Снять из Telegram?"), null, 16L, null, composer5, 0);
                    break;
                } else {
                    composer5.skipToGroupEnd();
                    break;
                }
            default:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Ссылка перестанет открывать вайб. Опубликовать снова можно в любой момент."), null, 16L, null, composer6, 0);
                    break;
                } else {
                    composer6.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
