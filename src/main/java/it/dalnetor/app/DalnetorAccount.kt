package it.dalnetor.app

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.account.AuthApi
import app.account.AuthApi.toSession
import app.account.Session
import app.invite.DalnetorSession
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The signed-in account: its profile, kept in prefs ("sub", "refresh", "name", "email") so that
 * MainActivity restores it on start, and the callers waiting for a sign-in.
 */
object DalnetorAccount {
    lateinit var appContext: Context

    /** Where postForm sends its forms; runs and tests point it at the stand-in server. */
    @JvmStatic
    var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://auth.example"

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /** The signed-in profile; null while signed out. */
    @JvmField
    val profile = mutableStateOf<Profile?>(null)

    /** True while a profile is being restored or refreshed from the server. */
    @JvmField
    val profileState = mutableStateOf(false)

    /** Set when a caller needs a sign-in: the auth gate shows the sign-in sheet while it is true. */
    @JvmField
    val authRequested = mutableStateOf(false)

    /** True while a sign-in request runs. */
    @JvmField
    val authPendingState = mutableStateOf(false)

    /** Whether the account has a passkey; null when not known. */
    @JvmField
    val hasPasskey = mutableStateOf<Boolean?>(null)

    /** The session of the sign-in in progress or last completed in this process. */
    @JvmField
    var session: Session? = null

    private val waiting = ArrayList<(Result<Profile>) -> Unit>()

    data class Profile(val subject: String, val displayName: String, val email: String?)

    @JvmStatic
    fun prefs(): SharedPreferences = appContext.getSharedPreferences("dalnetor.account", Context.MODE_PRIVATE)

    @JvmStatic
    fun getProfile(): Profile? = profile.value

    /** Runs callback with the profile at once when signed in; otherwise asks for a sign-in and runs it after. */
    @JvmStatic
    fun whenSignedIn(context: Context, callback: (Result<Profile>) -> Unit) {
        val current = getProfile()
        if (current != null) {
            callback(Result.success(current))
            return
        }
        synchronized(waiting) { waiting.add(callback) }
        authRequested.value = true
    }

    /** Hands the signed-in profile to every caller waiting for a sign-in; a failure when there is none. */
    @JvmStatic
    fun resumePendingLogin() {
        val current = getProfile()
        val callbacks = synchronized(waiting) { ArrayList(waiting).also { waiting.clear() } }
        val result = if (current != null) Result.success(current) else Result.failure(IllegalStateException("not signed in"))
        for (callback in callbacks) callback(result)
    }

    /** Stores the session as the signed-in account and closes the sign-in. */
    @JvmStatic
    fun activate(session: Session) {
        this.session = session
        val name = session.name ?: "Vibe do ID"
        prefs().edit()
            .putString("sub", session.sub)
            .putString("refresh", session.token)
            .putString("name", name)
            .putString("email", session.email)
            .apply()
        profile.value = Profile(session.sub, name, session.email)
        authRequested.value = false
        // The comm session (people, chats, invites) is fetched for the new account.
        DalnetorSession.connect()
        resumePendingLogin()
    }

    @JvmStatic
    fun signOut() {
        val email = prefs().getString("lastEmail", null)
        prefs().edit().clear().putString("lastEmail", email).apply()
        session = null
        profile.value = null
        hasPasskey.value = null
        // The comm session belongs to the account and ends with it.
        DalnetorSession.logout()
    }

    /** Verifies an e-mail code (body: challenge, email, code, lang, name). */
    suspend fun login(body: JSONObject): Session = withContext(Dispatchers.IO) {
        authPendingState.value = true
        try {
            AuthApi.post("login", body).toSession()
        } finally {
            authPendingState.value = false
        }
    }

    class Passkeys(val items: List<JSONObject>)

    /** The account's passkeys, or null when they cannot be read. */
    fun passkeys(session: Session): Passkeys? = runCatching {
        val array = AuthApi.request("GET", "passkeys", session.token, null).getJSONArray("passkeys")
        Passkeys((0 until array.length()).map { array.getJSONObject(it) })
    }.getOrNull()

    /** Signs in with a passkey of this device. */
    suspend fun signInWithPasskey(activity: Activity) {
        authPendingState.value = true
        try {
            val options = withContext(Dispatchers.IO) { AuthApi.post("passkey/begin") }
            val assertion = AuthApi.signInWithPasskey(activity, options)
            val session = withContext(Dispatchers.IO) {
                AuthApi.post("passkey/finish", JSONObject().put("credential", assertion)).toSession()
            }
            activate(session)
        } finally {
            authPendingState.value = false
        }
    }

    /** Creates a passkey for the session's account, then activates the session. */
    suspend fun enrollPasskey(activity: Activity, session: Session?) {
        val current = session ?: return
        val options = withContext(Dispatchers.IO) { AuthApi.post("passkey/register/begin", JSONObject(), current.token) }
        val credential = AuthApi.createPasskey(activity, options)
        withContext(Dispatchers.IO) {
            AuthApi.post("passkey/register/finish", JSONObject().put("credential", credential), current.token)
        }
        hasPasskey.value = true
        activate(current)
    }

    /** Posts a form to the account host; returns the status code. */
    @JvmStatic
    fun postForm(path: String, fields: Map<String, String>): Int {
        val form = fields.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 15_000
            conn.readTimeout = 25_000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            return conn.responseCode
        } finally {
            conn.disconnect()
        }
    }
}
