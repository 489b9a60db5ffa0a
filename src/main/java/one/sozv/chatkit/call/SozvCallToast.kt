package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import java.util.Locale
import one.messaging.chatkit.SozvForeground
import one.messaging.chatkit.SozvNotice

/**
 * Call notices over whatever screen is in front: call ended (with a call-back button), line busy,
 * declined, reconnecting, transfers and audio-route failures. One shows at a time; later ones wait
 * in a queue and follow when it goes away. Without a resumed activity a notice waits in the queue.
 */
object SozvCallToast {
    private val main = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<SozvNotice.Spec>()
    private var current: SozvNotice.Spec? = null
    private var reconnecting: SozvNotice.Spec? = null
    @Volatile
    private var generation = 0

    /** "m:ss", or "h:mm:ss" from one hour on; negative values count as 0. */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val total = seconds.coerceAtLeast(0L)
        val hours = total / 3600
        val minutes = (total % 3600) / 60
        val rest = total % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
        else String.format(Locale.US, "%d:%02d", minutes, rest)
    }

    /** [title] is an L10n key; the talk time follows the name. A call-back action adds a button. */
    fun showEnded(peer: String, talkedSeconds: Long, title: String, callBack: Runnable?) {
        val detail = listOf(peer.trim(), formatDuration(talkedSeconds)).filter { it.isNotEmpty() }.joinToString(" · ")
        val actions = callBack?.let { action ->
            listOf(SozvNotice.Action(NativeCallL10n.t("Call"), call = true) { action.run() })
        }.orEmpty()
        enqueue(
            SozvNotice.Spec(
                kind = if (actions.isEmpty()) SozvNotice.Kind.PILL else SozvNotice.Kind.CARD,
                text = if (actions.isEmpty()) "${NativeCallL10n.t(title)} · $detail" else detail,
                title = if (actions.isEmpty()) null else NativeCallL10n.t(title),
                actions = actions,
            ),
        )
    }

    fun showBusy(name: String) {
        val text = if (name.isBlank()) NativeCallL10n.t("Line busy")
        else NativeCallL10n.t("{name} is on another call").replace("{name}", name)
        enqueue(SozvNotice.Spec(text = text, tone = SozvNotice.Tone.WARN))
    }

    fun showDeclined(name: String) {
        val text = listOf(NativeCallL10n.t("Call declined"), name.trim()).filter { it.isNotEmpty() }.joinToString(" · ")
        enqueue(SozvNotice.Spec(text = text, tone = SozvNotice.Tone.WARN))
    }

    fun showReconnecting() {
        val spec = SozvNotice.Spec(text = NativeCallL10n.t("Reconnecting…"), tone = SozvNotice.Tone.WARN, durationMs = 30_000L)
        reconnecting = spec
        enqueue(spec)
    }

    fun hideReconnecting() {
        val spec = reconnecting ?: return
        reconnecting = null
        queue.remove(spec)
        if (current == spec) dismissCurrent()
    }

    fun showTransferred(title: String, detail: String?) {
        enqueue(SozvNotice.Spec(text = detail?.takeIf { it.isNotBlank() } ?: title, title = title.takeIf { detail != null }, tone = SozvNotice.Tone.OK))
    }

    fun showAudioRouteFailed(route: String, actual: String?) {
        val text = NativeCallL10n.t("Couldn't switch audio to “{route}” — now: {actual}")
            .replace("{route}", route)
            .replace("{actual}", actual ?: "—")
        enqueue(SozvNotice.Spec(kind = SozvNotice.Kind.ERROR, text = text))
    }

    @JvmStatic
    fun showToast(message: String, caption: String?) {
        enqueue(SozvNotice.Spec(text = message, title = caption))
    }

    /** Shows [spec] unless a newer notice was asked for since [token] was taken. */
    @JvmStatic
    fun show(token: Int, spec: SozvNotice.Spec) {
        if (token == generation) enqueue(spec)
    }

    @JvmStatic
    fun dismissCurrent() {
        if (current != null && SozvNotice.currentText() == current?.text) SozvNotice.dismiss()
        current = null
        showNext()
    }

    @JvmStatic
    fun showNext() {
        if (current != null) return
        // Without a resumed activity the notice stays first in line for the next one.
        val activity = SozvForeground.activity() ?: return
        val spec = queue.removeFirstOrNull() ?: return
        current = spec
        SozvNotice.present(activity, spec)
        main.removeCallbacks(dismissTask)
        main.postDelayed(dismissTask, spec.durationMs)
    }

    private val dismissTask = OngoingCallRunnable(3)

    private fun enqueue(spec: SozvNotice.Spec) {
        generation++
        main.post {
            queue.addLast(spec)
            showNext()
        }
    }
}
