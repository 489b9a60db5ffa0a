/*
 * Provides three index guards that throw on out-of-range input, a mapper that turns a type string
 * plus message into a GetCredentialException, and a lazily filled ErrorOutline icon. The mapper
 * matches the string exactly against fixed keys, builds the matching DOM error, and hands it to
 * PhotoPickerConfig.wrapException along with a GetPublicKeyCredentialDomException prototype. Any
 * type string with no match ends up as a GetCredentialCustomException. The icon getter reads the
 * public static cache first and fills it only when it is null.
 */
package app.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ErrorOutlineKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.credentials.exceptions.GetCredentialCustomException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.domerrors.*;
import androidx.credentials.exceptions.domerrors.UnknownError;
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException;
import androidx.credentials.internal.FrameworkClassParsingException;

public abstract class ErrorIcons {
    /**
     * Starts null and is filled by the first createErrorOutline call. Because the field is public,
     * outside code can replace it, and setting it to null makes the next call fetch the icon
     * again.
     */
    public static ImageVector errorOutlineCache;



    /**
     * Element indexes are valid only in 0 to size-1. For example, index 3 with size 3 throws.
     */
    public static final void checkElementIndex(int index, int size) {
        if(index >= 0 && index < size) {
            return;
        }

        throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
    }

    /**
     * Positions also allow index == size, so index 3 with size 3 passes. This form suits insertion
     * points and end markers.
     */
    public static final void checkPositionIndex(int index, int size) {
        if(index >= 0 && index <= size) {
            return;
        }

        throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
    }

    public static final void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        // Bounds are tested before order, so fromIndex -1 with toIndex -5 throws
        // IndexOutOfBoundsException rather than IllegalArgumentException.
        if(fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(new StringBuilder("fromIndex: ").append(fromIndex).append(", toIndex: ").append(toIndex).append(", size: ")
                    .append(size).toString());
        }

        // An empty range with fromIndex == toIndex passes. For example, 5 and 3 with size 10 reach
        // this line and throw IllegalArgumentException.
        if(fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    // Maps a DOM exception type to the matching credential exception; unrecognised types
    // fall back to an exception carrying the raw type and message.
    public static GetCredentialException fromDomException(String errorType, String msg) {
        try {
            // The prototype is used only for its type: wrapException picks the Get variant of the
            // DOM exception from it, and the UnknownError inside it is never returned.
            GetPublicKeyCredentialDomException exception = new GetPublicKeyCredentialDomException(new UnknownError(), null);
            // Matching is exact and case-sensitive, so a key missing its prefix falls through to
            // the custom exception. A null errorType makes the String switch throw
            // NullPointerException, and the catch below does not handle that.
            switch(errorType) {
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR": {
                    // msg goes into the second argument of wrapException and becomes the message
                    // of the new exception.
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NotAllowedError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new WrongDocumentError(), msg, exception);
                }
            }

            // The two switches check separate keys, so splitting the cases across them does not
            // change which error is chosen.
            switch(errorType) {
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new AbortError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new ConstraintError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new DataCloneError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new DataError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new EncodingError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new HierarchyRequestError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new InUseAttributeError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new InvalidCharacterError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new InvalidModificationError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new InvalidNodeTypeError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new InvalidStateError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NamespaceError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NetworkError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NoModificationAllowedError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NotFoundError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NotReadableError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new NotSupportedError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new OperationError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new OptOutError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new QuotaExceededError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new ReadOnlyError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new SecurityError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new SyntaxError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new TimeoutError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new TransactionInactiveError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR": {
                    // An explicit unknown-error key gives a DOM exception wrapping UnknownError,
                    // which differs from the custom exception produced for an unrecognised key.
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new UnknownError(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR": {
                    return (GetCredentialException) PhotoPickerConfig.wrapException(new VersionError(), msg, exception);
                }
            }

            // Reaching this point means no key matched. The throw sends control to the catch
            // block, which is the single fallback route.
            throw new FrameworkClassParsingException();
        }
        catch(FrameworkClassParsingException unrecognized) {
            // The custom exception keeps the raw errorType and msg. This block also handles a
            // FrameworkClassParsingException raised inside wrapException.
            return new GetCredentialCustomException(errorType, msg);
        }
    }

    public static final ImageVector createErrorOutline() {
        // Reading the field once into a local means the null test and the return use the same
        // value.
        ImageVector cached = errorOutlineCache;
        if(cached != null) {
            return cached;
        }

        ImageVector vector = ErrorOutlineKt.getErrorOutline(Icons.Outlined.INSTANCE);
        // The icon is stored before it is returned, so later calls skip fetching it from
        // Icons.Outlined.
        errorOutlineCache = vector;
        return vector;
    }
}
