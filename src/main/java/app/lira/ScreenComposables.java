/*
 * Builds, once when the class loads, every composable lambda the chat screens use for attachment
 * actions and for the link, rename and delete dialogs. Each body is wrapped in
 * ComposableLambdaImpl with its fixed key and false as the tracking flag.
 */
package app.lira;

/**
 * Each constant pairs one fixed key with a ChatActionContent or ButtonLabel instance. Keys must
 * stay distinct from each other. The label, icon, title, text and URL placeholder constants share
 * their instances with ChatActionContent's statics, while the confirm, dismiss and rename title
 * entries come from ButtonLabel; the chat name placeholder shows the chat name label. linkLabel and linkDialogTitle use different
 * kinds that resolve to the same localized text.
 */
public abstract class ScreenComposables {
    /**
     * The attachment actions come in label and icon pairs: photo, camera, file and link use
     * ChatActionContent kinds 2 and 6, 9 and 10, 11 and 12, and 13 and 14.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl photoLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl photoIcon;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl cameraLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl cameraIcon;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl fileLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl fileIcon;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkIcon;
    /**
     * The link dialog uses four pieces: add and cancel button labels, a title from kind 3, and a
     * placeholder from kind 4.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkConfirmLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkDismissLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl linkDialogTitle;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl urlPlaceholder;
    /**
     * The rename entries take all three bodies from ButtonLabel: save, cancel and the rename
     * button.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl renameConfirmLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl renameDismissLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl renameTitle;
    /**
     * The delete buttons use the same ButtonLabel getters that ThreadComposables reads for its
     * thread labels.
     */
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl deleteConfirmLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl deleteDismissLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl chatNameLabel;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl chatNamePlaceholder;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl deleteChatTitle;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl deleteChatText;

    static {
        // Each key is a fixed literal. Reusing a key from another constant here, or from
        // ChatComposables, would give two different bodies the same identity.
        photoLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(1049162302, false, ChatActionContent.photoLabel);
        photoIcon = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1183619365, false, ChatActionContent.photoIcon);
        cameraLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-548602457, false, ChatActionContent.cameraLabel);
        cameraIcon = new androidx.compose.runtime.internal.ComposableLambdaImpl(1231863556, false, ChatActionContent.cameraIcon);
        fileLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(1562088902, false, ChatActionContent.fileLabel);
        fileIcon = new androidx.compose.runtime.internal.ComposableLambdaImpl(-952412381, false, ChatActionContent.fileIcon);
        linkLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-622187035, false, ChatActionContent.linkLabel);
        linkIcon = new androidx.compose.runtime.internal.ComposableLambdaImpl(1158278978, false, ChatActionContent.linkIcon);
        linkConfirmLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(1061002649, false, ButtonLabel.INSTANCE.getAddButton());
        // Uses the same cancel getter as renameDismissLabel, but the two stay separate lambdas
        // with different keys.
        linkDismissLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(728359511, false, ButtonLabel.INSTANCE.getCancelButton());
        linkDialogTitle = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1129131598, false, ChatActionContent.linkDialogTitle);
        urlPlaceholder = new androidx.compose.runtime.internal.ComposableLambdaImpl(1615052152, false, ChatActionContent.urlPlaceholder);
        renameConfirmLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(278637674, false, ButtonLabel.INSTANCE.getSaveButton());
        renameDismissLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-42401323, false, ButtonLabel.INSTANCE.getCancelButton());
        renameTitle = new androidx.compose.runtime.internal.ComposableLambdaImpl(251029648, false, ButtonLabel.INSTANCE.getRenameButton());
        deleteConfirmLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1389248692, false, ButtonLabel.INSTANCE.getThreadConfirm());
        deleteDismissLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1003386290, false, ButtonLabel.INSTANCE.getThreadDismiss());
        chatNameLabel = new androidx.compose.runtime.internal.ComposableLambdaImpl(-565366189, false, ChatActionContent.chatNameLabel);
        // Wraps the same instance as chatNameLabel under a different key, so label and placeholder
        // always show the same content.
        chatNamePlaceholder = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1958907569, false, ChatActionContent.chatNameLabel);
        deleteChatTitle = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1520887468, false, ChatActionContent.deleteChatTitle);
        // deleteChatTitle and deleteChatText use kinds 7 and 8, the title and explanation of the
        // delete-chat dialog.
        deleteChatText = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1327956267, false, ChatActionContent.deleteChatText);
    }
}
