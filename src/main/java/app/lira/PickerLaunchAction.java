package app.lira;

import app.ui.PhotoPickerConfig;

import java.util.concurrent.ConcurrentHashMap;

import Y.Y_2;

public final class PickerLaunchAction implements h6.a_2 {
    public final int kind;
    public final d.g_2 launcher;
    public final Y_2 state;

    public PickerLaunchAction(int i, Y_2 mutableState, d.g_2 launcher) {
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
                this.launcher.a(PhotoPickerConfig.createPhotoPickerConfig());
                return T5.o_2.a;
            default:
                ConcurrentHashMap concurrentHashMap2 = AttachmentUiKt.imageCache;
                this.state.setValue(Boolean.FALSE);
                this.launcher.a(new String[]{"*/*"});
                return T5.o_2.a;
        }
    }
}
