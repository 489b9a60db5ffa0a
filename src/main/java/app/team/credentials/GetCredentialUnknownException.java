/*
 * Credential-retrieval failure with the fixed unknown type and the given message.
 */
package app.team.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public final class GetCredentialUnknownException extends GetCredentialException {
    public GetCredentialUnknownException(String str) {
        super("android.credentials.GetCredentialException.TYPE_UNKNOWN", str);
    }
}
