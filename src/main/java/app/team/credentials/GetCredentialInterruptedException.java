/*
 * Credential-retrieval failure with the interrupted type by default, or with a type the caller
 * gives.
 */
package app.team.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public final class GetCredentialInterruptedException extends GetCredentialException {
    public GetCredentialInterruptedException(String str) {
        super("android.credentials.GetCredentialException.TYPE_INTERRUPTED", str);
    }

    public GetCredentialInterruptedException(String str, String str2) {
        // The empty-type check runs after super, and only this overload has it.
        super(str, str2);
        if (str.length() <= 0) {
            throw new IllegalArgumentException("type must not be empty");
        }
    }

    public GetCredentialInterruptedException(String str, CharSequence charSequence) {
        super(str, charSequence);
    }
}
