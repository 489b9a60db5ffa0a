/*
 * Keeps the vault's screen state in Compose state objects and runs network work on one
 * single-thread worker. fetchPending starts a PendingFetcher, whose results come back through
 * mainHandler, and runAsync loads one item the same way. dismissedIds records closed forms and
 * requests; dismiss intents and sign-out clear it.
 */
package app.vault

import java.net.HttpURLConnection
import app.ui.LocalizedStrings
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import app.call.ApiException
import app.family2.TeamActionException
import app.invite.DalnetorSession
import app.call.apiRequest
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object VaultManager {
    @JvmField
    val formsState = mutableStateOf(emptyList<VaultForm>())
    @JvmField
    val requests = mutableStateOf(emptyList<VaultRequest>())
    @JvmField
    val items = mutableStateOf(emptyList<VaultItem>())
    @JvmField
    val state = mutableStateOf<VaultSheet?>(null)

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One thread means pending fetches and item loads run one after another, never at once.
     */
    @JvmField
    val worker: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    val dismissedIds = LinkedHashSet<String>()

    /**
     * Volatile because fetchPending sets it on the calling thread while PendingFetcher clears it
     * on the worker.
     */
    @Volatile
    var fetching = false

    /**
     * Weak, so this reference does not keep the activity alive; requireActivity throws once it is
     * gone.
     */
    var activityRef: WeakReference<FragmentActivity> = WeakReference(null)

    val requireActivity: FragmentActivity
        get() = activityRef.get() ?: throw TeamActionException(LocalizedStrings.getLocalizedString("Приложение не на экране"))

    @JvmStatic fun refresh() = fetchPending(notify = false)

    fun handleDismissIntent(intent: Intent?) {
        if (intent == null) return
        val kind = intent.getStringExtra("kind") ?: return
        if (!kind.startsWith("vault_")) return
        val id = intent.getStringExtra("id")
        // An intent without id clears all dismissals; with an id only that one is forgotten, so it
        // can show again.
        if (id == null) dismissedIds.clear() else dismissedIds.remove(id)
        fetchPending(notify = true)
    }

    fun runAsync(callback: (Any?) -> Any?, id: String) {
        worker.execute { deliver(callback, id) }
    }

    @JvmStatic
    fun dismissCurrentRequest() {
        when (val current = state.value) {
            is FormSheet -> dismissedIds += current.form.id
            is RequestSheet -> dismissedIds += current.request.id
            // With no sheet open nothing is recorded, but the state is still reset.
            null -> Unit
        }
        setState(null)
    }

    @JvmStatic
    fun userMessage(e: Throwable): String {
        // Order matters: 401 and REQUEST_NOT_OPEN are caught before the general 4xx case, which
        // shows the server message, and any other ApiException gets the connection hint.
        if (e is ApiException && e.code == HttpURLConnection.HTTP_UNAUTHORIZED) return LocalizedStrings.getLocalizedString("Войдите снова")
        if (e is ApiException && e.message == "REQUEST_NOT_OPEN") return LocalizedStrings.getLocalizedString("Запрос уже закрыт")
        if (e is ApiException && e.code in 400..499) return LocalizedStrings.getLocalizedString("Не принято: {0}", e.message)
        if (e is ApiException) return LocalizedStrings.getLocalizedString("Не отправилось. Проверьте связь и попробуйте ещё раз.")
        return e.message ?: e.javaClass.simpleName
    }

    @JvmStatic fun fetchPending(notify: Boolean) {
        // Without a token the vault is cleared on the main thread and the fetching flag is left
        // untouched.
        if (DalnetorSession.getAccessToken() == null) {
            mainHandler.post(::dropExpiredSession)
            return
        }
        if (fetching) return
        fetching = true
        worker.execute(PendingFetcher(notify))
    }

    fun setState(sheet: VaultSheet?) {
        state.value = sheet
    }

    /** Fetches item [id] with its sealed blob (GET /api/vault/items/{id}); [callback] gets the Result on the main thread. */
    private fun deliver(callback: (Any?) -> Any?, id: String) {
        val result = runCatching { parseRequest(JSONObject(apiRequest("GET", null, "/api/vault/items/$id"))) }
        mainHandler.post { callback(result) }
    }

    /** Signed out: nothing of the vault stays on screen. */
    private fun dropExpiredSession() {
        formsState.value = emptyList()
        requests.value = emptyList()
        items.value = emptyList()
        dismissedIds.clear()
        setState(null)
    }

    fun parseInstant(value: String?): Long? {
        // Rejects the literal "null" as well as blanks; text Instant.parse refuses is retried as
        // an OffsetDateTime, and text both refuse gives null.
        if (value.isNullOrBlank() || value == "null") return null
        return runCatching { Instant.parse(value).toEpochMilli() }.recoverCatching {
            OffsetDateTime.parse(value).toInstant().toEpochMilli()
        }.getOrNull()
    }

    fun formatTime(millis: Long): String {
        val zone = ZoneId.systemDefault()
        val moment = Instant.ofEpochMilli(millis).atZone(zone)
        val today = LocalDate.now(zone)
        val hhmm = "%02d:%02d".format(moment.hour, moment.minute)
        val day = moment.toLocalDate()
        // Today and yesterday get a localized word; any other day, future ones included, shows the
        // unpadded day and a two-digit month, with no year.
        return when (day) {
            today -> LocalizedStrings.getLocalizedString("сегодня, {0}", hhmm)
            today.minusDays(1) -> LocalizedStrings.getLocalizedString("вчера, {0}", hhmm)
            else -> "${moment.dayOfMonth}.${"%02d".format(moment.monthValue)}, $hhmm"
        }
    }
}
