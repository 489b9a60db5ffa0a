package app.onboarding

import android.webkit.WebView
import app.invite.ActionCallback
import app.home.AppStateHolders
import app.json.JsonObject
import app.shop.ShopApi
import app.tour.TourManager
import app.tour.TourSharedState
import app.tour.VoiceBuilderDisposable
import app.ui.LocalizedStrings
import app.ui.LocalizedTextHelper
import app.ui2.GradientColors
import it.dalnetor.app.BootClock
import it.dalnetor.app.HostCalendar
import it.dalnetor.app.ProfileSync
import ui.animation.ExitSpec
import ui.animation.OffsetLambda
import ui.animation.SlideSpec
import ui.animation.TransitionFactory
import ui.animation.TransitionPair
import ui.animation.TransitionParts
import ui.draw.CacheDrawScope
import ui.graphics.LinearGradient
import ui.layout.Event
import ui.layout.EventMapper
import ui.motion.AnimationSpecs
import ui.semantics.Semantics
import ui.semantics.SemanticsScope
import ui.snapshot.SnapshotObservers
import ui.state.MapRegistry
import ui.unit.AccessRequest
import ui.unit.PackedOffset

/**
 * Dispatches on kind. Each kind casts its argument to a fixed type, so a mismatched argument
 * throws ClassCastException.
 */
class UiCallback(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? = when (kind) {
        0 -> {
            val o = o1 as SemanticsScope
            Semantics.setDescription(o, LocalizedTextHelper.localized("talk.stop"))
        }
        1 -> {
            val o = o1 as SemanticsScope
            Semantics.setDescription(o, LocalizedTextHelper.localized("talk.repeat"))
        }
        2 -> {
            val s1 = o1 as String
            ShopApi.selectedStore.value = s1
        }
        3 -> {
            // Kinds 4 and 5 supply the offsets: a third of the given Int, and minus a sixth.
            val enter = TransitionFactory.enterWith(UiCallback(4))
            val offset = UiCallback(5)
            val l = 1L
            // both coordinates of the packed offset are 1
            val spec = AnimationSpecs.springSpec(0f, 400f, PackedOffset(l and 0xffffffffL or (l shl 32)), 1)
            val slide = OffsetLambda(offset, 2)
            val exit = ExitSpec(TransitionParts(null, SlideSpec(slide, spec), null, null, null, 61))
            TransitionPair(enter, exit)
        }
        // Integer division truncates toward zero, so 10 gives 3.
        4 -> (o1 as Int) / 3
        5 -> -(o1 as Int) / 6
        6 -> Unit
        7 -> {
            val o = o1 as SemanticsScope
            Semantics.setDescription(o, LocalizedStrings.getLocalizedString("Закрыть"))
        }
        8 -> {
            val o = o1 as SemanticsScope
            Semantics.setDescription(o, LocalizedStrings.getLocalizedString("Закрыть подсказку"))
        }
        9 -> {
            val b = o1 as Boolean
            val booleanValue = b
            TourManager.tipsEnabled.value = b
            // The stored key is inverted: enabled tips save tips-off = false. The state is set
            // before the write is queued and synced.
            TourManager.getPreferences().edit().putBoolean("tips-off", !booleanValue).apply()
            ProfileSync.sync(ProfileSync.Group.TourFlags)
        }
        10 -> VoiceBuilderDisposable()
        11 -> {
            val r = o1 as Event
            val c = EventMapper.boundsOf(r)

            // The bounds are truncated to Ints before being stored under "builder.voice".
            TourSharedState.sharedState.put("builder.voice", AccessRequest(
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
            // Stored under "busy" with the same value as the flag; kind 13 does the same under
            // "add".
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
            AppStateHolders.setTitle(s1)
        }
        15 -> {
            val o = o1 as SemanticsScope
            Semantics.setDescription(o, LocalizedTextHelper.localized("selfie.change"))
        }
        16 -> {
            val o = o1 as CacheDrawScope
            val colors = GradientColors.colors
            val y = LinearGradient(colors, 0L, 9187343241974906880L)
            o.onDraw(ActionCallback(20, y))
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
            val c = o1 as JsonObject
            val c1 = JsonObject()
            c1.put("ok", true)
            // A missing updated_at is written as an explicit JSON null, so the key is always
            // present.
            c1.put("updatedAt", c.opt("updated_at") ?: JsonObject.NULL)
            c1
        }
        25 -> {
            val c = JsonObject()
            c.put("ok", true)
            c
        }
        26 -> {
            val map = o1 as Map<*, *>

            MapRegistry(map)
        }
        // Returns its argument unchanged.
        27 -> o1
        28 -> {
            // Listeners run while the lock is held, so a slow listener delays every other user of
            // that lock.
            synchronized(SnapshotObservers.lock) {
                for (listener in SnapshotObservers.listeners) {
                    listener.invoke(o1)
                }
            }
        }
        else -> Unit
    }
}
