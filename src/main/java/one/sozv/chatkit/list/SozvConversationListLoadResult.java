/*
 * Receives either a loaded snapshot or the Throwable that stopped loading.
 */
package one.sozv.chatkit.list;

public interface SozvConversationListLoadResult {
    void failure(Throwable th);

    void success(SozvConversationListSnapshot snapshot);
}
