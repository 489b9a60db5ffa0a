/*
 * Window-insets listener shared by two sheets. The constructor chosen sets kind, so the overload
 * used decides both the owner's type and the handler that runs.
 */
package one.messaging.chatkit;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import android.view.View;

/** Routes window insets to the route apps sheet or the snippet detail sheet, depending on {@code kind}. */
public final class SheetInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    /**
     * Forwarded unchanged to the handler along with the insets; this class never reads it.
     */
    public final int index;
    public final Object owner;

    public SheetInsetsListener(int index, SozvRouteAppsSheet.SheetUi owner) {
        this.kind = 0; this.index = index; this.owner = owner;
    }
    public SheetInsetsListener(SozvSnippetDetailSheet.SheetUi owner, int index) {
        this.kind = 1; this.owner = owner; this.index = index;
    }

    /**
     * The handler's returned insets go back to the view system untouched, so the handler decides
     * how much is consumed.
     */
    @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (kind) {
            case 0: return SozvRouteAppsSheet.SheetUi.applyInsets(index, (SozvRouteAppsSheet.SheetUi) owner,
                    v, insets);
            default: return SozvSnippetDetailSheet.SheetUi.applySheetInsets((SozvSnippetDetailSheet.SheetUi) owner,
                    index, v, insets);
        }
    }
}
