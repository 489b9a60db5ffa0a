/*
 * Credential-retrieval failure with the fixed get-credential-unsupported type and the given
 * message.
 */
package app.team.credentials;

import androidx.credentials.exceptions.GetCredentialException;

public final class GetCredentialUnsupportedException extends GetCredentialException {
    public GetCredentialUnsupportedException(String str) {
        super("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", str);
    }
}
