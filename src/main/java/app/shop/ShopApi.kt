/*
 * Backs the shop screen with Compose state holders, a JSON op dispatcher that maps ops onto REST
 * calls under /api/lira/shop, two HTTP helpers and a screen-lock confirmation step. sendRequest
 * turns server failures into localized messages for people, while sendRequestStrict throws short
 * codes such as NETWORK or HTTP_404 that callers can match. Blocking work is queued by
 * runInBackground onto one executor thread, and results return through postToMain on the main
 * looper. refreshShop and buildStatus read rules, stores, last order and catalog, and a session
 * must be signed in before either makes a request.
 */
package app.shop

import app.ui.LocalizedStrings
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.family.ui.DispatchLambda
import app.invite.BackgroundTask
import app.invite.DalnetorSession
import app.lira.OnboardingLoader
import app.onboarding.ActionInvoker
import app.onboarding.AppLanguage
import app.ui.OrderParser
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern

object ShopApi {
    /** The shop API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://app-backend.example"

    /**
     * Posts Runnables to the main looper, so whatever postToMain queues runs on the UI thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One worker thread, so tasks from runInBackground run one at a time in the order they were
     * queued.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Weak so the activity can still be collected; authenticate falls back to the no-prompt path
     * once it is gone or was never set.
     */
    var activityRef: WeakReference<FragmentActivity?> = WeakReference(null)
    @JvmField
    val loading: MutableState<Boolean> = mutableStateOf(false)
    @JvmField
    val busy: MutableState<Boolean> = mutableStateOf(false)
    @JvmField
    val selectedStore: MutableState<String?> = mutableStateOf(null)
    @JvmField
    val orderPending: MutableState<Boolean> = mutableStateOf(false)
    @JvmField
    val rulesState: MutableState<List<ShopRule>> = mutableStateOf(emptyList())
    @JvmField
    val storesState: MutableState<List<ShopStoreInfo>> = mutableStateOf(emptyList())
    /**
     * refreshShop starts from this map, so a failed catalog fetch hands the previous map on
     * unchanged.
     */
    @JvmField
    val catalogState: MutableState<Map<String, String>> = mutableStateOf(emptyMap())
    @JvmField
    val lastOrderState: MutableState<ShopOrder?> = mutableStateOf(null)
    /**
     * Written by setLastOrder, which is separate from lastOrderState.
     */
    @JvmField
    val lastOrderHolder: MutableState<ShopOrder?> = mutableStateOf(null)
    /** The last error of a shop action, shown on the shop screen (null: none). */
    @JvmField
    val errorMessage: MutableState<String?> = mutableStateOf(null)

    @JvmStatic
    fun isLoading(): Boolean {
        // Reports busy, which runInBackground sets before queueing a task, not loading.
        return busy.value
    }

    @JvmStatic
    fun getFirstRule(): ShopRule? {
        return rulesState.value.firstOrNull()
    }

    @JvmStatic
    fun getStores(): List<ShopStoreInfo> {
        return storesState.value
    }

    @JvmStatic
    fun setLastOrder(order: ShopOrder?) {
        lastOrderHolder.value = order
    }

    /**
     * Only an extra "kind" starting with "shop_" together with a non-null "order_id" marks an
     * order as pending and queues ActionInvoker with that id; other intents are ignored.
     */
    @JvmStatic
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val stringExtra = intent.getStringExtra("kind")
        if (stringExtra != null && stringExtra.startsWith("shop_")) {
            val stringExtra2 = intent.getStringExtra("order_id")
            if (stringExtra2 != null) {
                setOrderPending(true)
                runInBackground(ActionInvoker(stringExtra2, 2))
            }
        }
    }

    /**
     * Runs one blocking request chosen by the "op" field and returns the response body as JSON
     * text; every failure surfaces as an Exception whose message is a short code (NOT_SIGNED_IN,
     * BAD_ID, UNKNOWN_OP or a sendRequestStrict code).
     */
    @Throws(Exception::class)
    fun dispatch(request: JSONObject): String {
        if (!DalnetorSession.isLoggedIn()) {
            throw Exception("NOT_SIGNED_IN")
        }
        when (request.optString("op", "")) {
            "rule.save" -> {
                val body = request.optString("body", "")
                val jsonObject = JSONObject(if (!body.isBlank()) body else "{}")
                val id = request.optString("id", "")
                // A blank id creates a rule with POST; any other id must pass requireId, so "a/b"
                // throws BAD_ID rather than falling back to POST.
                val result = if (id.isBlank()) {
                    sendRequestStrict("POST", jsonObject, "/api/lira/shop/rules")
                } else {
                    sendRequestStrict("PATCH", jsonObject, "/api/lira/shop/rules/" + requireId(request, "id"))
                }
                // The background refresh is queued only after the save succeeded, because a failed
                // request throws before reaching it.
                runInBackground(ShopTasks(0))
                return result.toString()
            }
            "rule.delete" -> {
                val result = sendRequestStrict("DELETE", null, "/api/lira/shop/rules/" + requireId(request, "id"))
                runInBackground(ShopTasks(0))
                return result.toString()
            }
            "stores" -> {
                // Without an explicit country it is guessed: zone Asia/Tbilisi gives GE,
                // America/New_York gives US, America/Argentina/Buenos_Aires falls through to the
                // locale country, and a blank locale country sends no query at all.
                var country: String? = request.optString("country", "").takeIf { !it.isBlank() }
                if (country == null) {
                    val zone = TimeZone.getDefault().id
                    country = if (zone == "Asia/Tbilisi") {
                        "GE"
                    } else if (zone.startsWith("America/") && !zone.startsWith("America/Argentina")) {
                        "US"
                    } else {
                        Locale.getDefault().country.takeIf { !it.isBlank() }
                    }
                }
                val query = if (country != null) "?country=" + URLEncoder.encode(country, "UTF-8") else ""
                return sendRequestStrict("GET", null, "/api/lira/shop/stores$query").toString()
            }
            "plan" -> {
                val result = sendRequestStrict("POST", null, "/api/lira/shop/rules/" + requireId(request, "rule") + "/plan")
                val parseOrder = OrderParser.parseOrder(result)
                // The parsed order goes to the main thread through OrderActions, and the raw
                // response is still returned to the caller.
                postToMain(OrderActions(parseOrder, 2))
                return result.toString()
            }
            "order" -> {
                return sendRequestStrict("GET", null, "/api/lira/shop/orders/" + requireId(request, "id")).toString()
            }
            "rules" -> {
                return sendRequestStrict("GET", null, "/api/lira/shop/rules").toString()
            }
            "wolt.cart" -> {
                val body = request.optString("body", "")
                val jsonObject = JSONObject(if (!body.isBlank()) body else "{}")
                return sendRequestStrict("POST", jsonObject, "/api/lira/shop/wolt/cart").toString()
            }
            "catalog" -> {
                // Spaces in the query become "+", so "green tea" is sent as ?q=green+tea; an empty
                // q adds no query string.
                val format = URLEncoder.encode(request.optString("q", ""), "UTF-8")
                val builder = StringBuilder("/api/lira/shop/stores/")
                builder.append(requireId(request, "store"))
                builder.append("/catalog")
                builder.append(if (format.length != 0) "?q=$format" else "")
                return sendRequestStrict("GET", null, builder.toString()).toString()
            }
            "wolt.addresses" -> {
                return sendRequestStrict("POST", JSONObject(), "/api/lira/shop/wolt/addresses").toString()
            }
        }
        // Each matched branch returns, so only a missing or unrecognized op reaches here.
        throw Exception("UNKNOWN_OP")
    }

    @Throws(Exception::class)
    fun requireId(request: JSONObject, key: String): String {
        val optString = request.optString(key, "")
        if (!Pattern.compile("^[\\w:.-]{1,80}$").matcher(optString).matches()) {
            throw Exception("BAD_ID")
        }
        return optString
    }

    @JvmStatic
    fun sendRequest(method: String, body: JSONObject?, path: String): JSONObject {
        val httpURLConnection = URL(baseUrl + path).openConnection() as HttpURLConnection
        httpURLConnection.requestMethod = method
        httpURLConnection.connectTimeout = 15000
        httpURLConnection.readTimeout = 30000
        val accessToken = DalnetorSession.getAccessToken()
        if (accessToken != null) {
            httpURLConnection.setRequestProperty("Authorization", "Bearer $accessToken")
        }
        if (body != null) {
            httpURLConnection.doOutput = true
            httpURLConnection.setRequestProperty("Content-Type", "application/json")
            httpURLConnection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        // Reading responseCode performs the exchange, so a connection failure or timeout surfaces
        // here and becomes the localized no-connection message.
        val responseCode = try {
            httpURLConnection.responseCode
        } catch (e: Exception) {
            throw Exception(LocalizedStrings.getLocalizedString("Нет связи — попробуйте ещё раз"))
        }
        // Codes below 400, including redirects, are read from inputStream; codes from 400 up have
        // only errorStream, which can be null and then gives an empty body.
        val inputStream = if (responseCode < 400) httpURLConnection.inputStream else httpURLConnection.errorStream
        val text = if (inputStream != null) {
            inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } else {
            ""
        }
        httpURLConnection.disconnect()
        if (responseCode in 200..299) {
            // An empty 2xx body becomes an empty object; a non-empty body that is not a JSON
            // object makes JSONObject throw.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
        if (responseCode == 401) {
            throw Exception(LocalizedStrings.getLocalizedString("Сессия истекла — войдите снова в «Я»"))
        }
        // "detail" is either an object carrying a "code" or a plain string
        val detail = runCatching { JSONObject(text).get("detail") }.getOrNull()
        val code = (detail as? JSONObject)?.optString("code", "") ?: (detail as? String) ?: ""
        // Known server codes map to fixed messages; anything else fills the pattern with the code,
        // or with the status when there is none, so a bare 500 yields the pattern filled with
        // "500".
        val format = when (code) {
            "PLAN_CHANGED" -> LocalizedStrings.getLocalizedString("План поменялся — посмотрите его ещё раз")
            "PLAN_NOT_PROPOSED" -> LocalizedStrings.getLocalizedString("Этот план уже подтверждён или закрыт")
            "NOTHING_AVAILABLE" -> LocalizedStrings.getLocalizedString("Всё из списка кончилось в магазине")
            "CANCEL_FORBIDDEN" -> LocalizedStrings.getLocalizedString("Заказ уже везут — отменить нельзя")
            "FIRST_ORDER_MANUAL" -> LocalizedStrings.getLocalizedString("Первый заказ — вашими руками. Дальше — само.")
            "PLAN_EXPIRED" -> LocalizedStrings.getLocalizedString("Цена устарела — соберите план заново")
            "RULE_CHANGED" -> LocalizedStrings.getLocalizedString("Правило поменялось — откройте его ещё раз")
            "CONFIRM_ON_DEVICE" -> LocalizedStrings.getLocalizedString("Подтвердить можно только на вашем телефоне")
            else -> LocalizedStrings.getLocalizedString(
                "Не получилось ({0})",
                if (code.isBlank()) responseCode.toString() else code
            )
        }
        throw Exception(format)
    }

    @Throws(Exception::class)
    fun sendRequestStrict(str: String, jsonObject: JSONObject?, str2: String): JSONObject {
        val httpURLConnection = URL(baseUrl + str2).openConnection() as HttpURLConnection
        httpURLConnection.requestMethod = str
        httpURLConnection.connectTimeout = 15000
        httpURLConnection.readTimeout = 75000
        val accessToken = DalnetorSession.getAccessToken()
        if (accessToken != null) {
            httpURLConnection.setRequestProperty("Authorization", "Bearer $accessToken")
        }
        httpURLConnection.setRequestProperty("X-Dalnetor-Lang", AppLanguage.resolveLanguage())
        if (jsonObject != null) {
            httpURLConnection.doOutput = true
            httpURLConnection.setRequestProperty("Content-Type", "application/json")
            httpURLConnection.outputStream.use { it.write(jsonObject.toString().toByteArray(Charsets.UTF_8)) }
        }
        val responseCode = try {
            httpURLConnection.responseCode
        } catch (e: Exception) {
            throw Exception("NETWORK")
        }
        val inputStream = if (responseCode < 400) httpURLConnection.inputStream else httpURLConnection.errorStream
        val b = if (inputStream != null) {
            inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } else {
            ""
        }
        httpURLConnection.disconnect()
        if (responseCode in 200..299) {
            return if (b.isBlank()) JSONObject() else JSONObject(b)
        }
        if (responseCode == 401) {
            throw Exception("UNAUTHORIZED")
        }
        val detail = runCatching { JSONObject(b).get("detail") }.getOrNull()
        val optString = (detail as? JSONObject)?.optString("code", "") ?: (detail as? String) ?: ""
        // A 404 with no detail throws "HTTP_404", while a detail of {"code":"PLAN_EXPIRED"} or
        // "PLAN_EXPIRED" throws "PLAN_EXPIRED".
        throw Exception(if (optString.isBlank()) "HTTP_$responseCode" else optString)
    }

    @JvmStatic
    fun setOrderPending(z: Boolean) {
        orderPending.value = z
    }

    @JvmStatic
    fun authenticate(
        title: String,
        subtitle: String,
        ifAvailable: (String) -> Unit,
        request: (String?) -> Unit
    ) {
        // The prompt is shown only if the activity is still alive and canAuthenticate returns 0,
        // which is BIOMETRIC_SUCCESS.
        val activity = activityRef.get()
        // 33023 = BIOMETRIC_WEAK | DEVICE_CREDENTIAL
        if (activity != null && BiometricManager.from(activity).canAuthenticate(33023) == 0) {
            val builder = BiometricPrompt.PromptInfo.Builder()
            builder.setTitle(title)
            builder.setSubtitle(subtitle)
            // Allowed authenticators are set from API 30 on; older versions use
            // setDeviceCredentialAllowed instead.
            if (Build.VERSION.SDK_INT >= 30) {
                builder.setAllowedAuthenticators(33023)
            } else {
                builder.setDeviceCredentialAllowed(true)
            }
            val build = builder.build()
            // The result is reported on the activity's main executor through AuthCallback wrapping
            // request.
            @Suppress("UNCHECKED_CAST") BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), AuthCallback(request as (Any?) -> Unit, 0)).authenticate(build)
            return
        }
        // With no usable screen lock the message goes to ifAvailable and request receives null
        // right away.
        ifAvailable(LocalizedStrings.getLocalizedString("Включите блокировку экрана (отпечаток или код): план с ценой подтверждаете только вы."))
        request(null)
    }

    @JvmStatic
    fun runInBackground(task: () -> Any?) {
        // busy is set on the calling thread before the task is queued, so observers see it before
        // the task starts.
        busy.value = true
        executor.execute(BackgroundTask(6, task))
    }

    @JvmStatic
    fun postToMain(action: () -> Any?) {
        mainHandler.post(BackgroundTask(7, action))
    }

    /**
     * Signed out it returns {available:true, signedIn:false} without any network call; signed in
     * it always carries "rule" and "lastOrder" keys, holding JSONObject.NULL when nothing could be
     * read.
     */
    @JvmStatic
    fun buildStatus(): JSONObject {
        if (!DalnetorSession.isLoggedIn()) {
            val jsonObject = JSONObject()
            jsonObject.put("available", true)
            jsonObject.put("signedIn", false)
            return jsonObject
        }
        // Any failure while loading rules is swallowed into an empty array, so a network error
        // shows up as having no rule rather than as an exception.
        val jsonArray = runCatching {
            sendRequest("GET", null, "/api/lira/shop/rules").optJSONArray("items")
        }.getOrNull() ?: JSONArray()
        // Only the first rule from the server is summarized.
        val parseCart = if (jsonArray.length() > 0) CartParser.parseCart(jsonArray.getJSONObject(0)) else null
        var shopOrder: ShopOrder? = null
        if (parseCart != null) {
            shopOrder = runCatching {
                val optJsonObject = sendRequest("GET", null, "/api/lira/shop/rules/" + parseCart.id).optJSONObject("last_order")
                if (optJsonObject != null) OrderParser.parseOrder(optJsonObject) else null
            }.getOrNull()
        }
        val jsonObject2 = JSONObject()
        jsonObject2.put("available", true)
        jsonObject2.put("signedIn", true)
        jsonObject2.put("rule", JSONObject.NULL)
        jsonObject2.put("lastOrder", JSONObject.NULL)
        if (parseCart != null) {
            val jsonObject3 = JSONObject()
            jsonObject3.put("title", parseCart.title)
            jsonObject3.put("items", parseCart.items.size)
            jsonObject3.put("auto", parseCart.autoOn)
            val limitStr = parseCart.autoLimitText
            jsonObject3.put("autoLimit", limitStr ?: JSONObject.NULL)
            val scheduleText = parseCart.scheduleText
            jsonObject3.put("schedule", scheduleText ?: JSONObject.NULL)
            jsonObject2.put("rule", jsonObject3)
        }
        if (shopOrder != null) {
            val jsonObject4 = JSONObject()
            jsonObject4.put("status", shopOrder.statusText)
            jsonObject4.put("total", shopOrder.totalText)
            jsonObject4.put("store", shopOrder.storeName)
            jsonObject2.put("lastOrder", jsonObject4)
        }
        return jsonObject2
    }

    /**
     * It makes blocking calls through sendRequest, so it belongs on the background executor; a
     * failing rules, stores or last-order request throws and nothing is posted.
     */
    @JvmStatic
    fun refreshShop() {
        if (!DalnetorSession.isLoggedIn()) {
            postToMain(OnboardingLoader(29))
            return
        }
        val optJsonArray = sendRequest("GET", null, "/api/lira/shop/rules").optJSONArray("items") ?: JSONArray()
        val list = (0 until optJsonArray.length()).map { CartParser.parseCart(optJsonArray.getJSONObject(it)) }
        val stores: List<ShopStoreInfo>
        // Stores are fetched only while the cached list is empty; later refreshes reuse it.
        if (getStores().isEmpty()) {
            val optJsonArray2 = sendRequest("GET", null, "/api/lira/shop/stores").optJSONArray("items") ?: JSONArray()
            stores = (0 until optJsonArray2.length()).map { optJsonArray2.getJSONObject(it) }.map { jsonObject ->
                val optString = jsonObject.optString("ref", "")
                val optString2 = jsonObject.optString("name", "")
                val optString3 = jsonObject.optString("city", "")
                val optString4 = jsonObject.optString("window", "")
                val optString5 = jsonObject.optString("note", "")
                // A blank note or the literal text "null" is stored as null.
                val str = if (!optString5.isBlank() && optString5 != "null") optString5 else null
                var test = false
                // test stays false when the key is missing or cannot be read as a boolean.
                try {
                    test = jsonObject.getBoolean("test")
                } catch (e: Exception) {
                }
                ShopStoreInfo(optString, optString2, optString3, optString4, str, test)
            }
        } else {
            stores = getStores()
        }
        var lastOrder: ShopOrder? = null
        var catalog: Map<String, String> = catalogState.value
        val shopRule = list.firstOrNull()
        if (shopRule != null) {
            val storeRef = shopRule.storeRef
            val optJsonObject = sendRequest("GET", null, "/api/lira/shop/rules/" + shopRule.id).optJSONObject("last_order")
            lastOrder = if (optJsonObject != null) OrderParser.parseOrder(optJsonObject) else null
            // Only the catalog fetch is wrapped, so its failure keeps the earlier catalog map
            // instead of aborting the refresh.
            val jsonArray = runCatching {
                sendRequest("GET", null, "/api/lira/shop/stores/$storeRef/catalog").optJSONArray("items")
            }.getOrNull()
            if (jsonArray != null) {
                catalog = (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }.associate { jsonObject2 ->
                    val price = jsonObject2.optDouble("price", Double.NaN)
                    // A store ref containing "nyc" gives "$3.50" for price 3.5, any other gives
                    // "3,50"; a missing price is NaN and prints as "NaN".
                    var dollars = if (storeRef.contains("nyc")) {
                        String.format(Locale.US, "$%.2f", price)
                    } else {
                        String.format(Locale.US, "%.2f", price).replace('.', ',')
                    }
                    val optString6 = jsonObject2.optString("sku", "")
                    var available = true
                    try {
                        available = jsonObject2.getBoolean("available")
                    } catch (e: Exception) {
                    }
                    if (!available) {
                        dollars = LocalizedStrings.getLocalizedString("{0} · нет", dollars)
                    }
                    // Maps sku to price text; with a duplicate sku the later item wins under
                    // associate.
                    optString6 to dollars
                }
            }
        }
        // The rules, stores, last order and catalog all reach the main thread together through one
        // DispatchLambda post.
        postToMain(DispatchLambda(list, stores, lastOrder, catalog, 19))
    }
}
