/*
 * Adapts BiometricPrompt results to one callback of type (Any?) -> Unit, shaping each outcome by
 * kind, which is fixed at construction. Kind 0 reports a confirmation method string on success and
 * null on error. Kind 1 reports a Result<Cipher>. Any other kind reports a reason string on error
 * and null on success. Each event invokes callback once.
 */
package app.shop

import androidx.biometric.BiometricPrompt
import app.family2.TeamActionException
import app.ui.LocalizedStrings
import app.vault.SilentFailureException
import javax.crypto.Cipher

/**
 * Reports authentication results to [callback]; [kind] selects the form of the result.
 */
internal class AuthCallback : BiometricPrompt.AuthenticationCallback {
    private val kind: Int
    private val callback: (Any?) -> Unit

    constructor(callback: (Any?) -> Unit, kind: Int) {
        this.kind = kind
        this.callback = callback
    }

    override fun onAuthenticationError(code: Int, sequence: CharSequence) {
        when (kind) {
            0 -> {
                this.callback.invoke(null)
                return
            }

            1 -> {
                // Codes 10, 13 and 5 become a SilentFailureException with localized text; every
                // other code becomes a TeamActionException carrying the prompt's own message.
                val e = if (code == 10 || code == 13 || code == 5) SilentFailureException(
                    LocalizedStrings.getLocalizedString("Отменено")
                ) else TeamActionException(sequence.toString())
                val failure = Result.failure<Cipher>(e)
                this.callback.invoke(failure)
                return
            }

            else -> {
                // Example: code 12 gives "unavailable", while code 7, or any code other than 1,
                // 11, 12 and 14, gives "cancelled".
                val reason = if (code == 1 || code == 14 || code == 11 || code == 12) "unavailable" else "cancelled"
                this.callback.invoke(reason)
                return
            }
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        when (kind) {
            0 -> {
                // Only authentication type 2 is reported as "face_id"; any other type is reported
                // as "passcode".
                val str = if (result.authenticationType == 2) "face_id" else "passcode"
                this.callback.invoke(str)
                return
            }

            1 -> {
                val cryptoObject = result.cryptoObject
                val p: Cipher? = (if (cryptoObject == null) null else cryptoObject.cipher)
                val o: Result<Cipher> =
                    if (p == null) Result.failure(TeamActionException(LocalizedStrings.getLocalizedString("Проверка прошла без ключа"))) else Result.success(p)
                this.callback.invoke(o)
                return
            }

            else -> {
                this.callback.invoke(null)
                return
            }
        }
    }
}
