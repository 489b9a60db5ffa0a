/*
 * Credential-creation failure with the fixed user-cancelled type and the given message.
 */
package app.team.credentials;

import androidx.credentials.exceptions.CreateCredentialException;

public final class CreateCredentialCancelledException extends CreateCredentialException {
    public CreateCredentialCancelledException(String str) {
        super("android.credentials.CreateCredentialException.TYPE_USER_CANCELED", str);
    }
}
