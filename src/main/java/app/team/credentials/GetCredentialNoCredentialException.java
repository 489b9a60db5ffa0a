/*
 * Credential-retrieval failure with the fixed no-credential type and the given message.
 */
package app.team.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public final class GetCredentialNoCredentialException extends GetCredentialException {
    public GetCredentialNoCredentialException(String str) {
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", str);
    }
}
