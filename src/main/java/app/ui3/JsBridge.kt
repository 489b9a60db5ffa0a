/*
 * Routes method calls from a web page to native handlers after checking the manifest's permissions
 * and, for some methods, the sign-in state. call parses the argument text and passes it to
 * dispatch, which either writes an immediate "value" or reserves an id with nextPending and hands
 * the work to the main handler, a new thread, an executor or a callback object. Results for
 * reserved ids come back through postResult or resolvePromise, which build the resolve arguments
 * from that id. Pull-to-refresh state is shared through pullRefresh, refreshing and the single
 * refreshTimeout runnable, and theme state through darkTheme and themeJson.
 */
package app.ui3

import org.json.JSONArray
import org.json.JSONObject
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.call.UiUpdateRunnable
import app.family.ui.TaskRunnable
import app.device.LocationTask
import app.paywall.TaskRunnable as ViewTask
import app.home.WidgetStore
import app.invite.BackgroundTask
import app.invite.DispatchTask
import app.invite.InviteHelper
import app.invite.DalnetorSession
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.ui.parseItems
import app.ui2.GradientColors
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.VibeCore
import it.dalnetor.app.DalnetorAccount
import java.util.regex.Pattern

/**
 * Bridge object behind the page's JavaScript interface. Each method answers synchronously with a
 * JSON object holding either "value" or "pending"; a pending id is settled later through
 * window.__dalnetorResolve(id, ok, value, error).
 */
class JsBridge(
    val manifest: VibeManifest,
    val onClose: Function0<*>,
) {
    /**
     * Handler on the main looper. JavascriptInterface methods are not invoked on the UI thread, so
     * dispatch posts view and UI work here instead of running it inline.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Last id handed out; nextPending increments it before returning, so the first pending id is
     * 1.
     */
    var pendingCount = 0

    @JvmField
    var pullRefresh: ProgressData? = null
    var lastTimestamp: Long = 0
    var resultCounter: Int = 0

    @JvmField
    var onResult: ((Any?) -> Unit)? = null
    var imagePicker: ((Any?) -> Unit)? = null
    var filePicker: ((Any?) -> Unit)? = null
    var locationPermission: ((Any?) -> Unit)? = null
    var contactPicker: ((Any?) -> Unit)? = null
    @JvmField
    var recognizerHelper: SpeechRecognizerHelper? = null
    var tokens: Map<String, String> = emptyMap()
    @JvmField
    var webView: WebView? = null
    @JvmField
    var refreshing: Boolean = false
    /**
     * Starts as true, so setDarkTheme(wv, true) sends nothing until the theme has first switched
     * to light.
     */
    var darkTheme: Boolean = true

    // Builds the resolve arguments for a pending call and evaluates them on the main thread.
    @JvmName("postResult")
    fun postResult(id: Int, result: Result<Any?>) {
        val isErr = result.isFailure
        val value: Any? = result.getOrNull()
        // Objects and arrays are inserted as raw JSON and strings are quoted; other values use
        // toString. For example, id 5 with the JSONObject {"a":1} gives "5,true,{"a":1},null", and
        // the Int 42 gives "5,true,42,null".
        val payload = when (value) {
            is JSONObject, is JSONArray -> value.toString()
            is String -> JSONObject.quote(value)
            null -> "null"
            else -> value.toString()
        }
        val script = if (!isErr) {
            "$id,true,$payload,null"
        } else {
            val errException = result.exceptionOrNull()
            // A failure with no message is reported as the literal "error".
            val errStr = errException?.message?.toString() ?: "error"
            "$id,false,null,${JSONObject.quote(errStr)}"
        }
        mainHandler.post(ResolveTask(this, script, 1))
    }

    // Resolves a pending call directly on the web view from the calling thread.
    @JvmName("resolvePromise")
    fun resolvePromise(id: Int, result: Result<String>) {
        // Unlike postResult, the success value is always quoted, so JSON text reaches the page as
        // a string. For example, id 3 with "ok" gives 3,true,"ok",null.
        val resolveArgs = if (result.isSuccess) {
            "$id,true,${JSONObject.quote(result.getOrNull())},null"
        } else {
            val message = result.exceptionOrNull()?.message ?: "error"
            "$id,false,null,${JSONObject.quote(message)}"
        }
        // The && guard skips the call when the page has not defined the resolver; when webView is
        // null, nothing is evaluated.
        webView?.evaluateJavascript("window.__dalnetorResolve&&window.__dalnetorResolve($resolveArgs)", null)
    }

    /**
     * A single instance, so the removeCallbacks calls in startRefresh and stopRefresh cancel
     * exactly the runnable that was posted earlier.
     */
    val refreshTimeout = RefreshRunnable(this, 1)

    /**
     * Needs both pullRefresh and webView; if either is missing, it returns before touching any
     * state.
     */
    fun startRefresh() {
        val pr = pullRefresh ?: return
        val wv = webView ?: return
        pr.loading.value = true
        pr.setProgress(0f)
        // Removing before posting keeps repeated starts from stacking timeouts; each start leaves
        // only one, due 10000 ms later.
        mainHandler.removeCallbacks(refreshTimeout)
        mainHandler.postDelayed(refreshTimeout, 10000)
        wv.evaluateJavascript("window.__dalnetorEvent&&window.__dalnetorEvent('refresh',{})", null)
    }

    /**
     * Clears the flag and the timeout even when pullRefresh is null; only the indicator reset
     * depends on it.
     */
    fun stopRefresh() {
        refreshing = false
        mainHandler.removeCallbacks(refreshTimeout)
        pullRefresh?.let {
            it.loading.value = false
            it.setProgress(0f)
        }
    }

    fun setDarkTheme(wv: WebView, dark: Boolean) {
        // Returns early on an unchanged value, so the page gets a 'theme' event only when the
        // scheme actually flips.
        if (dark == darkTheme) return
        darkTheme = dark
        wv.evaluateJavascript("window.__dalnetorEvent&&window.__dalnetorEvent('theme',${themeJson()})", null)
    }

    /**
     * Produces text such as {"scheme":"dark","tokens":{...}}, where tokens is built from the
     * active palette's hex map.
     */
    fun themeJson(): String {
        val palette = if (darkTheme) GradientColors.dark else GradientColors.light
        return JSONObject().apply {
            put("scheme", if (darkTheme) "dark" else "light")
            put("tokens", JSONObject(palette.hex))
        }.toString()
    }

    /**
     * A malformed argsJson throws before dispatch runs and is answered as ok:false. Because put
     * replaces keys, an exception thrown after a handler already wrote ok=true still yields
     * ok=false.
     */
    @JavascriptInterface
    fun call(method: String, argsJson: String): String {
        val out = JSONObject()
        return try {
            val args = JSONObject(argsJson)
            if (dispatch(method, args, out)) out.toString()
            else {
                out.put("ok", false); out.put("error", "unknown method $method")
                out.toString()
            }
        } catch (e: Exception) {
            out.put("ok", false); out.put("error", e.message ?: "error")
            out.toString()
        }
    }

    private fun nextPending(): Int {
        pendingCount += 1
        return pendingCount
    }

    /**
     * Returns false only for unrecognised names. Refusals either throw, which call turns into an
     * error reply, or return true with ok=false written into out. Each check runs before
     * nextPending, so a refused call does not consume an id.
     */
    private fun dispatch(method: String, args: JSONObject, out: JSONObject): Boolean {
        val perms = manifest.permissions
        when (method) {
            "close" -> {
                // The reply is sent at once, before onClose runs on the main thread.
                mainHandler.post(BackgroundTask(9, onClose))
                out.put("ok", true); out.put("value", JSONObject.NULL)
                return true
            }

            "compose.open" -> {
                val id = nextPending()
                mainHandler.post(BridgeAction(this, id, args, 1))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "speech.start", "speech.stop" -> {
                // Checks manifest.wants rather than permissions; a null wants list is treated as
                // empty and refused.
                val features = manifest.wants ?: emptyList()
                if (!features.contains("speech")) throw IllegalArgumentException("no permission: speech")
                val ctx = webView?.context ?: throw IllegalStateException("no view")
                val id = nextPending()
                mainHandler.post(TaskRunnable(method, this, id, ctx, args, 1))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "shop.open" -> {
                if (!perms.contains("shop.order")) throw IllegalArgumentException("no permission: shop.order")
                if (!DalnetorSession.isLoggedIn()) throw IllegalArgumentException("not signed in")
                // The work runs on the shared executor, and the reply is true without waiting for
                // it to finish.
                VibeBridgeUtils.executor.execute(HostSyncTask(0))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "vault.open" -> {
                if (!perms.contains("vault")) throw IllegalArgumentException("no permission: vault")
                if (!DalnetorSession.isLoggedIn()) throw IllegalArgumentException("not signed in")
                VibeBridgeUtils.executor.execute(HostSyncTask(1))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "help.open" -> {
                // Reports unavailability as a normal ok=false reply with error "unavailable"
                // instead of throwing.
                if (pullRefresh == null) {
                    out.put("ok", false); out.put("error", "unavailable")
                    return true
                }
                mainHandler.post(RefreshRunnable(this, 0))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "comm.people" -> {
                val permList = manifest.permissions
                // Any permission starting with "comm." is enough. When signed out, the reply is an
                // empty array, not an error.
                if (permList.isEmpty() || !permList.any { it.startsWith("comm.") })
                    throw IllegalArgumentException("no permission: comm")
                val arr = JSONArray()
                if (DalnetorSession.isLoggedIn()) {
                    for (contact in DalnetorSession.getContacts()) {
                        val entry = JSONObject()
                        // The contact's sub is exposed to the page as "id", the same value
                        // comm.chat and comm.call expect in "to".
                        entry.put("id", contact.sub)
                        entry.put("name", contact.name)
                        entry.put("online", contact.online)
                        arr.put(entry)
                    }
                }
                out.put("ok", true); out.put("value", arr)
                return true
            }

            "comm.chat", "comm.call", "comm.voice" -> {
                var method2 = method

                val isVideo = args.optBoolean("video")
                // A call with video:true needs the "comm.video" permission, but the original
                // method name and the isVideo flag are what get posted. For example,
                // {"to":"x","video":true} on comm.call requires comm.video.
                if (method == "comm.call" && isVideo) method2 = "comm.video"
                if (!perms.contains(method2)) throw IllegalArgumentException("no permission: $method2")
                // getString throws when "to" is absent, which becomes an error reply.
                val toId = args.getString("to")
                if (DalnetorSession.isLoggedIn()) {
                    val contacts = DalnetorSession.getContacts()
                    if (contacts.none { it.sub == toId }) throw IllegalArgumentException("not in we")
                    mainHandler.post(DispatchTask(method, toId, isVideo, 4))
                    out.put("ok", true); out.put("value", true)
                    return true
                }
                // Reached only when signed out, after the permission check has already passed.
                throw IllegalArgumentException("not signed in")
            }

            "comm.invite", "comm.inviteState" -> {
                if (!perms.any { it.startsWith("comm.") }) throw IllegalArgumentException("no permission: comm")
                val id = nextPending()
                // inviteState is settled by InviteHelper through a ResultCallback bound to the id;
                // invite is posted to the main thread instead.
                if (method == "comm.inviteState") {
                    InviteHelper.fetchInviteInBackground(ResultCallback(this, id, 0), args.optString("code"))
                } else {
                    mainHandler.post(BridgeAction(this, id, args, 2))
                }
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "biometric.confirm" -> {
                val id = nextPending()
                // The reason is trimmed and cut to 120 characters, so a 200-character reason
                // passes only its first 120.
                val text = args.optString("reason").trim()
                mainHandler.post(HistoryTask(this, id, text.take(120), 0))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "persona.get" -> {
                // personaJson returns a String, so the page receives JSON text in "value", not a
                // nested object.
                out.put("ok", true); out.put("value", personaJson())
                return true
            }

            "calendar.status", "calendar.add", "calendar.cancel", "calendar.move", "calendar.busy" -> {
                // status accepts any calendar.* permission, busy needs calendar.busy, and add,
                // cancel and move all need calendar.add. For example, calendar.move with only
                // calendar.busy is refused.
                val reqPerm = when (method) {
                    "calendar.busy" -> "calendar.busy"
                    "calendar.status" -> null
                    else -> "calendar.add"
                }
                if (reqPerm == null) {
                    val any = perms.any { it.startsWith("calendar.") }
                    if (!any) throw IllegalArgumentException("no permission: calendar")
                } else {
                    if (!perms.contains(reqPerm)) throw IllegalArgumentException("no permission: $reqPerm")
                }
                val ctx = webView?.context ?: throw IllegalStateException("no view")
                val id = nextPending()
                HostCalendar.handleStatus(
                    ctx, manifest.id, manifest.name, method, args,
                    ViewCallback(this, 1), ResultCallback(this, id, 5)
                )
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "legacy.find", "legacy.import" -> {
                // Gated by WineNotStatus.isAllowedSource instead of a permission entry; the work
                // runs on a fresh thread.
                if (!WineNotStatus.isAllowedSource(manifest)) throw IllegalArgumentException("no legacy source")
                val id = nextPending()
                Thread(HistoryTask(this, id, method, 1)).start()
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "widget.set", "widget.pending", "widget.done" -> {
                // ok is written before WidgetStore.handle runs; if handle throws, call's catch
                // replaces it with false. A null result becomes JSON null.
                out.put("ok", true)
                val result = WidgetStore.handle(method, args, manifest)
                out.put("value", result ?: JSONObject.NULL)
                return true
            }

            "shared.all", "shared.get", "shared.set", "shared.remove", "shared.info" -> {
                val ctx = webView?.context ?: throw IllegalStateException("no view")
                val id = nextPending()
                // No permission check happens here; the manifest is passed on to VibeApi.dispatch
                // together with a callback that settles the id.
                VibeApi.dispatch(ctx, manifest, method, args, ResultCallback(this, id, 7))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "store.get", "store.set" -> {
                if (!perms.contains("store")) throw IllegalArgumentException("no permission: store")
                // getString throws when "key" is missing. A null from storeGet is returned as JSON
                // null.
                val key = args.getString("key")
                if (method == "store.get") {
                    out.put("ok", true)
                    val value = VibeCore.storeGet(manifest.id, key)
                    out.put("value", value ?: JSONObject.NULL)
                    return true
                }
                // isNull is true both for an explicit null and for a missing "value", so both
                // reach storeSet as null.
                val isNull = args.isNull("value")
                val valueStr = if (isNull) null else args.getString("value")
                val rc = VibeCore.storeSet(manifest.id, key, valueStr)
                // A nonzero return code is reported as ok=false with the code in the message, not
                // as an exception.
                if (rc == 0) {
                    out.put("ok", true); out.put("value", JSONObject.NULL)
                } else {
                    out.put("ok", false); out.put("error", "store error $rc")
                }
                return true
            }

            "ui.chrome" -> {
                val webColor = args.optString("color")
                // No permission check; the color string is posted as given, and the reply is null
                // without waiting.
                mainHandler.post(ResolveTask(this, webColor, 0))
                out.put("ok", true); out.put("value", JSONObject.NULL)
                return true
            }

            "account.get" -> {
                if (!perms.contains("account")) throw IllegalArgumentException("no permission: account")
                out.put("ok", true)
                val prof = DalnetorAccount.getProfile()
                // Runs synchronously, and accountJson returns text, so "value" holds a JSON
                // string.
                out.put("value", accountJson(prof))
                return true
            }

            "qr.scan", "location.get", "server", "share" -> {
                // "share" has no entry in this map, so perm is null and no permission is checked
                // for it.
                val mapVal = mapOf("server" to "server", "location.get" to "location", "qr.scan" to "qr")[method]
                val perm = mapVal
                if (perm != null && !perms.contains(perm))
                    throw IllegalArgumentException("no permission: $perm")
                val ctx = webView?.context ?: throw IllegalStateException("no view")
                val id = nextPending()
                val cb = ResultCallback(this, id, 8)
                // Only "server" is started from this thread; location, qr and share are posted to
                // the main thread. The two BridgeTask constructors are told apart by argument
                // order, which separates qr from share.
                when (method) {
                    "server" -> VibeBridgeUtils.sendVibeRequest(ctx, manifest.id, args, cb)
                    "location.get" -> mainHandler.post(LocationTask(ctx, cb, this, 18))
                    "qr.scan" -> {
                        mainHandler.post(BridgeTask(ctx, args, cb))
                    }
                    else -> mainHandler.post(BridgeTask(cb, this, ctx, args))
                }
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "shop.call" -> {
                if (!perms.contains("shop.order")) throw IllegalArgumentException("no permission: shop.order")
                val id = nextPending()
                // Runs on a new thread; the id is settled later through the bridge passed to
                // BridgeAction.
                Thread(BridgeAction(this, id, args, 0)).start()
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "shop.status" -> {
                if (!perms.contains("shop.order")) throw IllegalArgumentException("no permission: shop.order")
                val id = nextPending()
                Thread(JsBridgeRunnable(this, id, 1)).start()
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "account.signIn" -> {
                if (!perms.contains("account")) throw IllegalArgumentException("no permission: account")
                val id = nextPending()
                // Posted to the main thread, unlike shop.status, which starts its own thread.
                mainHandler.post(JsBridgeRunnable(this, id, 0))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "brain.ask" -> {
                val ctx = webView?.context ?: throw IllegalStateException("no view")
                val id = nextPending()
                // No permission check here; the manifest and a callback bound to the id go to
                // BrainClient.
                BrainClient.askBrain(ctx, manifest, args, ResultCallback(this, id, 6))
                out.put("ok", true); out.put("pending", id)
                return true
            }

            "site.open" -> {
                if (!perms.contains("open")) throw IllegalArgumentException("no permission: open")
                val url = args.optString("url")
                // The URL must pass the manifest's isSiteUrl check; a missing pullRefresh then
                // throws, which the caller receives as "unavailable".
                if (!manifest.isSiteUrl(url)) throw IllegalArgumentException("bad url")
                val pr = pullRefresh ?: throw IllegalStateException("unavailable")
                mainHandler.post(ViewTask(10, pr, url))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "open" -> {
                if (!perms.contains("open")) throw IllegalArgumentException("no permission: open")
                val uri = Uri.parse(args.optString("url"))
                // Phone links are accepted only in a strict tel: form; everything else must be https with a host.
                val isTel = uri.scheme.equals("tel", ignoreCase = true) &&
                    Pattern.compile("^tel:\\+?[0-9]{3,20}$").matcher(args.optString("url")).matches()
                if (!isTel && (!uri.scheme.equals("https", ignoreCase = true) || uri.host.isNullOrEmpty()))
                    throw IllegalArgumentException("bad url")
                mainHandler.post(DispatchTask(3, this, uri, isTel))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "header.set" -> {
                // Same unavailable reply as help.open when there is no pullRefresh.
                if (pullRefresh == null) {
                    out.put("ok", false); out.put("error", "unavailable")
                    return true
                }
                val list = parseItems(args.optString("list"))
                mainHandler.post(ViewTask(11, this, list))
                out.put("ok", true); out.put("value", true)
                return true
            }

            "refresh.pull" -> {
                // A missing "dist" defaults to 0.0 and is narrowed to Float before being posted
                // with the phase.
                val dist = args.optDouble("dist", 0.0).toFloat()
                val phase = args.optString("phase")
                mainHandler.post(TouchDispatch(this, dist, phase))
                out.put("ok", true); out.put("value", JSONObject.NULL)
                return true
            }

            "refresh.done" -> {
                // A missing "handled" reads as false.
                val items = args.optBoolean("handled")
                mainHandler.post(UiUpdateRunnable(3, this, items))
                out.put("ok", true); out.put("value", JSONObject.NULL)
                return true
            }

            else -> return false
        }
    }

    companion object {
        /**
         * "available" is always true; "name" appears only when a profile exists, and signed-out
         * users get signedIn:false.
         */
        fun accountJson(prof: DalnetorAccount.Profile?): String = if (prof == null) {
            JSONObject().apply { put("available", true); put("signedIn", false) }.toString()
        } else {
            JSONObject().apply {
                put("available", true); put("signedIn", true)
                put("name", prof.displayName)
            }.toString()
        }

        /**
         * "anim" is added only when findPersona finds the persona and its animation is non-null.
         * The asset path is built from the persona id.
         */
        fun personaJson(): String {
            val st = OnboardingStore.current()
            val obj = JSONObject().apply {
                put("id", st.persona)
                put("name", st.displayName)
                OnboardingData.findPersona(st.persona)?.animation?.let { put("anim", it) }
            }
            // If the asset is missing or unreadable, "image" is left out. NO_WRAP keeps line
            // breaks out of the data URI.
            runCatching {
                OnboardingData.appContext.assets.open("onboarding/personas/${st.persona}.png").use {
                    it.readBytes()
                }
            }.getOrNull()?.let { bytes ->
                obj.put("image", "data:image/png;base64,${Base64.encodeToString(bytes, Base64.NO_WRAP)}")
            }
            return obj.toString()
        }
    }
}
