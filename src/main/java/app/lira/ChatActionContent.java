/*
 * Supplies the composable bodies for chat action labels, icons and dialog texts. Each of the
 * fifteen static instances holds a kind from 0 to 14, and invoke, called by Compose with a
 * Composer and changed flags, draws what that kind stands for. Text kinds pass a string through
 * LocalizedStrings.getLocalizedString into AppComponents.PlainText. Icon kinds fetch an outlined
 * material icon and draw it with ComposeForJava.Icon. Every branch first checks whether the group
 * can be skipped, and invoke always returns Unit.
 */
package app.lira;

import app.ui.LocalizedStrings;

import app.ui2.AppComponents;

public final class ChatActionContent implements kotlin.jvm.functions.Function2 {
    /**
     * One shared instance per kind. ChatComposables and ScreenComposables wrap these objects in
     * ComposableLambdaImpl instead of building their own.
     */
    public static final ChatActionContent cancelCallTitle;
    public static final ChatActionContent noCallText;
    public static final ChatActionContent photoLabel;
    public static final ChatActionContent linkDialogTitle;
    public static final ChatActionContent urlPlaceholder;
    public static final ChatActionContent chatNameLabel;
    public static final ChatActionContent photoIcon;
    public static final ChatActionContent deleteChatTitle;
    public static final ChatActionContent deleteChatText;
    public static final ChatActionContent cameraLabel;
    public static final ChatActionContent cameraIcon;
    public static final ChatActionContent fileLabel;
    public static final ChatActionContent fileIcon;
    public static final ChatActionContent linkLabel;
    public static final ChatActionContent linkIcon;
    /**
     * Fixed at construction and read on every invoke to choose the branch.
     */
    public final int kind;

    /**
     * Accepts any int. Values outside 0 to 14 draw the link icon, because that is the default
     * branch.
     */
    public ChatActionContent(int i) {
        this.kind = i;
    }

    static {
        cancelCallTitle = new ChatActionContent(0);
        noCallText = new ChatActionContent(1);
        photoLabel = new ChatActionContent(2);
        linkDialogTitle = new ChatActionContent(3);
        urlPlaceholder = new ChatActionContent(4);
        chatNameLabel = new ChatActionContent(5);
        photoIcon = new ChatActionContent(6);
        deleteChatTitle = new ChatActionContent(7);
        deleteChatText = new ChatActionContent(8);
        cameraLabel = new ChatActionContent(9);
        cameraIcon = new ChatActionContent(10);
        fileLabel = new ChatActionContent(11);
        fileIcon = new ChatActionContent(12);
        linkLabel = new ChatActionContent(13);
        linkIcon = new ChatActionContent(14);
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        // Every branch breaks out to the single return of Unit, whether it skipped or drew.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                // Skips only when the low two bits of changed equal 2 and the composer reports
                // skipping. For example, changed 6 (6 & 3 = 2) may skip, while changed 3 (3 & 3 =
                // 3) always draws.
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // Every text branch follows this shape: the source string goes through
                    // getLocalizedString, then PlainText gets it with null, 16L, null, the
                    // composer and flags 0.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Отменить звонок?"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    androidx.compose.runtime.MutableState loading = LiraManager.loading;
                    // The template contains {0}, and LiraManager.userName() is passed alongside
                    // it, so this text changes with the current user name.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("{0} не будет звонить по этому делу.", LiraManager.userName()), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Фото"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 3: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Ссылка"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 4: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // The only text branch that skips localization: the literal is shown as is,
                    // and it passes flags 6 instead of 0.
                    AppComponents.PlainText("https://", null, 16L, null, composer, 6);
                    break;
                }
            }
            case 5: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Название чата"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 6: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // The library's outlined photo icon (the library builds it once and caches it).
                    androidx.compose.ui.graphics.vector.ImageVector icon = androidx.compose.material.icons.outlined.PhotoKt.getPhoto(androidx.compose.material.icons.Icons.Outlined.INSTANCE);
                    // The icon branches all pass the same changed flags, 48.
                    ComposeForJava.Icon(icon, null, composer, 48);
                    break;
                }
            }
            case 7: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Удалить чат?"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 8: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // Same call shape as the other text branches. The string is only held in a
                    // local first.
                    String localizedString = LocalizedStrings.getLocalizedString("Реплики и вложения этого чата удалятся. Дела и планы останутся.");
                    AppComponents.PlainText(localizedString, null, 16L, null, composer, 0);
                    break;
                }
            }
            case 9: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Камера"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 10: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // The library's outlined camera icon.
                    androidx.compose.ui.graphics.vector.ImageVector icon = androidx.compose.material.icons.outlined.CameraAltKt.getCameraAlt(androidx.compose.material.icons.Icons.Outlined.INSTANCE);
                    // Drawn with a null second argument, like the other icon branches.
                    ComposeForJava.Icon(icon, null, composer, 48);
                    break;
                }
            }
            case 11: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Файл"), null, 16L, null, composer, 0);
                    break;
                }
            }
            case 12: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                                        // Kind 12 draws the outlined attach-file icon from the
                                        // same Icons.Outlined receiver.
                                        ComposeForJava.Icon(androidx.compose.material.icons.outlined.AttachFileKt.getAttachFile(androidx.compose.material.icons.Icons.Outlined.INSTANCE), null, composer, 48);
                    break;
                }
            }
            case 13: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // Uses the same source string as kind 3, so both kinds show identical text.
                    // Changing one wording without the other makes the two places diverge.
                    AppComponents.PlainText(LocalizedStrings.getLocalizedString("Ссылка"), null, 16L, null, composer, 0);
                    break;
                }
            }
            // Covers kind 14 and any value the explicit cases do not match.
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    // The outlined link icon, drawn with the same flags as the other icons.
                    ComposeForJava.Icon(androidx.compose.material.icons.outlined.LinkKt.getLink(androidx.compose.material.icons.Icons.Outlined.INSTANCE), null, composer, 48);
                    break;
                }
            }
        }
        return unit;
    }
}
