/*
 * Supplies conversation list data through a result callback; the refresh interval defaults to 20.
 */
package one.sozv.chatkit.list;

public interface SozvConversationListDataSource {
    default int getRefreshIntervalSec() {
        return 20;
    }

    void load(SozvConversationListLoadResult result);
}
