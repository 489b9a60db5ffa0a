/*
 * Holds process-wide session state as Compose mutable states, including the access token, profile,
 * contacts, ringing flag, error message, incoming call and call notice, alongside static helpers
 * that read and change it. connect chooses between signing in from the DalnetorAccount profile
 * when no token exists and, when one does, refreshing and starting the one-time sync. logout
 * clears those same states and the stored session. request makes blocking HTTP calls against
 * baseUrl and turns status codes into exceptions, so it has to run off the main thread, for
 * example on executor. app must be assigned before prefs, share, stopRinging or open use it.
 */
package app.invite

import app.family.ui.DraftsStore
import app.ui.LocalizedStrings
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.Ringtone
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import androidx.compose.runtime.mutableStateOf
import app.dispatch.DispatchRunnable
import app.dispatch.TaggedRunnable
import app.family.ui.ConnectDeviceLambda
import app.onboarding.AppLanguage
import app.ui3.FixRequestStore
import app.ui3.VibeSync
import it.dalnetor.app.DalnetorAccount
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import one.messaging.chatkit.SozvChatKit
import one.sozv.chatkit.call.SozvTenantCall
import org.json.JSONObject

object DalnetorSession {
  /** The comm API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
  @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://backend.example"
  @JvmStatic
  lateinit var app: Context
  /**
   * Volatile, so a write on one thread is seen by the others. connect sets it so that
   * BackgroundTask2(5) starts only once, until logout resets it.
   */
  @Volatile var syncStarted = false
  var ringtone: Ringtone? = null
  @JvmField
  val accessToken = mutableStateOf(null as String?)
  val currentProfile = mutableStateOf(null as Person?)

  /** The contact the chat kit selected (CallActionTask 14), before the session refresh. */
  @JvmField
  val selectedIdState = mutableStateOf<String?>(null)
  @JvmField
  val contacts = mutableStateOf(emptyList<Person>())
  val ringing = mutableStateOf(false)
  val errorMessage = mutableStateOf(null as String?)
  @JvmField
  val incomingCall = mutableStateOf(null as BaseItem?)
  @JvmField
  val mainHandler: Handler = Handler(Looper.getMainLooper())
  @JvmField
  val executor = Executors.newCachedThreadPool()
  @JvmField
  var pendingCalls = emptyList<String>()
  @JvmField
  val callNotice = mutableStateOf(null as EndpointPair?)

  @JvmStatic
  fun parseAvatarUrl(o: JSONObject): String? {
      if (!o.isNull("avatar_url")) {
        val url = o.optString("avatar_url", "")!!
        // Only secure avatar links are accepted.
        if (url.startsWith("https://")) {
          return url
        }
      }
      return null
  }

  @JvmStatic
  fun parseAvatarVersion(o: JSONObject): Int? {
      if (o.isNull("avatar_v")) {
        return null
      }
      // A value that can't be read as an int counts as 0, and values of 0 or less return null. For
      // example, 3 gives 3, while -1 gives null.
      val version = try {
        o.getInt("avatar_v")
      } catch (e: Exception) {
        0
      }
      return if (version > 0) version else null
  }

  @JvmStatic
  fun startCall(sub: String, video: Boolean) {
      if (!isLoggedIn()) {
        showError(LocalizedStrings.getLocalizedString("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0447\u0435\u0440\u0435\u0437 Vibe do ID, \u0447\u0442\u043e\u0431\u044b \u0437\u0432\u043e\u043d\u0438\u0442\u044c \u0438 \u043f\u0438\u0441\u0430\u0442\u044c"))
        return
      }
      // A call is already running: bring it to the front instead of starting another.
      if (BrainCatalog.isBusy) {
        SozvTenantCall.expand(BrainCatalog.appContext)
        return
      }
      BrainCatalog.setCallInProgress(true)
      BrainCatalog.requestPermissions(ConnectDeviceLambda(1, sub, video) as (Boolean) -> Unit, video)
  }

  @JvmStatic
  fun onCallStatus(status: String) {
      // With pendingCalls [a, b] and status "declined", a is dropped, callNotice pairs a's and b's
      // Person, and TaggedRunnable(12, notice, b) is posted 4 s later. With only [a] left, the
      // queue empties and nothing more happens.
      if (!pendingCalls.isEmpty()) {
        if (status != "declined" && status != "missed") {
          pendingCalls = emptyList()
          return
        }
        val current = pendingCalls.first()
        pendingCalls = pendingCalls.drop(1)
        val next = pendingCalls.firstOrNull()
        if (next != null) {
          val notice = EndpointPair(findPerson(current), findPerson(next))
          callNotice.value = notice
          mainHandler.postDelayed(TaggedRunnable(12, notice, next), 4000L)
          return
        }
      }
  }

  @JvmStatic
  fun findPerson(sub: String): Person {
      val contact = getContacts().firstOrNull { it.sub == sub }
      if (contact != null) {
        return contact
      }
      // Not a contact: look among kit members, else show a placeholder.
      val kits = VibeStore.listState.value + listOfNotNull(VibeStore.getType())
      val members = ArrayList<Participant>()
      for (kit in kits) {
        members.addAll(kit.video)
      }
      val member = members.firstOrNull { it.subject == sub }
      return member?.toModel()
        ?: Person(sub, LocalizedStrings.getLocalizedString("\u0411\u043b\u0438\u0437\u043a\u0438\u0439"), 210, false)
  }

  @JvmStatic
  fun getProfile(): Person? = currentProfile.value

  @JvmStatic
  fun getContacts(): List<Person> = contacts.value

  @JvmStatic
  fun isLoggedIn(): Boolean = getAccessToken() != null

  @JvmStatic
  fun getAccessToken(): String? = accessToken.value

  @JvmStatic
  fun open(item: BaseItem?) {
      if (!isLoggedIn()) {
        showError(LocalizedStrings.getLocalizedString("\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0447\u0435\u0440\u0435\u0437 Vibe do ID, \u0447\u0442\u043e\u0431\u044b \u0437\u0432\u043e\u043d\u0438\u0442\u044c \u0438 \u043f\u0438\u0441\u0430\u0442\u044c"))
        return
      }
      // A ChatRoute only updates the subscription. Any other item first dismisses an open chat
      // kit; only when a thread id is cached are both caches cleared and CallActionTask 12 queued.
      // After that, incomingCall is set.
      if (item is ChatRoute) {
        SubscriptionCache.setSubscription(app, item.sub)
        return
      }
      val openChatId = SubscriptionCache.cachedOptions
      if (openChatId != null) {
        SozvChatKit.dismiss(openChatId)
        val openThreadId = SubscriptionCache.cachedContact
        if (openThreadId != null) {
          SubscriptionCache.cachedContact = null
          SubscriptionCache.cachedOptions = null
          SubscriptionCache.executor.execute(CallActionTask(openThreadId, 12))
        }
      }
      incomingCall.value = item
  }

  @JvmStatic
  fun parsePerson(json: JSONObject): Person {
      // sub and name are required, and getString throws if either is missing.
      val sub: String = json.getString("sub")
      val name: String = json.getString("name")
      // Absent or mistyped fields fall back to defaults: hue 0, online false, favorite true,
      // unread 0, team and blocked false.
      val hue = try {
        json.getInt("hue")
      } catch (e: Exception) {
        0
      }
      val online = try {
        json.getBoolean("online")
      } catch (e: Exception) {
        false
      }
      val favorite = try {
        json.getBoolean("favorite")
      } catch (e: Exception) {
        true
      }
      var circle: String? = json.optString("circle", "")!!
      // A blank circle or the literal text "null" is stored as null.
      if (circle!!.isBlank() || circle == "null") {
        circle = null
      }
      val unread = try {
        json.getInt("unread")
      } catch (e: Exception) {
        0
      }
      var last: LastMessage? = null
      val lastJson = json.optJSONObject("last")
      // last is parsed only when "last" is a JSON object; its missing text, kind and at fields
      // become empty strings.
      if (lastJson != null) {
        val text = lastJson.optString("text", "")
        val kind = lastJson.optString("kind", "")
        val mine = try {
          lastJson.getBoolean("mine")
        } catch (e: Exception) {
          false
        }
        val at: String = lastJson.optString("at", "")
        last = LastMessage(text, kind, mine, at)
      }
      val avatarUrl = parseAvatarUrl(json)
      val avatarVersion = parseAvatarVersion(json)
      val team = try {
        json.getBoolean("team")
      } catch (e: Exception) {
        false
      }
      val blocked = try {
        json.getBoolean("blocked")
      } catch (e: Exception) {
        false
      }
      return Person(sub, name, hue, online, favorite, circle, unread, last, avatarUrl, avatarVersion, team, blocked)
  }

  @JvmStatic
  fun prefs(): SharedPreferences = app.getSharedPreferences("dalnetor.comm", Context.MODE_PRIVATE)

  @JvmStatic
  fun refresh() {
      // Queues the refresh on executor and returns at once.
      executor.execute(BackgroundTask2(9))
  }

  @JvmStatic
  @JvmOverloads
  fun request(method: String, path: String, body: JSONObject? = null, auth: Boolean = true): JSONObject {
      val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
      connection.requestMethod = method
      connection.connectTimeout = 10000
      connection.readTimeout = 20000
      if (auth) {
        val token = getAccessToken()
        if (token != null) {
          connection.setRequestProperty("Authorization", "Bearer $token")
        }
      }
      connection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
      if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
      }
      val code = connection.responseCode
      // Codes from 400 up are read from errorStream, which may be null; in that case the text
      // stays empty.
      val stream = if (code < HttpURLConnection.HTTP_BAD_REQUEST) connection.inputStream else connection.errorStream
      val text = if (stream != null) {
        stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
      } else {
        ""
      }
      // An unparsable body is treated as an empty object.
      val json = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
      // 2xx returns the parsed body, 401 throws ReloginException, and 404 throws the fixed
      // localized message. Any other code, including 3xx, throws detail or the server-error text
      // formatted with the code; for example, a 500 with no detail gives the text with 500.
      if (code in 200..299) {
        return json
      }
      if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
        throw ReloginException()
      }
      if (code != HttpURLConnection.HTTP_NOT_FOUND) {
        // The server puts its error message in "detail".
        val detail = json.optString("detail", "")
        throw Exception(
          if (detail.isBlank()) {
            LocalizedStrings.getLocalizedString("\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0430 {0}", code)
          } else {
            detail
          },
        )
      }
      throw Exception(LocalizedStrings.getLocalizedString("\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u043e \u0438\u043b\u0438 \u0443\u0436\u0435 \u043f\u0440\u0438\u043d\u044f\u0442\u043e"))
  }

  @JvmStatic
  fun markRinging() {
      ringing.value = true
  }

  @JvmStatic
  fun showError(message: String?) {
      errorMessage.value = message
  }

  @JvmStatic
  fun share(text: String?) {
      runCatching {
        val intent = Intent("android.intent.action.SEND").setType("text/plain")
          .putExtra("android.intent.extra.TEXT", text)
        // app is a plain Context, so the chooser needs FLAG_ACTIVITY_NEW_TASK to start.
        // runCatching swallows any failure to launch.
        app.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
  }

  @JvmStatic
  fun logout() {
      // Removing the stored session and the token makes isLoggedIn false, and resetting
      // syncStarted lets the next connect start sync again.
      prefs().edit().remove("session").apply()
      accessToken.value = null
      currentProfile.value = null
      contacts.value = emptyList()
      syncStarted = false
      VibeSync.clearSyncedVibes()
      // The account's drafts and fix requests leave with it.
      DraftsStore.drafts.value = emptyList()
      FixRequestStore.handler.post(BackgroundTask2(28))
      // AvatarSync's preferences are cleared only when its context has been set.
      if (AvatarSync.appContext != null) {
        AvatarSync.getPreferences().edit().clear().apply()
      }
  }

  @JvmStatic
  fun connect() {
      // Without a token, connect either only marks ringing when there is no account profile, or
      // signs in through DispatchRunnable(3, profile) on executor and returns without a refresh.
      if (getAccessToken() == null) {
        val profile = DalnetorAccount.getProfile()
        if (profile == null) {
          markRinging()
          return
        }
        executor.execute(DispatchRunnable(3, profile))
        return
      }
      // With a token, every call refreshes and starts AvatarSync, but sync starts only once.
      refresh()
      if (!syncStarted) {
        syncStarted = true
        executor.execute(BackgroundTask2(5))
      }
      AvatarSync.start()
  }

  @JvmStatic
  fun stopRinging() {
      // Each step is wrapped so that a failing stop or a missing vibrator cannot throw, and
      // ringtone is cleared in any case.
      runCatching { ringtone?.stop() }
      ringtone = null
      runCatching { app.getSystemService(Vibrator::class.java)?.cancel() }
  }
}
