/*
 * Holds a login and password, turns them into UTF-8 JSON bytes, and masks the password in
 * toString.
 */
package app.vault

import org.json.JSONObject

data class Credentials(val login: String, val password: String) {
    fun toJsonBytes(): ByteArray =
        JSONObject().apply {
            put("login", login)
            put("password", password)
        }.toString().toByteArray(Charsets.UTF_8)

    override fun toString(): String = "Secret(login=$login, password=***)"
}
