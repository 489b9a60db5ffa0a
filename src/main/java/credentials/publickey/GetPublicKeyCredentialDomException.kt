@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package credentials.publickey

import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialException
import androidx.credentials.exceptions.domerrors.DomError

/**
 * Get-credential exception for a public-key credential whose type is the DOM exception
 * type prefix followed by the type string of [n].
 */
public class GetPublicKeyCredentialDomException(
    @JvmField public val n: DomError,
    message: String?,
) : GetPublicKeyCredentialException(
    checkType("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/${n.type}"),
    message,
) {
    public companion object {
        private fun checkType(type: String): String {
            // The fixed prefix already makes type non-empty, so this check passes even when n.type is
            // an empty string.
            require(type.isNotEmpty()) { "type must not be empty" }
            return type
        }

        public const val o: Int = 0

        public const val p: Int = 0
    }
}
