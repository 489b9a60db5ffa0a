/*
 * Routes push-notification intents to app screens and refreshes, keeps the device push token
 * registered with the server, and sends raw JSON requests to the core API. handleIntent checks the
 * intent in a fixed order and stops at the first case that applies. syncPushToken and setPushToken
 * share pushToken and registeredToken, so each access-token-and-push-token pair is queued for
 * upload once, on a single background thread. apiRequest blocks on the network and turns non-2xx
 * replies into ApiException.
 */
@file:JvmName("PushKt")
package app.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.connect.TeamRepository
import app.family.FamilyUtils
import app.family.ui.AppState
import app.home.AppStateHolders
import app.invite.PushTask
import app.invite.VibeStore
import app.invite.DalnetorSession
import app.lira.LiraManager
import app.ui.LocalizedStrings
import app.ui2.AppMode
import app.ui3.FixRequestStore
import app.ui3.RequestParser
import it.dalnetor.app.BootClock
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Latest push token from setPushToken; it stays null until that is first called, and syncPushToken
 * does nothing while it is null.
 */
@Volatile
private var pushToken: String? = null

/** JWT вместе с push-токеном, которые уже отправлены на сервер. */
@Volatile
internal var registeredToken: String? = null

/**
 * One background thread runs push-token uploads one at a time, in the order they are queued.
 */
private val executor = Executors.newSingleThreadExecutor()

/** The core API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
@Volatile
internal var apiBaseUrl: String = System.getProperty("dalnetor.backend") ?: "https://backend.example"

/** Raw JSON-запрос к ядру. Бросает ApiException. Не на главном потоке! */
internal fun apiRequest(method: String, body: org.json.JSONObject?, path: String): String {
    // path is appended to apiBaseUrl as is, so it must start with a slash.
    val url = URL("$apiBaseUrl$path")
    val conn = (url.openConnection() as HttpURLConnection).apply {
        // Method, timeouts and headers are set inside apply before the body is written, because
        // HttpURLConnection rejects request properties once the connection is open.
        requestMethod = method
        connectTimeout = 10_000
        readTimeout   = 20_000
        // The Authorization header is added only when the session has an access token; otherwise
        // the request goes out without one.
        val at = DalnetorSession.getAccessToken()
        if (at != null) {
            setRequestProperty("Authorization", "Bearer $at")
        }
        if (body != null) {
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            // Writing the body opens the connection, and use closes the stream before responseCode
            // is read.
            outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
    }
    val status = conn.responseCode
    // Codes below 400 are read from inputStream and all others from errorStream; a missing stream
    // or empty body gives an empty string.
    val text = (if (status < HttpURLConnection.HTTP_BAD_REQUEST) conn.inputStream else conn.errorStream)
        ?.bufferedReader()?.use { it.readText() } ?: ""
    if (status !in 200..299) {
        // A body that is not JSON makes detail null instead of throwing.
        val detail = runCatching { org.json.JSONObject(text).opt("detail") }.getOrNull()
        // The error code is a non-blank detail.code if present, then a string detail, then "HTTP
        // <status>". For example, 404 with body {"detail":"gone"} throws ApiException(404,
        // "gone"), and 500 with an HTML body gives "HTTP 500". 3xx replies also end up here.
        val code = (detail as? org.json.JSONObject)
            ?.optString("code", "").orEmpty().ifBlank { null }
            ?: (detail as? String)
            ?: "HTTP $status"
        throw ApiException(status, code)
    }
    return text
}

/** Канал уведомлений для вопросов по поручениям. */
internal fun createErrandsChannel(context: Context) {
    val manager = context.getSystemService(NotificationManager::class.java)!!
    // The channel is created only when none with this id exists, so its localized name and
    // description are taken only when it is first created.
    if (manager.getNotificationChannel("errands") == null) {
        val channel = NotificationChannel(
            "errands",
            LocalizedStrings.getLocalizedString("Вопросы Лиры"),
            NotificationManager.IMPORTANCE_HIGH,
        )
        channel.description =
            LocalizedStrings.getLocalizedString("Лира звонит по вашему поручению и ей нужен ваш ответ")
        manager.createNotificationChannel(channel)
    }
}

internal fun handleIntent(intent: Intent?) {
    intent ?: return
    val kind = intent.getStringExtra("kind")
    // Сначала пробуем разобрать данные пуша целиком
    val extras = intent.extras
    // A push whose extras RequestParser recognises becomes a permission request, and no later case
    // runs.
    if (extras != null) {
        // Extras that are not strings are mapped to null.
        val data = extras.keySet().associateWith { extras.get(it) as? String }
        val req = RequestParser.parse(data)
        if (req != null) {
            AppStateHolders.setPermissionRequest(req)
            intent.removeExtra("vibe")
            return
        }
    }
    // Both fix kinds need a request id, and the intent is dropped without one. Removing the id
    // makes a second pass over the same intent return here.
    if (kind == "fix_request" || kind == "fix_declined") {
        val id = intent.getStringExtra("request") ?: return
        intent.removeExtra("request")
        FixRequestStore.sentDraftId.value = id
        FixRequestStore.reload()
        return
    }
    // черновик
    val draftKind = intent.getStringExtra("kind")
    if (draftKind != null && draftKind.startsWith("vibe_")) {
        val draft = intent.getStringExtra("draft")
        if (draft != null) {
            // Before AppState is ready, the draft is stored through setSubtitle instead of the
            // state flow.
            if (AppState.ready) {
                AppState.stateFlow.value = draft
            } else {
                AppStateHolders.setSubtitle(draft)
            }
        }
        return
    }
    // вайб пространства команды
    if (intent.getStringExtra("kind") == "space_vibe") {
        // A blank or missing team id skips this case and lets the later checks run.
        val teamId = intent.getStringExtra("team")?.takeIf { it.isNotBlank() }
        if (teamId != null) {
            val state = intent.getStringExtra("state")
            val shareId = intent.getStringExtra("share")
            AppStateHolders.setScreen(AppMode.Home)
            AppStateHolders.dialogState.value = teamId
            // The toast gets the team and share ids only for a proposed share with a non-blank
            // share id.
            if (state == "proposed" && shareId != null && !shareId.isBlank()) {
                AppStateHolders.toastState.value = Pair(teamId, shareId)
            }
            TeamRepository.reload()
            val team = TeamRepository.getTeams().firstOrNull { it.id == teamId }
            // Family teams refresh through FamilyUtils; any other kind, or a team not found in the
            // list, is fetched with a no-op callback.
            if (team?.kind == "family") {
                FamilyUtils.refreshAll(teamId)
            } else {
                TeamRepository.fetchTeam({ _ -> Unit }, teamId)
            }
            // Removing kind stops this case from repeating if the same intent is handled again.
            intent.removeExtra("kind")
            return
        }
    }
    if (kind == "lira_chat") {
        AppStateHolders.setScreen(AppMode.Lira)
        LiraManager.refreshChat(true)
        return
    }
    // team_ kinds reload teams and kit_ kinds refresh vibes, and both open the We screen.
    if (kind != null && (kind.startsWith("team_") || kind.startsWith("kit_"))) {
        AppStateHolders.setScreen(AppMode.We)
        if (kind.startsWith("team_")) {
            TeamRepository.reload()
        } else {
            VibeStore.refreshVibes()
        }
        return
    }
    // Errand questions are matched by either the action or the kind; question_id may be null.
    if (intent.action == "it.dalnetor.app.ERRAND_QUESTION" || kind == "errand_question") {
        AlertManager.launch(intent.getStringExtra("question_id"), true)
    }
}

internal fun syncPushToken() {
    // Both a push token and an access token are required. The dedup key is their concatenation, so
    // a new login or a new push token queues a fresh upload.
    val token = pushToken ?: return
    val jwt = DalnetorSession.getAccessToken() ?: return
    val fullToken = jwt + token
    if (registeredToken == fullToken) return
    // The key is stored before the upload is queued, so repeated calls for the same pair queue
    // only one upload.
    registeredToken = fullToken
    executor.execute(PushTask(token, jwt, 2))
}

internal fun setPushToken(token: String) {
    // A changed token clears the stored key, so the next sync cannot match the old pair.
    if (token != pushToken) registeredToken = null
    pushToken = token
    BootClock.recordStep("push.token")
    syncPushToken()
}
