package app.family.ui;

import app.core.UnitValue;
import app.functions.Lambda2;
import app.material.IconContent;
import app.material.TextContent;
import app.runtime.UiComposer;
import app.ui.LocalizedStrings;
import app.ui.SpeechIcons;

/**
 * Stateless content pieces shared as singletons, one per `kind`. Any kind above 4 falls through to
 * the link-expired text.
 */
public final class PromptLambda implements Lambda2 {
    public final int kind;
    public static final PromptLambda introPrompt = new PromptLambda(0);
    public static final PromptLambda voicePrompt = new PromptLambda(1);
    public static final PromptLambda linkPrompt = new PromptLambda(2);
    public static final PromptLambda linkWarning = new PromptLambda(3);
    public static final PromptLambda logoutPrompt = new PromptLambda(4);
    public static final PromptLambda linkExpired = new PromptLambda(5);

    public PromptLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                UiComposer composer = (UiComposer) obj;
                // The body is skipped only when the low two bits of the change flags equal 2 and
                // the composer is skipping. Every branch applies the same rule.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    TextContent.text(LocalizedStrings.getLocalizedString("Хочу приложение, которое…"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                UiComposer composer2 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // The voice icon gets a localized content description, so accessibility
                    // services can announce it.
                    IconContent.icon(SpeechIcons.voiceIcon(), LocalizedStrings.getLocalizedString("Сказать голосом"), null, 0L, composer2, 0, 12);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 2:
                UiComposer composer3 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    TextContent.text(LocalizedStrings.getLocalizedString("Сделать ссылку?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer3, 0, 0, 131070);
                    break;
                } else {
                    composer3.skipToGroupEnd();
                    break;
                }
            case 3:
                UiComposer composer4 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    TextContent.text(LocalizedStrings.getLocalizedString("Кто угодно по ссылке сможет открыть вайб"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer4, 0, 0, 131070);
                    break;
                } else {
                    composer4.skipToGroupEnd();
                    break;
                }
            case 4:
                UiComposer composer5 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer5.getSkipping()) {
                    TextContent.text(LocalizedStrings.getLocalizedString("Снять из Telegram?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer5, 0, 0, 131070);
                    break;
                } else {
                    composer5.skipToGroupEnd();
                    break;
                }
            default:
                UiComposer composer6 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    TextContent.text(LocalizedStrings.getLocalizedString("Ссылка перестанет открывать вайб. Опубликовать снова можно в любой момент."), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer6, 0, 0, 131070);
                    break;
                } else {
                    composer6.skipToGroupEnd();
                    break;
                }
        }
        return UnitValue.INSTANCE;
    }
}
