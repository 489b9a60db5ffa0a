/*
 * An insets listener that does nothing itself. It forwards its kind code, its padding, the view
 * and the incoming insets to SozvAudioRoutes.applyChooserInsets and returns that method's result
 * as the insets. Unlike the other adapters, it does not switch on kind, which is passed on for the
 * target to interpret.
 */
package one.sozv.chatkit.call;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class ViewInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final float padding;

    public ViewInsetsListener(float padding, int kind) {
        this.kind = kind;
        this.padding = padding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return SozvAudioRoutes.applyChooserInsets(this.kind, this.padding,
                view, insets);
    }
}
