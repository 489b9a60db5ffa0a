/*
 * Credential-retrieval failure with the fixed user-cancelled type and the given message.
 */
package app.team.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public final class GetCredentialCancelledException extends GetCredentialException {
    public GetCredentialCancelledException(String str) {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", str);
    }
}
