/*
 * Credential-creation failure whose type is chosen by kind or given directly.
 */
package app.team.credentials;

import androidx.credentials.exceptions.CreateCredentialException;

public final class CreateCredentialTypedException extends CreateCredentialException {
    // kind 4 selects the unknown type, every other kind the interrupted type
    public CreateCredentialTypedException(String str, int kind) {
        super(kind == 4
                ? "android.credentials.CreateCredentialException.TYPE_UNKNOWN"
                : "android.credentials.CreateCredentialException.TYPE_INTERRUPTED", str);
    }

    /**
     * The empty-type check runs after the superclass constructor, so an empty type fails with
     * IllegalArgumentException once super has run.
     */
    public CreateCredentialTypedException(String str, String str2) {
        super(str, str2);
        if (str.length() <= 0) {
            throw new IllegalArgumentException("type must not be empty");
        }
    }

    /**
     * Unlike the String overload, this one does not check the type.
     */
    public CreateCredentialTypedException(String str, CharSequence charSequence) {
        super(str, charSequence);
    }
}
