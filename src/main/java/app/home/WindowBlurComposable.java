package app.home;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import h6.a_2;
import h6.c_2;
import h6.e_2;
import Y.q_2;
import Y.l_2;

public final class WindowBlurComposable implements e_2 {
    public final a_2 content;
    public final boolean enabled;
    public final c_2 onClick;
    public final String title;

    public WindowBlurComposable(c_2 onClick, a_2 content, String title, boolean enabled) {
        this.onClick = onClick;
        this.content = content;
        this.title = title;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        q_2 composer = (q_2) composerArg;
        // When the low two bits of changed equal 2 and composer.C() holds, only composer.T() runs
        // and the window is left untouched.
        if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
            composer.T();
        } else {
            ViewParent parent = ((View) composer.j(AndroidCompositionLocals_androidKt.f)).getParent();
            j1.o_2 windowProvider = null;
            // Only a parent of type j1.o_2 yields a window. Otherwise window stays null and false
            // is passed on as the blur state.
            if (parent instanceof j1.o_2) {
                windowProvider = (j1.o_2) parent;
            }
            Window window = windowProvider != null ? windowProvider.getWindow_2() : null;
            composer.Z(-1021590730);
            boolean windowChanged = composer.f(window);
            Object remembered = composer.N();
            // The window setup runs again only when composer.f(window) reports a change or
            // composer.N() returns l_2.a.
            if (windowChanged || remembered == l_2.a) {
                boolean blurEnabled = false;
                if (window != null) {
                    // 16 is SOFT_INPUT_ADJUST_RESIZE. The dim is removed whether or not blur is
                    // available.
                    window.setSoftInputMode(16);
                    window.setDimAmount(0.0f);
                    // isCrossWindowBlurEnabled exists only from API 31, so the version check must
                    // run first. 4 is FLAG_BLUR_BEHIND.
                    if (Build.VERSION.SDK_INT >= 31 && window.getWindowManager().isCrossWindowBlurEnabled()) {
                        window.addFlags(4);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        G1.c_2.A(attributes);
                        window.setAttributes(attributes);
                        blurEnabled = true;
                    }
                }
                remembered = Boolean.valueOf(blurEnabled);
                composer.j0(remembered);
            }
            composer.p(false);
            SearchComponents.SearchScreen(this.onClick, this.content, ((Boolean) remembered).booleanValue(), this.title, this.enabled, composer, 0);
        }
        return T5.o_2.a;
    }
}
