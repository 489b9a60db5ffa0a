package one.messaging.chatkit;

import java.util.List;

/** Closed-chat action keys. */
public final class SozvClosedChatAction {

    public static final SozvClosedChatAction INSTANCE = new SozvClosedChatAction();

    public static final String RATE = "rate";
    public static final String COMPLAIN = "complain";
    public static final String NEW_CHAT = "new_chat";

    /**
     * ALL keeps the order rate, complain, new_chat, so anything that iterates it sees that order.
     */
    public static final List<String> ALL = kotlin.collections.CollectionsKt.listOf(new String[]{RATE, COMPLAIN, NEW_CHAT});

    private SozvClosedChatAction() {
    }
}
