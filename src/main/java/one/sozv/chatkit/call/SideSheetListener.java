package one.sozv.chatkit.call;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Either drives a {@link SideSheetBehavior} with a fixed value or applies window
 * insets to a {@link SozvGroupPanel}; {@code owner} is the one or the other.
 */
public final class SideSheetListener implements OnApplyWindowInsetsListener, AccessibilityViewCommand {
    public final Object owner;
    public final int index;

    public SideSheetListener(int index, Object owner) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * In this role owner must be a SideSheetBehavior, or the cast throws. The method always
     * returns true.
     */
    @Override public boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) owner).setState(index);
        return true;
    }

    @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // In this role owner must be a SozvGroupPanel, and the same index field serves both roles.
        return SozvGroupPanel.onApplyInsets((SozvGroupPanel) owner, index, v, insets);
    }
}
