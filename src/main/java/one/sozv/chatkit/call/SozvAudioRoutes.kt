package one.sozv.chatkit.call

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import one.messaging.chatkit.R

/**
 * Process-local store of the audio-route state of calls, keyed by call id.
 *
 * Keeping states per call id means a state stored for one call is never read
 * for another.
 */
object SozvAudioRoutes {

  private const val TAG = "SozvCall"

  private val states = ConcurrentHashMap<String, SozvAudioRouteState>()
  private val listeners = CopyOnWriteArraySet<Listener>()

  /** Notified whenever a new route state is published. */
  interface Listener {
    fun onAudioRoutesChanged(state: SozvAudioRouteState)
  }

  @JvmStatic
  fun routeIdOf(route: SozvAudioRoute): String = route.id

  /** Pads the route chooser clear of the navigation bar: [top] on top, [padding] plus the bar elsewhere. */
  @JvmStatic
  fun applyChooserInsets(top: Int, padding: Float, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    val pad = padding.toInt()
    view.setPadding(nav.left + pad, top, nav.right + pad, pad + nav.bottom)
    return insets
  }

  @JvmStatic
  fun addListener(listener: Listener) {
    listeners.add(listener)
  }

  @JvmStatic
  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  /** The route state for [callId] (or the active call), or `null` when none is known. */
  @JvmStatic
  fun state(callId: String?): SozvAudioRouteState? {
    // A blank or whitespace-only id falls back to the active call, and a padded id is trimmed so
    // it matches the stored key.
    val id = callId?.trim()?.takeIf { it.isNotEmpty() } ?: SozvCallRuntime.activeCallId()
    return id?.let { states[it] }
  }

  /** Stores a pushed state and notifies every listener. */
  internal fun publish(state: SozvAudioRouteState) {
    // Replaces any earlier state for the same call id, so only the latest push is kept.
    states[state.callId] = state
    for (listener in listeners) {
      // A throwing listener is logged and skipped, so the remaining listeners are still notified.
      runCatching { listener.onAudioRoutesChanged(state) }
        .onFailure { Log.w(TAG, "audio_route listener failed", it) }
    }
  }

  /** Drops the stored state for [callId]. */
  internal fun clear(callId: String) {
    // Trimmed like the lookup ids in state, select and tap.
    states.remove(callId.trim())
  }

  /**
   * Commit a route switch, dispatching the route's action through the host
   * control path. A no-op for an unknown target or when no call is active.
   */
  @JvmStatic
  fun select(context: Context, callId: String?, routeId: String): Boolean {
    val id = callId?.trim()?.takeIf { it.isNotEmpty() } ?: SozvCallRuntime.activeCallId()
      ?: return false
    val state = states[id] ?: return false
    // Only routes in the latest published available list can be chosen; an id is matched exactly.
    val target = state.available.firstOrNull { it.id == routeId } ?: return false
    // Returns true once the action is dispatched; the switch itself is confirmed only by a later
    // publish.
    SozvCallKit.host.onControlAction(context, SozvAudioRoutePolicy.action(target), id)
    return true
  }

  /**
   * Act on a tap of the audio-route button. Returns `false` when there is no
   * call or nothing to act on; otherwise drives the decided action and returns `true`.
   */
  @JvmStatic
  fun tap(context: Context, callId: String?): Boolean {
    val id = callId?.trim()?.takeIf { it.isNotEmpty() } ?: SozvCallRuntime.activeCallId()
      ?: return false
    val state = states[id]
    // The state may be null here; the policy decides what a tap means without one.
    when (val decision = SozvAudioRoutePolicy.onTap(state)) {
      is SozvAudioRoutePolicy.Tap.Switch -> {
        SozvCallKit.host.onControlAction(context, SozvAudioRoutePolicy.action(decision.target), id)
        return true
      }
      SozvAudioRoutePolicy.Tap.Choose -> {
        val activity = context as? Activity
        // A Choose decision with no stored state also takes the speaker-toggle fallback.
        if (activity != null && state != null) {
          showChooser(activity, state)
        } else {
          // Cannot present a sheet without an Activity → fall back to the host
          // speaker toggle rather than do nothing.
          SozvCallKit.host.onControlAction(context, "toggle-speaker", id)
        }
        return true
      }
      SozvAudioRoutePolicy.Tap.None -> return false
    }
  }

  @JvmStatic
  fun iconRes(kind: SozvAudioRouteKind?): Int = when (kind) {
    SozvAudioRouteKind.EARPIECE -> R.drawable.ic_native_phone_fill
    SozvAudioRouteKind.WIRED -> R.drawable.ic_native_audio_headphones
    SozvAudioRouteKind.BLUETOOTH -> R.drawable.ic_native_audio_bluetooth
    SozvAudioRouteKind.CAR -> R.drawable.ic_native_audio_car
    // An unknown kind (null) shows the speaker icon.
    SozvAudioRouteKind.SPEAKER, null -> R.drawable.ic_native_speaker_wave_3_fill
  }

  /**
   * Open the audio-route chooser sheet: every available route, the current
   * output checked. Tapping a row dismisses the sheet and, for a route other
   * than the current one, dispatches its action.
   */
  private fun showChooser(activity: Activity, state: SozvAudioRouteState) {
    // A dialog shown on a finishing or destroyed Activity has no valid window, so nothing is
    // shown.
    if (activity.isFinishing || activity.isDestroyed) return
    val locale = NativeCallL10n.preferredLocale
    val density = activity.resources.displayMetrics.density
    // Truncates, e.g. at density 2.75 dp(16) is 44 px and dp(10) is 27 px.
    fun dp(value: Int): Int = (value * density).toInt()

    val sheet = BottomSheetDialog(activity, R.style.ThemeOverlay_App_BottomSheetDialog)
    val surface = Color.parseColor("#1C1F2A")
    val root = LinearLayout(activity).apply {
      orientation = LinearLayout.VERTICAL
      background = GradientDrawable().apply {
        setColor(surface)
        // Radii are x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the top
        // corners are rounded.
        cornerRadii = floatArrayOf(
          dp(24).toFloat(),
          dp(24).toFloat(),
          dp(24).toFloat(),
          dp(24).toFloat(),
          0f,
          0f,
          0f,
          0f,
        )
      }
      // Keep the rows clear of the navigation bar insets on edge-to-edge devices.
      val pad = dp(16)
      setPadding(pad, dp(10), pad, pad)
      // Once insets arrive, this replaces the padding set above; the top padding stays dp(10).
      ViewCompat.setOnApplyWindowInsetsListener(this, ViewInsetsListener(pad.toFloat(), dp(10)))
    }

    // Drag handle.
    root.addView(
      View(activity).apply {
        background = GradientDrawable().apply {
          setColor(ColorUtils.setAlphaComponent(Color.WHITE, 60))
          cornerRadius = dp(2).toFloat()
        }
      },
      LinearLayout.LayoutParams(dp(36), dp(4)).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        bottomMargin = dp(14)
      },
    )

    root.addView(
      TextView(activity).apply {
        text = NativeCallL10n.t("Audio output", locale)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        typeface = Typeface.DEFAULT_BOLD
      },
    )

    val current = state.current?.id
    for (route in state.available) {
      // With no current route, no row is marked current and every tap dispatches.
      val isCurrent = route.id == current
      val row = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        setPadding(dp(4), 0, dp(4), 0)
        isClickable = true
        isFocusable = true
        // Announce the route by name so a screen reader reads the row's meaning,
        // not just its position.
        contentDescription = SozvAudioRoutePolicy.label(route, locale)
        val ripple = android.util.TypedValue()
        activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)
        setBackgroundResource(ripple.resourceId)
        setOnClickListener {
          // The sheet closes on every tap; tapping the current route only closes it.
          sheet.dismiss()
          if (!isCurrent) {
            SozvCallKit.host.onControlAction(
              activity, SozvAudioRoutePolicy.action(route), state.callId,
            )
          }
        }
      }
      row.addView(
        ImageView(activity).apply {
          setImageResource(iconRes(route.kind))
          setColorFilter(if (isCurrent) Color.parseColor("#9CC4FF") else Color.WHITE)
        },
        LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(16) },
      )
      row.addView(
        TextView(activity).apply {
          text = SozvAudioRoutePolicy.label(route, locale)
          setTextColor(Color.WHITE)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
          maxLines = 1
        },
        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
      )
      if (isCurrent) {
        row.addView(
          ImageView(activity).apply {
            setImageResource(R.drawable.ic_native_checkmark)
            setColorFilter(Color.parseColor("#9CC4FF"))
          },
          LinearLayout.LayoutParams(dp(22), dp(22)),
        )
      }
      root.addView(row, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
      ).apply { topMargin = dp(4) })
    }

    sheet.setContentView(root)
    // Clears the container's own background so the rounded corners of root show through.
    sheet.window?.findViewById<View>(one.messaging.chatkit.R.id.design_bottom_sheet)
      ?.setBackgroundColor(Color.TRANSPARENT)
    // A failed show is logged rather than thrown to the tap handler.
    runCatching { sheet.show() }
      .onFailure { Log.w(TAG, "audio_route chooser failed", it) }
    // Logged even when show failed.
    Log.i(
      TAG,
      "audio_route chooser callId=${state.callId} current=${state.current?.id} " +
        "available=${state.available.joinToString(",") { routeIdOf(it) }}",
    )
  }
}
