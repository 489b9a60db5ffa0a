package app.lira;

/**
 * Each constant pairs one fixed key with a ChatActionContent or ButtonLabel instance. Keys must
 * stay distinct from each other. The label, icon, title, text and URL placeholder constants share
 * their instances with ChatActionContent's statics, while the confirm, dismiss, rename title and
 * chat name placeholder entries come from ButtonLabel. linkLabel and linkDialogTitle use different
 * kinds that resolve to the same localized text.
 */
public abstract class ScreenComposables {
    public static final g0.d_2 photoLabel;
    public static final g0.d_2 photoIcon;
    public static final g0.d_2 cameraLabel;
    public static final g0.d_2 cameraIcon;
    public static final g0.d_2 fileLabel;
    public static final g0.d_2 fileIcon;
    public static final g0.d_2 linkLabel;
    public static final g0.d_2 linkIcon;
    public static final g0.d_2 linkConfirmLabel;
    public static final g0.d_2 linkDismissLabel;
    public static final g0.d_2 linkDialogTitle;
    public static final g0.d_2 urlPlaceholder;
    public static final g0.d_2 renameConfirmLabel;
    public static final g0.d_2 renameDismissLabel;
    public static final g0.d_2 renameTitle;
    public static final g0.d_2 deleteConfirmLabel;
    public static final g0.d_2 deleteDismissLabel;
    public static final g0.d_2 chatNameLabel;
    public static final g0.d_2 chatNamePlaceholder;
    public static final g0.d_2 deleteChatTitle;
    public static final g0.d_2 deleteChatText;

    static {
        photoLabel = new g0.d_2(1049162302, ChatActionContent.photoLabel, false);
        photoIcon = new g0.d_2(-1183619365, ChatActionContent.photoIcon, false);
        cameraLabel = new g0.d_2(-548602457, ChatActionContent.cameraLabel, false);
        cameraIcon = new g0.d_2(1231863556, ChatActionContent.cameraIcon, false);
        fileLabel = new g0.d_2(1562088902, ChatActionContent.fileLabel, false);
        fileIcon = new g0.d_2(-952412381, ChatActionContent.fileIcon, false);
        linkLabel = new g0.d_2(-622187035, ChatActionContent.linkLabel, false);
        linkIcon = new g0.d_2(1158278978, ChatActionContent.linkIcon, false);
        linkConfirmLabel = new g0.d_2(1061002649, ButtonLabel.linkConfirm, false);
        linkDismissLabel = new g0.d_2(728359511, ButtonLabel.linkDismiss, false);
        linkDialogTitle = new g0.d_2(-1129131598, ChatActionContent.linkDialogTitle, false);
        urlPlaceholder = new g0.d_2(1615052152, ChatActionContent.urlPlaceholder, false);
        renameConfirmLabel = new g0.d_2(278637674, ButtonLabel.renameConfirm, false);
        renameDismissLabel = new g0.d_2(-42401323, ButtonLabel.renameDismiss, false);
        renameTitle = new g0.d_2(251029648, ButtonLabel.renameTitle, false);
        deleteConfirmLabel = new g0.d_2(-1389248692, ButtonLabel.deleteConfirm, false);
        deleteDismissLabel = new g0.d_2(-1003386290, ButtonLabel.deleteDismiss, false);
        chatNameLabel = new g0.d_2(-565366189, ChatActionContent.chatNameLabel, false);
        chatNamePlaceholder = new g0.d_2(-1958907569, ButtonLabel.chatNamePlaceholder, false);
        deleteChatTitle = new g0.d_2(-1520887468, ChatActionContent.deleteChatTitle, false);
        deleteChatText = new g0.d_2(-1327956267, ChatActionContent.deleteChatText, false);
    }
}
