/*
 * Click handler that first sets a Boolean Compose state to false and then starts a picker through
 * the stored launcher. Kind 0 launches with the photo picker configuration.
 */
package app.lira;

import app.ui.PhotoPickerConfig;

import java.util.concurrent.ConcurrentHashMap;

import androidx.compose.runtime.MutableState;

public final class PickerLaunchAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final androidx.activity.result.ActivityResultLauncher launcher;
    public final MutableState state;

    public PickerLaunchAction(int i, MutableState mutableState, androidx.activity.result.ActivityResultLauncher launcher) {
        this.kind = i;
        this.launcher = launcher;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConcurrentHashMap concurrentHashMap = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                this.launcher.launch(PhotoPickerConfig.createPhotoPickerConfig());
                return kotlin.Unit.INSTANCE;
            default:
                ConcurrentHashMap concurrentHashMap2 = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                this.launcher.launch(new String[]{"*/*"});
                return kotlin.Unit.INSTANCE;
        }
    }
}
