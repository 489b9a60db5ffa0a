package app.onboarding;

import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public final class NoOpTouchListener implements View.OnTouchListener {
    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reading the static field initialises OnboardingComposables on first use; the return
        // value does not depend on it.
        // Never consumes the touch event.
        return false;
    }
}
