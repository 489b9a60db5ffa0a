/*
 * Captures every argument of one AuthChatScreens.liveChatPanel call, so the call can be re-run as
 * a Function2 with just a composer. invoke forwards the stored session, callbacks, content
 * lambdas, height and enabled flag, plus the adjusted changed flags and the defaults.
 */
package app.lira;

import app.ui.AuthChatScreens;

public final class ThreadItemContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VoiceSession session;
    public final kotlin.jvm.functions.Function0 onOpen;
    public final kotlin.jvm.functions.Function0 onClose;
    public final kotlin.jvm.functions.Function3 content;
    public final float height;
    public final kotlin.jvm.functions.Function0 onAction;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function3 footer;
    /**
     * changed and defaults are fixed at construction and reused on every invoke. Only the composer
     * passed in differs between calls, and changedObject is ignored.
     */
    public final int changed;
    public final int defaults;

    public ThreadItemContent(VoiceSession session, kotlin.jvm.functions.Function0 onOpen, kotlin.jvm.functions.Function0 onClose, kotlin.jvm.functions.Function3 content, float height, kotlin.jvm.functions.Function0 onAction, boolean enabled, kotlin.jvm.functions.Function3 footer, int changed, int defaults) {
        this.session = session;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.content = content;
        this.height = height;
        this.onAction = onAction;
        this.enabled = enabled;
        this.footer = footer;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerObject;
        // The low bit of the stored changed value is set before updateChangedFlags is applied. For example, 4
        // becomes 5.
        int updatedChanged = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // Arguments are forwarded in the order the fields were stored, with the composer inserted
        // before the two flag values.
        AuthChatScreens.liveChatPanel(this.session, this.onOpen, this.onClose, this.content, this.height, this.onAction, this.enabled, this.footer, composer, updatedChanged, this.defaults);
        return kotlin.Unit.INSTANCE;
    }
}
