package app.family.ui

import android.net.Uri

/**
 * What a sign-in page sends back to the app (the query of its redirect): a [code] on success, else
 * [error] and its [errorDescription] (ActionTask 2 and 9 act on it).
 */
data class AuthResult(val code: String?, val error: String?, val errorDescription: String?) {
    fun isSuccess(): Boolean = error == null

    companion object {
        /** Reads code, error and error_description from the redirect [uri]. */
        @JvmStatic
        fun from(uri: Uri): AuthResult =
            AuthResult(uri.getQueryParameter("code"), uri.getQueryParameter("error"), uri.getQueryParameter("error_description"))
    }
}
