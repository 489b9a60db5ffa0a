package app.lira;

import app.icons.AttachmentIcons;
import app.ui.KeepIcons;
import app.ui.LocalizedStrings;
import app.ui.ServiceParser;
import app.ui.StoreGoneUi;

import U.b2_2;

/**
 * Shared content for many composable slots; each constant is one instance, and invoke picks what
 * to emit from kind.
 */
public final class ChatActionContent implements h6.e_2 {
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
     * Expected range is 0 to 14. Any value other than 0 to 13 reaches the default branch and shows
     * the link icon.
     */
    public final int kind;

    public ChatActionContent(int i) {
        this.kind = i;
    }

    static {
        // These numbers must match the switch cases in invoke. Renumbering one constant changes
        // what every slot built from it renders.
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
        // The same unit value is returned whatever kind runs.
        T5.o_2 unit = T5.o_2.a;
        switch (this.kind) {
            case 0: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Отменить звонок?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 1: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    Y.g0_2 loading = LiraManager.loading;
                    // The user name is passed as the value for the {0} placeholder in the
                    // localized message.
                    b2_2.b(LocalizedStrings.getLocalizedString("{0} не будет звонить по этому делу.", LiraManager.userName()), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 2: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Фото"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 3: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Ссылка"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 4: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // The URL prefix is emitted literally, without localization. It is also the
                    // only call here that passes 6 rather than 0 in that argument position.
                    b2_2.b("https://", null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070);
                    break;
                }
            }
            case 5: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Название чата"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 6: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // Builds the outlined photo icon once and caches it.
                    x0.e_2 icon = ServiceParser.outlinedPhoto;
                    // The cache field lives on ServiceParser, so every reader of
                    // ServiceParser.outlinedPhoto shares this one instance. Only a null field
                    // triggers a rebuild.
                    if (icon == null) {
                        x0.d_2 builder = new x0.d_2("Outlined.Photo", false);
                        int fillType = x0.A_2.a;
                        r0.N_2 fill = new r0.N_2(r0.q_2.b);
                        A6.p_2 path = new A6.p_2(2);
                        path.l(19.0F, 5.0F);
                        path.r(14.0F);
                        path.j(5.0F, 19.0F);
                        path.j(5.0F, 5.0F);
                        path.i(14.0F);
                        path.m(0.0F, -2.0F);
                        path.j(5.0F, 3.0F);
                        path.g(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                        path.r(14.0F);
                        path.g(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                        path.i(14.0F);
                        path.g(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                        path.j(21.0F, 5.0F);
                        path.g(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                        path.e();
                        path.l(14.14F, 11.86F);
                        path.k(-3.0F, 3.87F);
                        path.j(9.0F, 13.14F);
                        path.j(6.0F, 17.0F);
                        path.i(12.0F);
                        path.k(-3.86F, -5.14F);
                        path.e();
                        // The path goes into the builder before builder.b() is called. The icon is
                        // taken only after that point.
                        x0.d_2.a(builder, path.b, 0, fill);
                        icon = builder.b();
                        ServiceParser.outlinedPhoto = icon;
                    }
                    // The icon branches all pass the same trailing arguments, 48 and 12.
                    U.P.b(icon, null, null, 0L, composer, 48, 12);
                    break;
                }
            }
            case 7: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Удалить чат?"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 8: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // The long message is resolved into a local first and then emitted the same
                    // way as the shorter texts.
                    String localizedString = LocalizedStrings.getLocalizedString("Реплики и вложения этого чата удалятся. Дела и планы останутся.");
                    b2_2.b(localizedString, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 9: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Камера"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 10: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // Builds the outlined camera icon once and caches it.
                    x0.e_2 icon = StoreGoneUi.outlinedCameraAlt;
                    // The cache field lives on StoreGoneUi. It is filled on the first call that
                    // finds it null.
                    if (icon == null) {
                        x0.d_2 builder = new x0.d_2("Outlined.CameraAlt", false);
                        int fillType = x0.A_2.a;
                        r0.N_2 fill = new r0.N_2(r0.q_2.b);
                        A6.p_2 path = new A6.p_2(2);
                        path.l(20.0F, 4.0F);
                        path.i(-3.17F);
                        path.j(15.0F, 2.0F);
                        path.j(9.0F, 2.0F);
                        path.j(7.17F, 4.0F);
                        path.j(4.0F, 4.0F);
                        path.g(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                        path.r(12.0F);
                        path.g(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                        path.i(16.0F);
                        path.g(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                        path.j(22.0F, 6.0F);
                        path.g(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                        // This step and the one at the A0.a_2.p call below are delegated helpers.
                        // They take the path and extra coordinates, and the path commands after
                        // them continue from their result.
                        Q2.n_2.z(path, 20.0F, 18.0F, 4.0F, 18.0F);
                        path.j(4.0F, 6.0F);
                        path.i(4.05F);
                        path.k(1.83F, -2.0F);
                        path.i(4.24F);
                        path.k(1.83F, 2.0F);
                        A0.a_2.p(path, 20.0F, 6.0F, 12.0F);
                        path.l(12.0F, 7.0F);
                        path.g(-2.76F, 0.0F, -5.0F, 2.24F, -5.0F, 5.0F);
                        path.o(2.24F, 5.0F, 5.0F, 5.0F);
                        path.o(5.0F, -2.24F, 5.0F, -5.0F);
                        path.o(-2.24F, -5.0F, -5.0F, -5.0F);
                        path.e();
                        path.l(12.0F, 15.0F);
                        path.g(-1.65F, 0.0F, -3.0F, -1.35F, -3.0F, -3.0F);
                        path.o(1.35F, -3.0F, 3.0F, -3.0F);
                        path.o(3.0F, 1.35F, 3.0F, 3.0F);
                        path.o(-1.35F, 3.0F, -3.0F, 3.0F);
                        path.e();
                        x0.d_2.a(builder, path.b, 0, fill);
                        icon = builder.b();
                        StoreGoneUi.outlinedCameraAlt = icon;
                    }
                    U.P.b(icon, null, null, 0L, composer, 48, 12);
                    break;
                }
            }
            case 11: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    b2_2.b(LocalizedStrings.getLocalizedString("Файл"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            case 12: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // The file icon comes from KeepIcons instead of being built and cached in
                    // place like the photo and camera icons.
                    U.P.b(KeepIcons.attachFileIcon(), null, null, 0L, composer, 48, 12);
                    break;
                }
            }
            case 13: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    // The link label uses the same localized text as the link dialog title in kind
                    // 3, so changing one string affects both.
                    b2_2.b(LocalizedStrings.getLocalizedString("Ссылка"), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                    break;
                }
            }
            // Covers kind 14, linkIcon, and also any value outside the known range.
            default: {
                Y.q_2 composer = (Y.q_2) composerObject;
                if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                    composer.T();
                    break;
                } else {
                    U.P.b(AttachmentIcons.link(), null, null, 0L, composer, 48, 12);
                    break;
                }
            }
        }
        return unit;
    }
}
