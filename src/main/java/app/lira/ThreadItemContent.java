package app.lira;

import app.ui.AuthChatScreens;

/**
 * Holds every argument of one liveChatPanel call so it can be replayed later with a fresh
 * composer.
 */
public final class ThreadItemContent implements h6.e_2 {
    public final VoiceSession session;
    public final h6.a_2 onOpen;
    public final h6.a_2 onClose;
    public final h6.f_2 content;
    public final float height;
    public final h6.a_2 onAction;
    public final boolean enabled;
    public final h6.f_2 footer;
    public final int changed;
    public final int defaults;

    public ThreadItemContent(VoiceSession session, h6.a_2 onOpen, h6.a_2 onClose, h6.f_2 content, float height, h6.a_2 onAction, boolean enabled, h6.f_2 footer, int changed, int defaults) {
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
        Y.q_2 composer = (Y.q_2) composerObject;
        // The low bit of the stored changed value is set before Y.b_2.A is applied. For example, 4
        // becomes 5.
        int updatedChanged = Y.b_2.A(this.changed | 1);
        AuthChatScreens.liveChatPanel(this.session, this.onOpen, this.onClose, this.content, this.height, this.onAction, this.enabled, this.footer, composer, updatedChanged, this.defaults);
        return T5.o_2.a;
    }
}
