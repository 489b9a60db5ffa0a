package app.ui;

import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.credentials.exceptions.domerrors.DomError;
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException;
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException;
import androidx.credentials.internal.FrameworkClassParsingException;

public abstract class PhotoPickerConfig {
    public static ImageVector cachedVector;

    public static PickVisualMediaRequest createPhotoPickerConfig() {
        int sdkInt = Build.VERSION.SDK_INT;
        // MediaStore is asked only on SDK 33 or later, or on SDK 30 or later when SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) is
        // at least 2. On other devices the limit is Integer.MAX_VALUE.
        final int maxLimit = (sdkInt >= 33 || sdkInt >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2 ? MediaStore.getPickImagesMaxLimit() : 2147483647);
        // The limit is queried again here but the result is not used.
        if(sdkInt >= 33 || sdkInt >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            MediaStore.getPickImagesMaxLimit();
        }

        PickVisualMediaRequest.Builder pickerConfig = new PickVisualMediaRequest.Builder();
        pickerConfig.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
        if(sdkInt >= 33 || sdkInt >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            MediaStore.getPickImagesMaxLimit();
        }

        // This later assignment keeps ImageOnly. The request of this library version carries only
        // the media type, so maxLimit goes unused.
        pickerConfig.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
        return pickerConfig.build();
    }

    // Recreates the same exception kind for the given option and message.
    public static final Exception wrapException(DomError option, String callingPackage, Exception exception) throws FrameworkClassParsingException {
        if(exception instanceof CreatePublicKeyCredentialDomException) {
            return new CreatePublicKeyCredentialDomException(option, callingPackage);
        }
        if(exception instanceof GetPublicKeyCredentialDomException) {
            return new GetPublicKeyCredentialDomException(option, callingPackage);
        }
        throw new FrameworkClassParsingException();
    }
}
