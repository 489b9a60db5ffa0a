package app.ui;

import android.os.Build;
import android.provider.MediaStore;

public abstract class PhotoPickerConfig {
    public static x0.e_2 cachedVector;

    public static f.l_2 createPhotoPickerConfig() {
        int sdkInt = Build.VERSION.SDK_INT;
        // MediaStore is asked only on SDK 33 or later, or on SDK 30 or later when G1.E0_2.q() is
        // at least 2. On other devices the limit is Integer.MAX_VALUE.
        final int maxLimit = (sdkInt >= 33 || sdkInt >= 30 && G1.E0_2.q() >= 2 ? MediaStore.getPickImagesMaxLimit() : 2147483647);
        // The limit is queried again here but the result is not used.
        if(sdkInt >= 33 || sdkInt >= 30 && G1.E0_2.q() >= 2) {
            MediaStore.getPickImagesMaxLimit();
        }

        f.l_2 pickerConfig = new f.l_2();
        pickerConfig.a = g.c_2.a;
        if(sdkInt >= 33 || sdkInt >= 30 && G1.E0_2.q() >= 2) {
            MediaStore.getPickImagesMaxLimit();
        }

        // This later assignment replaces g.c_2.a.
        pickerConfig.a = g.d_2.a;
        pickerConfig.b = maxLimit;
        pickerConfig.c = g.b_2.a;
        return pickerConfig;
    }

    // Recreates the same exception kind for the given option and message.
    public static final Exception wrapException(N1.b_2 option, String callingPackage, Exception exception) throws P1.a_2 {
        if(exception instanceof O1.a_2) {
            return new O1.a_2(option, callingPackage);
        }
        if(exception instanceof O1.b_2) {
            return new O1.b_2(option, callingPackage);
        }
        throw new P1.a_2();
    }
}
