/*
 * Composable lambda that prepares the host window for a search screen and then draws it. On first
 * composition, or when the window instance changes, it makes the window resize for the keyboard,
 * removes the background dim and, where the platform allows, turns on blur behind the window.
 * Whether blur was turned on is remembered in the composition. SearchComponents.SearchScreen then
 * receives that remembered flag together with the stored callback, content, title and enabled
 * state.
 */
package app.home;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;


public final class WindowBlurComposable implements Function2 {
    public final Function0 content;
    public final boolean enabled;
    public final Function1 onClick;
    public final String title;

    public WindowBlurComposable(Function1 onClick, Function0 content, String title, boolean enabled) {
        this.onClick = onClick;
        this.content = content;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // When the low two bits of changed equal 2 and composer.getSkipping() holds, only composer.skipToGroupEnd() runs
        // and the window is left untouched.
        if ((((Number) changed).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The current View is read from a composition local. Its window is used only when the
            // View's parent is a j1.o_2; otherwise window stays null.
            ViewParent parent = ((View) composer.consume(AndroidCompositionLocals_androidKt.f)).getParent();
            j1.o_2 windowProvider = null;
            if (parent instanceof j1.o_2) {
                windowProvider = (j1.o_2) parent;
            }
            Window window = windowProvider != null ? windowProvider.getWindow_2() : null;
            composer.startReplaceGroup(-1021590730);
            boolean windowChanged = composer.changedInstance(window);
            Object remembered = composer.rememberedValue();
            // The window setup runs again only when composer.changedInstance(window) reports a change or
            // composer.rememberedValue() returns Composer.Companion.getEmpty().
            if (windowChanged || remembered == Composer.Companion.getEmpty()) {
                // With no window, or without cross-window blur support, false is remembered, so
                // SearchScreen is told blur is off.
                boolean blurEnabled = false;
                if (window != null) {
                    // The dim is removed whether or not blur is available.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    window.setDimAmount(0.0f);
                    // isCrossWindowBlurEnabled exists only from API 31, so the version check must
                    // run first.
                    if (Build.VERSION.SDK_INT >= 31 && window.getWindowManager().isCrossWindowBlurEnabled()) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // The attributes are fetched, passed to G1.c_2.A and written back with
                        // setAttributes so the window applies the change.
                        G1.c_2.A(attributes);
                        window.setAttributes(attributes);
                        blurEnabled = true;
                    }
                }
                remembered = Boolean.valueOf(blurEnabled);
                composer.updateRememberedValue(remembered);
            }
            // endReplaceGroup closes the group opened with startReplaceGroup, which keeps the
            // remembered value tied to this group on later compositions.
            composer.endReplaceGroup();
            SearchComponents.SearchScreen(this.onClick, this.content, ((Boolean) remembered).booleanValue(), this.title, this.enabled, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
