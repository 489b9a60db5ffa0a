/*
 * Defers a call on SozvChatHeadlessSender, with a captured argument array, as a Kotlin Function0.
 * The static target is chosen by selector when invoke() runs.
 */
package one.messaging.chatkit;

public final class HeadlessSenderArgsThunk implements kotlin.jvm.functions.Function0 {
    public final int selector;
    public final Object[] args;
    public final SozvChatHeadlessSender sender;

    /**
     * This two-argument form fixes selector at 2, so invoke() calls failOnConnectError.
     */
    public HeadlessSenderArgsThunk(SozvChatHeadlessSender sender, Object[] args) {
        this.selector = 2;
        this.args = args;
        this.sender = sender;
    }

    public HeadlessSenderArgsThunk(SozvChatHeadlessSender sender, Object[] args, int selector) {
        this.selector = selector;
        this.sender = sender;
        this.args = args;
    }

    @Override
    public Object invoke() {
        // Any value above 2 or below 0 routes to runFourthArgsTask.
        switch (selector) {
            case 0:
                return SozvChatHeadlessSender.runFirstArgsTask(sender, args);
            case 1:
                return SozvChatHeadlessSender.runSecondArgsTask(sender, args);
            case 2:
                return SozvChatHeadlessSender.failOnConnectError(sender, args);
            default:
                return SozvChatHeadlessSender.runFourthArgsTask(sender, args);
        }
    }
}
