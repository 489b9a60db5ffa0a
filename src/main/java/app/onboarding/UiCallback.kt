/*
 * One function object whose integer kind selects among many small callbacks used by Compose UI and
 * other code: setting accessibility descriptions, writing flags to state holders and preferences,
 * building a vertical slide transition, formatting a byte, and producing JSON acknowledgements.
 * The argument is cast to the type each kind expects, so passing the wrong type throws
 * ClassCastException. Unknown kinds, like several fixed ones, return Unit.
 */
package app.onboarding

import android.webkit.WebView
import app.invite.ActionCallback
import app.home.AppStateHolders
import org.json.JSONObject
import app.shop.ShopApi
import app.tour.TourManager
import app.tour.TourSharedState
import app.tour.VoiceBuilderDisposable
import app.ui.LocalizedStrings
import app.ui2.GradientColors
import it.dalnetor.app.BootClock
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.ProfileSync
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect

class UiCallback(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? = when (kind) {
        0 -> {
            val o = o1 as SemanticsPropertyReceiver
            o.contentDescription = LocalizedStrings.getLocalizedString("talk.stop")
        }
        1 -> {
            val o = o1 as SemanticsPropertyReceiver
            o.contentDescription = LocalizedStrings.getLocalizedString("talk.repeat")
        }
        2 -> {
            val s1 = o1 as String
            ShopApi.selectedStore.value = s1
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val enter = slideInVertically(initialOffsetY = UiCallback(4) as (Int) -> Int)
            @Suppress("UNCHECKED_CAST")
            val offset = UiCallback(5) as (Int) -> Int
            // both coordinates of the packed offset are 1
            val spec = spring(stiffness = 400f, visibilityThreshold = IntOffset(1, 1))
            val exit = slideOutVertically(spec, offset)
            ContentTransform(enter, exit)
        }
        4 -> (o1 as Int) / 3
        5 -> -(o1 as Int) / 6
        6 -> Unit
        7 -> {
            val o = o1 as SemanticsPropertyReceiver
            o.contentDescription = LocalizedStrings.getLocalizedString("Закрыть")
        }
        8 -> {
            val o = o1 as SemanticsPropertyReceiver
            o.contentDescription = LocalizedStrings.getLocalizedString("Закрыть подсказку")
        }
        9 -> {
            val b = o1 as Boolean
            val booleanValue = b
            TourManager.tipsEnabled.value = b
            // The preference stores the inverse, so enabling tips writes tips-off as false; the
            // sync group is then marked changed.
            TourManager.preferences.edit().putBoolean("tips-off", !booleanValue).apply()
            ProfileSync.markChanged(ProfileSync.Group.TourFlags)
        }
        10 -> VoiceBuilderDisposable()
        11 -> {
            val r = o1 as LayoutCoordinates
            val c = r.boundsInWindow()

            // Publishes the view's window bounds, truncated to whole pixels, under a shared key
            // for the tour to read.
            TourSharedState.sharedState.put("builder.voice", IntRect(
                c.left.toInt(),
                c.top.toInt(),
                c.right.toInt(),
                c.bottom.toInt()
            ))
            Unit
        }
        12 -> {
            val b = o1 as Boolean
            val booleanValue = b
            HostCalendar.busyFlag.value = b
            // The in-memory flag is set before the preference write, which apply() performs
            // asynchronously.
            HostCalendar.prefs.edit().putBoolean("busy", booleanValue).apply()
        }
        13 -> {
            val b = o1 as Boolean
            val booleanValue = b
            HostCalendar.addFlag.value = b
            HostCalendar.prefs.edit().putBoolean("add", booleanValue).apply()
        }
        14 -> {
            val s1 = o1 as String
            AppStateHolders.setMessage(s1)
        }
        15 -> {
            val o = o1 as SemanticsPropertyReceiver
            o.contentDescription = LocalizedStrings.getLocalizedString("selfie.change")
        }
        16 -> {
            val o = o1 as CacheDrawScope
            val colors = GradientColors.accent
            val y = Brush.linearGradient(colors)
            @Suppress("UNCHECKED_CAST")
            o.onDrawWithContent(ActionCallback(20, y) as ContentDrawScope.() -> Unit)
        }
        17 -> {
            BootClock.recordStep("home.frame")
        }
        18 -> {
            val os = arrayOf(o1 as Byte)

            "%02x".format(*os)
        }
        19 -> Unit
        20 -> Unit
        21 -> {
            val str = o1 as String
            (!str.equals("_", ignoreCase = false)) as Boolean
        }
        22 -> Unit
        23 -> (o1 as WebView).destroy()
        24 -> {
            val c = o1 as JSONObject
            val c1 = JSONObject()
            c1.put("ok", true)
            // Echoes updated_at as updatedAt, putting JSON null when the key is absent.
            c1.put("updatedAt", c.opt("updated_at") ?: JSONObject.NULL)
            c1
        }
        25 -> {
            val c = JSONObject()
            c.put("ok", true)
            c
        }
        26 -> {
            val map = o1 as Map<*, *>

            @Suppress("UNCHECKED_CAST")
            SaveableStateRegistry(map as Map<String, List<Any?>>) { true }
        }
        // Identity: returns its argument unchanged.
        27 -> o1
        28 -> {
            // Listeners run while the lock is held, so code synchronizing on it cannot change them
            // mid-loop; a throwing listener stops the rest.
            synchronized(SnapshotObservers.lock) {
                for (listener in SnapshotObservers.listeners) {
                    listener.invoke(o1)
                }
            }
        }
        else -> Unit
    }
}
