/*
 * Hook that receives a support row's view together with its row data.
 */
package one.sozv.chatkit.list;

import android.view.View;

public interface SozvSupportRowDecorator {
    void decorate(View view, SozvSupportRow sozvSupportRow);
}
