/*
 * Zero-argument function that calls one of thirty static NativeDirectChatActivity methods on the
 * captured activity and returns whatever that method returns. The kind fixed at construction is
 * the only switch, so one class serves many callbacks that need nothing but the activity.
 */
package one.messaging.chatkit;

public final class ChatStateSupplier implements kotlin.jvm.functions.Function0 {
    /**
     * Meaningful kinds run from 0 to 29, and each maps to exactly one method. Kind 29 shares the
     * default branch with every out-of-range value.
     */
    public final int kind;
    public final NativeDirectChatActivity activity;

    public ChatStateSupplier(NativeDirectChatActivity nativeDirectChatActivity, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1, 3, 5, 16 to 24 and 26 reach setupChatScreen variants. Kind 2 reaches
        // renderChatTab, kind 4 onServerCallEvent, and kind 25 showMessageActions$lambda$51.
        switch (this.kind) {
            case 0:
                return NativeDirectChatActivity.setupChatScreen$lambda$0(this.activity);
            case 1:
                return NativeDirectChatActivity.setupChatScreen$lambda$1(this.activity);
            case 2:
                return NativeDirectChatActivity.renderChatTab(this.activity);
            case 3:
                return NativeDirectChatActivity.setupChatScreen$lambda$3(this.activity);
            case 4:
                return NativeDirectChatActivity.onServerCallEvent(this.activity);
            case 5:
                return NativeDirectChatActivity.setupChatScreen$lambda$5(this.activity);
            // Kinds 6 to 10 form a consecutive block, each calling a different showLocationOptions
            // variant, numbered 79 to 83 in the same order.
            case 6:
                return NativeDirectChatActivity.showLocationOptions$lambda$79(this.activity);
            case 7:
                return NativeDirectChatActivity.showLocationOptions$lambda$80(this.activity);
            case 8:
                return NativeDirectChatActivity.showLocationOptions$lambda$81(this.activity);
            case 9:
                return NativeDirectChatActivity.showLocationOptions$lambda$82(this.activity);
            case 10:
                return NativeDirectChatActivity.showLocationOptions$lambda$83(this.activity);
            // Kinds 11 to 15 call forwardMessage$lambda$38, openMediaViewer$lambda$59,
            // buildCallStrip$lambda$33 and the two bindContactCard variants, in that order.
            case 11:
                return NativeDirectChatActivity.forwardMessage$lambda$38(this.activity);
            case 12:
                return NativeDirectChatActivity.openMediaViewer$lambda$59(this.activity);
            case 13:
                return NativeDirectChatActivity.buildCallStrip$lambda$33(this.activity);
            case 14:
                return NativeDirectChatActivity.bindContactCard$lambda$60(this.activity);
            case 15:
                return NativeDirectChatActivity.bindContactCard$lambda$61(this.activity);
            case 16:
                return NativeDirectChatActivity.setupChatScreen$lambda$64(this.activity);
            case 17:
                return NativeDirectChatActivity.setupChatScreen$lambda$65(this.activity);
            case 18:
                return NativeDirectChatActivity.setupChatScreen$lambda$66(this.activity);
            case 19:
                return NativeDirectChatActivity.setupChatScreen$lambda$67(this.activity);
            case 20:
                return NativeDirectChatActivity.setupChatScreen$lambda$68(this.activity);
            case 21:
                return NativeDirectChatActivity.setupChatScreen$lambda$69(this.activity);
            case 22:
                return NativeDirectChatActivity.setupChatScreen$lambda$70(this.activity);
            case 23:
                return NativeDirectChatActivity.setupChatScreen$lambda$71(this.activity);
            case 24:
                return NativeDirectChatActivity.setupChatScreen$lambda$24(this.activity);
            case 25:
                return NativeDirectChatActivity.showMessageActions$lambda$51(this.activity);
            case 26:
                return NativeDirectChatActivity.setupChatScreen$lambda$26(this.activity);
            // Kind 27 reaches sendPendingAttachments$lambda$41, and kind 28 reaches
            // addPendingAttachments$lambda$13.
            case 27:
                return NativeDirectChatActivity.sendPendingAttachments$lambda$41(this.activity);
            case 28:
                return NativeDirectChatActivity.addPendingAttachments$lambda$13(this.activity);
            // Kind 29 lands here, as does any value outside 0 to 28, for example 30 or -1, calling
            // addPendingAttachments$lambda$14.
            default:
                return NativeDirectChatActivity.addPendingAttachments$lambda$14(this.activity);
        }
    }
}
