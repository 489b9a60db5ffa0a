/*
 * Callback that starts the captured activity-result launcher with a photo picker configuration.
 */
package app.onboarding;

import app.ui.PhotoPickerConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValueDispatcher implements Function0 {
    public final androidx.activity.compose.ManagedActivityResultLauncher callback;
    /**
     * Stored but with no effect on the outcome, since every value launches the same picker.
     */
    public final int kind;

    public ValueDispatcher(androidx.activity.compose.ManagedActivityResultLauncher callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0:
                // createPhotoPickerConfig is called again on each invoke. The result of the launch
                // is not handled here.
                callback.launch(PhotoPickerConfig.createPhotoPickerConfig());
                break;
            default:
                callback.launch(PhotoPickerConfig.createPhotoPickerConfig());
                break;
        }
        return Unit.INSTANCE;
    }
}
