package one.sozv.chatkit.call;

import G1.u_2;

import H1.r_2;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Either drives a {@link SideSheetBehavior} with a fixed value or applies window
 * insets to a {@link SozvGroupPanel}; {@code owner} is the one or the other.
 */
public final class SideSheetListener implements u_2, r_2 {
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
    @Override public boolean a(View v) {
        ((SideSheetBehavior) owner).v(index);
        return true;
    }

    @Override public G1.I0_2 m(View v, G1.I0_2 insets) {
        // In this role owner must be a SozvGroupPanel, and the same index field serves both roles.
        return SozvGroupPanel.onApplyInsets((SozvGroupPanel) owner, index, v, insets);
    }
}
