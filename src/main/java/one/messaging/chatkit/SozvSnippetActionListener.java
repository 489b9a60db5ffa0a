package one.messaging.chatkit;

/** Receives snippet actions. */
public interface SozvSnippetActionListener {
    /**
     * This is a single-method interface, so a lambda can implement it.
     */
    void onAction(SozvSnippetAction action);
}
