/*
 * Runnable that updates a SelfieCamera's preview state, with the action picked by caseIndex. Case
 * 2 resets the TextureView transform to identity, marks the camera Running and schedules the
 * camera's stopRunnable on the main handler. Every other case only sets the state to None.
 */
package app.onboarding;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.TextureView;

public final class PreviewResetTask implements Runnable {

    public final SelfieCamera owner;

    public final int caseIndex;

    public PreviewResetTask(final SelfieCamera owner, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final int caseIndex = this.caseIndex;
        final SelfieCamera owner = this.owner;
        switch(caseIndex) {
            case 0:
                final CameraState none = CameraState.None;
                owner.state.setValue(none);
                return;
            case 1:
                owner.state.setValue(CameraState.None);
                return;
            case 2:
                final TextureView textureView = owner.textureView;
                // The transform is reset only when a TextureView is attached; the state change and
                // the scheduling happen either way.
                if (textureView != null) {
                    textureView.setTransform(new Matrix());
                }
                owner.state.setValue(CameraState.Running);
                final Handler mainHandler = owner.mainHandler;
                final Runnable stopRunnable = owner.stopRunnable;
                mainHandler.removeCallbacks(stopRunnable);
                // Removing the callback first keeps at most one stopRunnable pending. Repeated
                // runs therefore push it to 300 ms after the latest run.
                mainHandler.postDelayed(stopRunnable, 300L);
                return;
            default:
                owner.state.setValue(CameraState.None);
                return;
        }
    }
}
