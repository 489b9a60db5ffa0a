// Stand-in backend: the account's own routes. POST /api/comm/session trades the token of an
// e-mail sign-in ("token") for a session token of the same account, as the app does on start and
// after signing in; an unknown token answers 401 "relogin". Passkeys (/api/auth/passkey...): the
// server side of WebAuthn, options out and responses checked (challenge, credential, signature with
// the public key the registration sent); the credential itself is the device's, which this host has not.
package standin.backend

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal fun BackendServer.commSession(input: JSONObject): BackendServer.Reply {
    Thread.sleep(sessionDelay)
    val sub = tokens[input.optString("token")] ?: return BackendServer.Reply(401, JSONObject().put("detail", "relogin").toString())
    val session = UUID.randomUUID().toString().replace("-", "")
    tokens[session] = sub
    return BackendServer.Reply(200, JSONObject().put("session", session).toString())
}

/** The passkeys of one server's accounts: registered credentials and the challenges given out. */
internal class PasskeyRoutes(private val server: BackendServer) {
    companion object {
        private val all = ConcurrentHashMap<BackendServer, PasskeyRoutes>()
        fun of(server: BackendServer): PasskeyRoutes = all.getOrPut(server) { PasskeyRoutes(server) }
        private const val RP = "localhost"
    }

    private class Key(val sub: String, val id: String, val publicKey: ByteArray, val alg: Int, val created: Long)
    private val keys = ConcurrentHashMap<String, Key>()
    /** Challenges given out: to an account for a registration, to "" for a sign-in. */
    private val challenges = ConcurrentHashMap<String, String>()

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    private fun unb64(text: String) = Base64.getUrlDecoder().decode(text.trimEnd('='))
    private fun refused(code: String) = BackendServer.Reply(400, JSONObject().put("detail", JSONObject().put("code", code)).toString())
    private fun challenge(owner: String) = b64(server.newToken().toByteArray()).also { challenges[it] = owner }

    /** The client data of [credential] if it is of [type] and answers a challenge given to [owner]. */
    private fun clientData(credential: JSONObject, type: String, owner: String): JSONObject? {
        val data = runCatching { JSONObject(String(unb64(credential.getJSONObject("response").getString("clientDataJSON")))) }.getOrNull() ?: return null
        if (data.optString("type") != type || challenges[data.optString("challenge")] != owner) return null
        challenges.remove(data.optString("challenge"))
        return data
    }

    fun route(method: String, path: String, account: BackendServer.Account?, input: JSONObject): BackendServer.Reply? {
        val credential = input.optJSONObject("credential") ?: JSONObject()
        return when ("$method $path") {
            "POST /api/auth/passkey/begin" -> server.json(
                JSONObject().put("challenge", challenge("")).put("rpId", RP).put("timeout", 60000)
                    .put("userVerification", "required").put("allowCredentials", JSONArray()),
            )
            "POST /api/auth/passkey/finish" -> {
                val key = keys[credential.optString("id")] ?: return refused("unknown_passkey")
                clientData(credential, "webauthn.get", "") ?: return refused("invalid_passkey")
                val response = credential.getJSONObject("response")
                val signed = unb64(response.optString("authenticatorData")) +
                    MessageDigest.getInstance("SHA-256").digest(unb64(response.getString("clientDataJSON")))
                val valid = runCatching {
                    val rsa = key.alg == -257
                    val publicKey = KeyFactory.getInstance(if (rsa) "RSA" else "EC").generatePublic(X509EncodedKeySpec(key.publicKey))
                    Signature.getInstance(if (rsa) "SHA256withRSA" else "SHA256withECDSA").run {
                        initVerify(publicKey); update(signed); verify(unb64(response.getString("signature")))
                    }
                }.getOrDefault(false)
                val user = server.accounts[key.sub]
                if (!valid || user == null) return refused("invalid_passkey")
                val token = server.newToken().also { server.tokens[it] = user.sub }
                server.json(JSONObject().put("token", token).put("sub", user.sub).put("name", user.name).put("email", user.email))
            }
            "POST /api/auth/passkey/register/begin" -> {
                val user = account ?: return BackendServer.Reply(401, server.detail("relogin"))
                server.json(
                    JSONObject().put("challenge", challenge(user.sub)).put("rp", JSONObject().put("id", RP).put("name", "Vibe do"))
                        .put("user", JSONObject().put("id", b64(user.sub.toByteArray())).put("name", user.email).put("displayName", user.name))
                        .put("pubKeyCredParams", JSONArray().put(JSONObject().put("type", "public-key").put("alg", -7)).put(JSONObject().put("type", "public-key").put("alg", -257)))
                        .put("timeout", 60000).put("attestation", "none")
                        .put("excludeCredentials", JSONArray(keys.values.filter { it.sub == user.sub }.map { JSONObject().put("type", "public-key").put("id", it.id) }))
                        .put("authenticatorSelection", JSONObject().put("residentKey", "required").put("userVerification", "required")),
                )
            }
            "POST /api/auth/passkey/register/finish" -> {
                val user = account ?: return BackendServer.Reply(401, server.detail("relogin"))
                clientData(credential, "webauthn.create", user.sub) ?: return refused("invalid_passkey")
                val response = credential.getJSONObject("response")
                val publicKey = response.optString("publicKey").takeIf { it.isNotEmpty() } ?: return refused("invalid_passkey")
                val key = Key(user.sub, credential.getString("id"), unb64(publicKey), response.optInt("publicKeyAlgorithm", -7), System.currentTimeMillis())
                keys[key.id] = key
                server.json(JSONObject().put("id", key.id).put("created_at", key.created))
            }
            "GET /api/auth/passkeys" -> {
                val user = account ?: return BackendServer.Reply(401, server.detail("relogin"))
                server.json(JSONObject().put("passkeys", JSONArray(keys.values.filter { it.sub == user.sub }.map { JSONObject().put("id", it.id).put("created_at", it.created) })))
            }
            else -> null
        }
    }
}
