package one.sozv.chatkit.call;

import G1.u_2;

import android.view.View;

/**
 * Passes kind and padding unchanged to applyChooserInsets, whose result becomes the returned
 * insets.
 */
public final class ViewInsetsListener implements u_2 {
    public final int kind;
    public final float padding;

    public ViewInsetsListener(float padding, int kind) {
        this.kind = kind;
        this.padding = padding;
    }

    @Override
    public final G1.I0_2 m(View view, G1.I0_2 insets) {
        return SozvAudioRoutes.applyChooserInsets(this.kind, this.padding,
                view, insets);
    }
}
