/*
 * Implements one (Any?) -> Any? callback whose behaviour is chosen by kind, with up to five
 * captured values stored by position in first through fifth. Each secondary constructor fixes or
 * reorders these slots, so the field a branch reads depends on which constructor built the object,
 * and the casts in invoke fail if a kind is paired with the wrong slot layout. The branches handle
 * bridge replies, drawing a petal chart into a DrawScope, applying calendar and vote results to
 * Compose state, building a configured WebView, starting a camera file pick, and running a
 * calendar request after a permission answer. Only kind 4 returns something other than Unit.
 */
package app.invite

import android.content.pm.PackageManager
import app.ui.toObjectList
import app.ui.optObject
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.webkit.ProfileStore
import androidx.webkit.WebSettingsCompat
import app.connect.TeamRepository
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.family.FamilyUtils
import app.family.SphereInfo
import app.family2.familyCalendarSyncTask
import app.family2.ComposeWidgets
import app.ui.ErrorFormatter
import app.ui.ImagePickerUtils
import app.ui.drawPetal
import app.ui2.ColorPalette
import app.ui3.ChromeClientAdapter
import app.ui3.DownloadHandler
import app.ui3.MessageListener
import app.ui3.NavigationClient
import app.ui3.ResultCallback
import app.ui3.WebSession
import app.webview.js.WebViewSupport
import it.dalnetor.app.HostCalendar
import java.util.regex.Pattern
import org.json.JSONObject
import app.connect.MyVibe

/** One function object shared by several callers; [kind] picks the behaviour. */
class DispatchLambda private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
) : (Any?) -> Any? {
    /**
     * Takes the String last but stores it in first, shifting o1..o4 into second..fifth, and the
     * kind is chosen by the caller.
     */
    constructor(i: Int, o1: Any?, o2: Any?, o3: Any?, o4: Any?, s: String) : this(i, s, o1, o2, o3, o4)
    /**
     * Fixes kind 5: the Uri state goes to first, the callback state to second, the String launcher
     * to third, the Uri launcher to fourth and the Context to fifth.
     */
    constructor(
        p: MutableState<ValueCallback<Array<Uri>>?>,
        s: Context,
        q: ActivityResultLauncher<String>,
        o1: MutableState<Uri?>,
        r: ActivityResultLauncher<Uri>,
    ) : this(5, o1, p, q, r, s)
    /**
     * Fixes kind 2: the team id in first, the single-event state in second, the proposal list
     * state in third, the error state in fourth and the Context in fifth.
     */
    constructor(
        s: Context,
        o1: String,
        p: MutableState<JSONObject?>,
        q: MutableState<List<JSONObject>>,
        r: MutableState<String?>,
    ) : this(2, o1, p, q, r, s)
    /**
     * Fixes kind 6, which the else branch handles: s in first, p in second, the request JSON in
     * third, the result callback r in fourth and s2 in fifth.
     */
    constructor(r: (Any?) -> Any?, s: String, q: JSONObject, p: String, s2: String) :
        this(kind = 6, first = s, second = p, third = q, fourth = r, fifth = s2)
    /**
     * Kind comes last, and o3 goes to first while o1 and o2 fill second and third, so argument
     * order differs from slot order.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, o4: Any?, o5: Any?, i: Int) : this(i, o3, o1, o2, o4, o5)

    /**
     * Each branch casts o and the slots to its own types, so a mismatched argument throws
     * ClassCastException instead of being skipped.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // o is the Result of an earlier step for a bridge request. A failure is passed to
                // the WebView under the same request id, and success continues with the response
                // JSON.
                val replyPort = o as Result<*>
                val callback = second as ResultCallback
                val requestId = callback.requestId
                val webView = callback.owner
                val responseMap = third as JSONObject
                val action = first as String
                val fallback = fourth as ((Any?) -> Any?)?
                val context = fifth as Context
                if (replyPort.isFailure) {
                    webView.postResult(requestId, Result.failure(replyPort.exceptionOrNull()!!))
                } else {
                    val phone = responseMap.optString("phone", "")
                    // A contacts action with no phone cannot go on here. If a fallback was given,
                    // it receives a ContinuationHandler carrying the same callback, context,
                    // action and response; otherwise the request fails with unavailable.
                    if (action == "contacts" && phone.isEmpty()) {
                        if (fallback == null) {
                            webView.postResult(requestId, Result.failure(IllegalStateException("unavailable")))
                        } else {
                            fallback.invoke(ContinuationHandler(callback, context, action, responseMap, 0))
                        }
                    } else {
                        // Every other case runs BridgeTask on a new thread so the caller is not
                        // blocked. contact is null when phone is empty, for example a non-contacts
                        // action with no phone field.
                        val contact = if (phone.isEmpty()) null else PickedContact(responseMap.optString("name", ""), phone)
                        Thread(BridgeTask(responseMap, callback, action, contact, context, 0)).start()
                    }
                }
                return Unit
            }
            1 -> {
                val str = first as String
                val colors = second as ColorPalette
                val stress = third as Map<String, Double>
                val ranked = this.fourth as Set<String>
                val contributions = this.fifth as Map<String, Double>
                val scope = o as DrawScope
                // Scales the chart from a 264x224 design size and keeps its shape by taking the
                // smaller ratio. A 528x300 canvas gives min(2.0, 1.34) = 1.34.
                val scale = Math.min(scope.size.width / 264.0f, scope.size.height / 224.0f)
                val halfWidth = scope.size.width / 2.0f
                val halfHeight = scope.size.height / 2.0f
                val center = Offset(halfWidth, halfHeight)
                // Neutral colour for the dashed outline drawn when a sphere is ranked or has no
                // stress value.
                val value = Color(0xFF8A94B8)
                var i = 0
                for (item in FamilyUtils.defaultSpheres()) {
                    val sphereInfo = item as SphereInfo
                    // Each sphere is turned 45 degrees from the one before, starting at -111
                    // degrees. Index 0 gives -111 and index 2 gives 90 - 90 - 21 = -21.
                    val i2 = i * 45
                    val f = (i2 - 90).toFloat() - 21.0f
                    val primaryColor = sphereInfo.primaryColor
                    val key = sphereInfo.key
                    // A faint backdrop petal of size 90 is drawn for every sphere, before its
                    // stress petal or outline.
                    scope.drawPetal(
                        f,
                        center,
                        90.0f * scale,
                        primaryColor.copy(alpha = 0.12f),
                        null,
                    )
                    val d = stress[key]
                    // Stress is clamped to 0..10 and mapped to 28..90 before scaling, so 5.0 gives
                    // 5 * 6.2 + 28 = 59. Ranked keys skip this and get the outline instead.
                    if (!ranked.contains(key) && d != null) {
                        scope.drawPetal(
                            f,
                            center,
                            ((d.coerceIn(0.0, 10.0) * 6.2).toFloat() + 28.0f) * scale,
                            sphereInfo.primaryColor,
                            null,
                        )
                    } else {
                        // Drawn when the key is ranked or has no stress entry. The dash and gap
                        // lengths grow with the chart scale.
                        scope.drawPetal(
                            f,
                            center,
                            88.0f * scale,
                            value,
                            Stroke(
                                width = scale * 1.5f,
                                pathEffect = PathEffect.dashPathEffect(
                                    floatArrayOf(4.0f * scale, 4.0f * scale)
                                ),
                            ),
                        )
                    }
                    val d2 = contributions[key]
                    // The contribution arc uses the same 28..90 radius mapping and starts at the
                    // petal angle. It sweeps 42 of the 45 degrees between neighbouring spheres,
                    // and ranked keys get no arc.
                    if (d2 != null && (!ranked.contains(key))) {
                        val f2 = ((d2.coerceIn(0.0, 10.0) * 6.2).toFloat() + 28.0f) * scale
                        val c0 = colors.accent.copy(alpha = 0.8f)
                        // drawArc takes a bounding box, so topLeft is the centre minus the radius
                        // and the size is twice the radius.
                        val l = Offset(center.x - f2, center.y - f2)
                        scope.drawArc(
                            color = c0,
                            startAngle = f,
                            sweepAngle = 42.0f,
                            useCenter = false,
                            topLeft = l,
                            size = Size(2.0f * f2, 2.0f * f2),
                            style = Stroke(
                                width = 2.0f * scale,
                                pathEffect = PathEffect.dashPathEffect(
                                    floatArrayOf(3.0f * scale, 3.0f * scale)
                                ),
                            ),
                        )
                    }
                    i++
                }
                // A filled circle in the background colour covers the centre only when str is not
                // empty.
                if (str.isNotEmpty()) {
                    scope.drawCircle(
                        color = colors.background,
                        radius = 20 * scale,
                        center = center,
                    )
                }
                return Unit
            }
            2 -> {
                // Applies a loaded pair (events container, proposal list) to Compose state. On
                // failure only the error message is set, and the earlier values stay as they were.
                val result = o as Result<*>
                val context = fifth as Context
                val str = first as String
                val mutableState = second as MutableState<JSONObject?>
                val mutableState2 = this.third as MutableState<List<JSONObject>>
                val errorMessage = this.fourth as MutableState<String?>
                if (result.isSuccess) {
                    val pair = result.getOrNull() as Pair<JSONObject, List<JSONObject>>
                    val eventDto = pair.first
                    val list = pair.second
                    val events = eventDto.optJSONArray("events").toObjectList()
                    // An event counts as "for me" unless it says otherwise
                    mutableState.value =
                        events.firstOrNull { event ->
                            try {
                                // getBoolean throws when for_me is missing or not a boolean, so
                                // such events count as for me. The result is null when there are
                                // no events or every event says false.
                                event.getBoolean("for_me")
                            } catch (ignored: Exception) {
                                true
                            }
                        }
                    val list2 = ArrayList<JSONObject>()
                    for (next in list) {
                        val document = next as JSONObject
                        // Keeps proposals still open for voting that have no my_vote and are not
                        // the user's own. A missing or unreadable mine counts as not mine.
                        if ((document.optString("status", "") == "proposed") && document.optObject("my_vote") == null) {
                            val mine = try {
                                document.getBoolean("mine")
                            } catch (ignored2: Exception) {
                                false
                            }
                            if (!mine) {
                                list2.add(document)
                            }
                        }
                    }
                    mutableState2.value = list2

                    // Passes the loaded events to familyCalendarSyncTask and runs it at once. The
                    // team's name is used when the id is in TeamRepository; otherwise a fixed
                    // fallback name is used.
                    familyCalendarSyncTask(context, str, false, TeamRepository.getTeamsById()[str]?.team?.name ?: "Семья", events).invoke()
                }
                val appError = result.exceptionOrNull()
                if (appError != null) {
                    errorMessage.value = appError.message
                }
                return Unit
            }
            3 -> {
                val result = o as Result<*>
                val pickBusy = second as MutableState<Boolean>
                val mv = third as MyVibe
                val labels = first as MutableState<Set<String>>
                val badge = this.fourth as MutableState<String?>
                val err = this.fifth as MutableState<String?>
                // The busy flag is cleared first, so it is released on both success and failure.
                pickBusy.value = false
                if (result.isSuccess) {
                    // Success adds the item's id to the label set, where a duplicate leaves the
                    // set unchanged, and clears the badge.
                    labels.value = labels.value + mv.id
                    badge.value = null
                }
                result.exceptionOrNull()?.let {
                    err.value = ErrorFormatter.describe(it)
                }
                return Unit
            }
            4 -> {
                val str = first as String
                val str2 = second as String
                val webSession = third as WebSession
                val str3 = this.fourth as String?
                val colors = this.fifth as ColorPalette
                val ctx = o as Context
                // Builds the WebView for a link, sized to fill its parent. It is returned so the
                // caller can host it.
                val webView = WebView(ctx)
                webView.layoutParams = ViewGroup.LayoutParams(-1, -1)
                // Each link gets its own WebView profile where supported
                var profileCookies: CookieManager? = null
                // Where profiles are supported, each str gets its own named profile link-<str>,
                // which keeps cookies apart between links. Any failure leaves the shared
                // CookieManager in use.
                if (WebViewSupport.supportsProfiles()) {
                    try {
                        ProfileStore.getInstance().getOrCreateProfile("link-$str")
                        WebViewCompat.setProfile(webView, "link-$str")
                        profileCookies = WebViewCompat.getProfile(webView).cookieManager
                    } catch (e: Throwable) {
                        // falls back to the shared cookie manager
                    }
                }
                val cm = profileCookies ?: CookieManager.getInstance()
                // The session holds the same view and cookie manager that the clients set up below
                // are given.
                webSession.webView = webView
                webSession.cookieManager = cm
                val settings = webView.settings
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.databaseEnabled = true
                // File and content access are turned off while JavaScript, DOM storage and
                // databases are on.
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.mediaPlaybackRequiresUserGesture = true
                settings.loadWithOverviewMode = true
                settings.useWideViewPort = true
                settings.setSupportZoom(true)
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.setSupportMultipleWindows(false)
                settings.javaScriptCanOpenWindowsAutomatically = true
                // Strip the WebView markers from the default user agent
                val userAgent = WebSettings.getDefaultUserAgent(ctx).replace("; wv)", ")")
                settings.userAgentString =
                    Pattern.compile(" Version/[\\d.]+").matcher(userAgent).replaceAll("")
                if (WebViewFeature.isFeatureSupported("REQUESTED_WITH_HEADER_ALLOW_LIST")) {
                    try {
                        // An empty allow list means no origin receives the X-Requested-With
                        // header.
                        WebSettingsCompat.setRequestedWithHeaderOriginAllowList(webView.settings, emptySet())
                    } catch (e2: Throwable) {
                    }
                }
                cm.setAcceptCookie(true)
                cm.setAcceptThirdPartyCookies(webView, true)
                webView.webChromeClient = ChromeClientAdapter(0, webSession)
                if (str3 != null && WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                    try {
                        WebViewCompat.addWebMessageListener(
                            webView, "dalnetor",
                            setOf("https://$str3"),
                            MessageListener(str3, ctx, cm, 0),
                        )
                    } catch (e3: Throwable) {
                    }
                }
                webView.webViewClient = NavigationClient(str3, ctx, webSession, str)
                webView.setDownloadListener(DownloadHandler(str3.orEmpty(), ctx, cm))
                // Only https URLs load at once. Any other value is stored in pendingUrl instead of
                // being loaded.
                if (str2.startsWith("https://", false)) {
                    webView.loadUrl(str2)
                } else {
                    webSession.pendingUrl.value = str2
                }
                // The background is transparent when str3 is set and uses the palette background
                // otherwise.
                webView.setBackgroundColor(
                    if (str3 == null) colors.background.toArgb() else 0
                )
                return webView
            }
            5 -> {
                val mutableState = this.second as MutableState<ValueCallback<Array<Uri>>?>
                val fileCallback = o as ValueCallback<Array<Uri>>
                val context = fifth as Context
                val cameraPermissionLauncher = third as ActivityResultLauncher<String>
                val mutableState2 = this.first as MutableState<Uri?>
                val galleryPermissionLauncher = this.fourth as ActivityResultLauncher<Uri>
                // Any pending chooser callback is answered with null first, which closes the
                // earlier request as cancelled before the new callback is stored.
                val oldFileCallback = mutableState.value
                oldFileCallback?.onReceiveValue(null)
                mutableState.value = fileCallback
                // Without the camera permission, the permission request
                // is launched instead of the camera.
                if (ContextCompat.checkSelfPermission(
                        context,
                        "android.permission.CAMERA",
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // With the camera permission granted, the camera opens through
                    // ImagePickerUtils with both states and the Uri launcher.
                    ImagePickerUtils.openCamera(
                        mutableState2,
                        context,
                        galleryPermissionLauncher,
                        mutableState,
                        true,
                    )
                } else {
                    cameraPermissionLauncher.launch("android.permission.CAMERA")
                }
                return Unit
            }
            else -> {
                val c = fourth as (Any?) -> Any?
                val str = first as String
                val request = third as JSONObject
                val primaryText = second as String
                val secondaryText = fifth as String
                // o is the calendar permission answer. A denial reports a failure through c, and
                // approval runs BridgeTask on HostCalendar.executor with c passed in.
                if (!(o as Boolean)) {
                    c.invoke(Result.failure<Any?>(IllegalStateException("calendar denied")))
                } else {
                    HostCalendar.executor.execute(
                        BridgeTask(
                            c as (Result<Any>) -> Unit,
                            str,
                            request,
                            primaryText,
                            secondaryText,
                        )
                    )
                }
                return Unit
            }
        }
    }
}
