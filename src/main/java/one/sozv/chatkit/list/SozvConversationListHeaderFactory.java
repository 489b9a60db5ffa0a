/*
 * Builds a header view for the conversation list from a Context.
 */
package one.sozv.chatkit.list;

import android.content.Context;
import android.view.View;

public interface SozvConversationListHeaderFactory {
    View createHeader(Context context);
}
