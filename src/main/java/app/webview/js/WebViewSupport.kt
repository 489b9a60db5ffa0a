package app.webview.js

import android.os.Handler
import android.os.Looper
import android.content.Context
import android.webkit.WebView
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.webkit.WebViewFeature
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.net.Uri
import android.webkit.ValueCallback
import app.ui.ImagePickerUtils
import app.ui3.PermissionCallback
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.vault.SetupActions
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.json.JSONTokener
import app.ui2.ColorPalette
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.family.ui.ActionHandler
import app.family.ui.BindHandler
import app.family.ui.MarkHit
import app.family.ui.WebLongClickListener
import app.family.ui.WebViewTouchListener
import app.invite.PickContactContract
import app.invite.PickedContact
import app.lira.ContactPickHandler
import app.ui3.BridgeRequest
import app.ui3.JsBridge
import app.ui3.launchWebRequest
import app.ui3.InsetsCallback
import app.ui3.VibeManifest

abstract class WebViewSupport {

    companion object {

        @JvmField
        var _linkIcon: ImageVector? = null

        /** The main thread, for work that must touch views or the launcher. */
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        /** Whether this WebView can keep a separate cookie profile per site. */
        @JvmStatic
        fun supportsProfiles(): Boolean = WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)

        /** The icon of the "who sees" setting. */
        @JvmStatic
        fun topIcon(): ImageVector = Icons.Outlined.Visibility

        /**
         * Parses the JSON string returned by [buildElementQueryScript] into a [MarkHit].
         * Any failure yields an empty hit.
         */
        @JvmStatic
        fun parseElementInfo(json: String?): MarkHit {
            return runCatching {
                val jsonStr = json ?: ""
                // The script result arrives as a JSON string wrapping a JSON object — unwrap first
                val unwrapped = JSONTokener(jsonStr).nextValue() as String
                val obj = JSONObject(unwrapped)
                // Falls back to the tag name when the element has no data-vd marker.
                val vd = obj.optString("vd", "").ifEmpty { obj.optString("tag", "") }
                MarkHit(
                    target  = vd,
                    quote   = obj.optString("text",  ""),
                    field   = try { obj.getBoolean("field") } catch (e: Exception) { false }
                )
            }.getOrDefault(MarkHit("", "", false))
        }

        /**
         * Installs the touch and long-click listeners on the WebView; both share the last touch point.
         */
        @JvmStatic
        fun configureTouchListener(
            view: WebView,
            useLongPress: Boolean,
            onElementLongClicked: () -> Boolean,
            onElementLongTouched: () -> Unit,
            queryElementAt: (Double, Double, MarkHit) -> Unit
        ) {
            // Index 0 holds x and index 1 holds y of the last touch. Both listeners read and write
            // this array and the two refs, so they must get the same instances.
            val touchPoint = DoubleArray(2)
            val sharedRef = Ref.ObjectRef<MarkHit?>()
            val touchRef = Ref.IntRef()
            view.setOnTouchListener(
                WebViewTouchListener(view, touchPoint, onElementLongTouched, useLongPress, sharedRef as Ref.ObjectRef<Any?>, touchRef)
            )
            view.setOnLongClickListener(
                WebLongClickListener(touchPoint, onElementLongClicked, useLongPress, sharedRef, view, queryElementAt)
            )
        }

        /**
         * Builds a script that describes the element at (x, y) as a JSON string with
         * its data-vd marker, tag, visible text and whether it is an input field.
         */
        @JvmStatic
        fun buildElementQueryScript(x: Double, y: Double): String =
            ("\n  (function(x,y){var e=document.elementFromPoint(x,y);if(!e)return '{}';var t=e.closest('[data-vd]');\n  var fe=e.closest('input,textarea,select'),txt=(t||e).innerText||(t||e).value||'';\n  if(!txt&&fe){var lb=fe.labels&&fe.labels[0];txt=fe.getAttribute('placeholder')||fe.getAttribute('aria-label')||(lb?lb.innerText:'')||'';}\n  txt=txt.replace(/\\s+/g,' ').trim().slice(0,80);\n  var f=!!(e.isContentEditable||fe);\n  return JSON.stringify({vd:t?t.getAttribute('data-vd'):'',tag:e.tagName.toLowerCase(),text:txt,field:f});})("
                + x + "," + y + ")\n").trimIndent()

        /**
         * An outlined "Link" icon, built once and cached.
         */
        @JvmStatic
        fun outlinedLinkIcon(): ImageVector {
            // Built on the first call and reused after that.
            _linkIcon?.let { return it }

            // Coordinates are in the 24 by 24 viewport that materialIcon uses.
            return materialIcon(name = "Outlined.Link") {
                materialPath {
                    // Right chain
                    moveTo(17f, 7f)
                    horizontalLineToRelative(-4f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(4f)
                    curveToRelative(1.65f, 0f, 3f, 1.35f, 3f, 3f)
                    reflectiveCurveToRelative(-1.35f, 3f, -3f, 3f)
                    horizontalLineToRelative(-4f)
                    verticalLineToRelative(2f)
                    horizontalLineToRelative(4f)
                    curveToRelative(2.76f, 0f, 5f, -2.24f, 5f, -5f)
                    reflectiveCurveToRelative(-2.24f, -5f, -5f, -5f)
                    close()

                    // Left chain
                    moveTo(11f, 15f)
                    lineTo(7f, 15f)
                    curveToRelative(-1.65f, 0f, -3f, -1.35f, -3f, -3f)
                    reflectiveCurveToRelative(1.35f, -3f, 3f, -3f)
                    horizontalLineToRelative(4f)
                    lineTo(11f, 7f)
                    lineTo(7f, 7f)
                    curveToRelative(-2.76f, 0f, -5f, 2.24f, -5f, 5f)
                    reflectiveCurveToRelative(2.24f, 5f, 5f, 5f)
                    horizontalLineToRelative(4f)
                    verticalLineToRelative(-2f)
                    close()

                    // Middle bar
                    moveTo(8f, 11f)
                    horizontalLineToRelative(8f)
                    verticalLineToRelative(2f)
                    lineTo(8f, 13f)
                    close()
                }
            }.also { _linkIcon = it }
        }

        /**
         * Badge showing [count] on a pink shape with a shadow and a white border.
         *
         * @param count     Number shown in the badge.
         * @param size      Badge size in dp.
         * @param modifier  Modifier for the root Box.
         */
        @Composable
        @JvmStatic
        fun countBadge(count: Int, size: Float = 24f, modifier: Modifier = Modifier) {
            // The corner radius is half the side. For example, size 24 gives 12.dp corners and an
            // 11.04.sp label.
            val radius = size / 2
            // Rounded on all corners except the bottom end
            val shape = RoundedCornerShape(topStart = radius.dp, topEnd = radius.dp, bottomStart = radius.dp)
            // The shadow is drawn first and the border last, so the border sits over the pink
            // fill.
            Box(
                modifier = modifier
                    .size(size.dp)
                    .shadow(5.dp, shape)
                    .background(Color(0xFFFF5C8A), shape)
                    .border(width = 2.dp, color = Color.White, shape = shape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = count.toString(),
                    color = Color.White,
                    fontSize = (0.46f * size).sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        /**
         * WebView container bound to a [JsBridge] for the given [vibeManifest].
         *
         * @param vibeManifest The vibe manifest to display
         * @param modifier     Modifier for the view
         * @param onMark       Callback handed to the WebView factory
         * @param request      The request that opened the vibe, whose launch values the page gets
         */
        @Composable
        @JvmStatic
        fun webViewContainer(
            vibeManifest: VibeManifest,
            modifier: Modifier,
            onMark: (String, String, Boolean) -> Unit,
            request: BridgeRequest? = null,
        ) {
            val colorPalette: ColorPalette = LocalAppTheme.current
            // Only the gradient palette sets this flag; any other palette gives false.
            val isGradient = colorPalette == GradientColors.dark
            // Keyed by id and version only, so a changed manifest that keeps both values reuses
            // the old bridge.
            val bridge = remember(vibeManifest.id, vibeManifest.version) {
                JsBridge(vibeManifest, SetupActions(13))
            }
            // The launch values of the request that opened the vibe reach its page once the view exists.
            LaunchedEffect(bridge, request) { launchWebRequest(request, bridge) }
            // comm.invite "contacts": the step that takes the pick waits here while the system contact
            // picker is open; ContactPickHandler reads the picked row (a picker that cannot open gives null).
            val context = LocalContext.current
            val pendingContact = remember(bridge) { mutableStateOf<((PickedContact?) -> Unit)?>(null) }
            val contacts = rememberLauncherForActivityResult(PickContactContract, ContactPickHandler(context, pendingContact))
            bridge.contactPicker = { step ->
                @Suppress("UNCHECKED_CAST")
                pendingContact.value = step as (PickedContact?) -> Unit
                if (runCatching { contacts.launch(Unit) }.isFailure) ContactPickHandler(context, pendingContact)(null)
            }
            // <input type=file>: the chrome client hands images to the image picker, other files to the
            // document chooser (PermissionCallback 0); location.get asks for the location permissions (kind 2).
            val images = ImagePickerUtils.rememberImagePickerLauncher()
            @Suppress("UNCHECKED_CAST")
            bridge.imagePicker = { images(it as ValueCallback<Array<Uri>>) }
            val pendingFile = remember(bridge) { mutableStateOf<Any?>(null) }
            val files = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                @Suppress("UNCHECKED_CAST")
                (pendingFile.value as ValueCallback<Array<Uri>?>?)?.onReceiveValue(uri?.let { arrayOf(it) })
                pendingFile.value = null
            }
            @Suppress("UNCHECKED_CAST")
            bridge.filePicker = PermissionCallback(0, pendingFile, files as ActivityResultLauncher<Any?>)
            val pendingLocation = remember(bridge) { mutableStateOf<Any?>(null) }
            val location = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
                @Suppress("UNCHECKED_CAST")
                (pendingLocation.value as ((Any?) -> Unit)?)?.invoke(granted.values.any { it })
                pendingLocation.value = null
            }
            @Suppress("UNCHECKED_CAST")
            bridge.locationPermission = PermissionCallback(2, pendingLocation, location as ActivityResultLauncher<Any?>)

            val factory = remember(bridge, isGradient, vibeManifest, colorPalette, onMark) {
                BindHandler(
                    bridge,
                    isGradient,
                    vibeManifest,
                    colorPalette,
                    onMark
                )
            }

            // Created once and kept for as long as this composable stays in the composition.
            val onRelease = remember { ActionHandler(3) }

            val update = remember(bridge, isGradient) { InsetsCallback(bridge, isGradient, bridge.resultCounter) }

            AndroidView(
                factory = factory as (Context) -> WebView,
                modifier = modifier,
                onRelease = onRelease as (WebView) -> Unit,
                update = update as (WebView) -> Unit
            )
        }

        /**
         * Replaces each "%s" in [template] with the next argument; arguments left over are
         * appended in square brackets. An argument whose toString() throws is logged and
         * shown as "<Class@hash threw ExceptionClass>".
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            // Each argument is replaced in place by its string form, so toString() runs once per
            // argument.
            val values = args as Array<Any?>
            for (i in values.indices) {
                val arg = values[i]
                values[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // Built from the class name and identity hash, so it does not call the
                        // toString() that just failed.
                        val objectToString = arg.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                "Exception during lenientFormat for $objectToString", e
                            )
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // Reserves 16 chars per argument plus the template. For example, 3 arguments and a
            // 20-char template reserve 68.
            val builder = StringBuilder(values.size * 16 + template.length)
            var templateStart = 0
            var i = 0
            while (i < values.size) {
                // For "a=%s b=%s" with (1, 2, 3), the output is "a=1 b=2 [3]".
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    // There are more arguments than placeholders, and the rest go into the
                    // bracketed tail.
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[i])
                i++
                templateStart = placeholderStart + 2
            }
            // Placeholders left without an argument stay in the output as literal "%s".
            builder.append(template, templateStart, template.length)
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i])
                for (j in i + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[j])
                }
                builder.append(']')
            }
            return builder.toString()
        }
    }
}
