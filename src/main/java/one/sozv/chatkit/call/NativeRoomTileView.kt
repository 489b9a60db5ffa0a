package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * One participant tile of the room grid: the participant's video when it sends some, else the
 * initial on a circle, the name with mute and hand marks, and a speaking border. A tap asks for
 * the participant's actions.
 */
internal class NativeRoomTileView(context: Context, private val onMore: (String) -> Unit) : FrameLayout(context) {
    private var model: NativeRoomTileModel? = null
    private var callId: String? = null
    private var renderer: RoundedTextureVideoRenderer? = null
    private val initialView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 28f
        gravity = Gravity.CENTER
    }
    private val nameView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 13f
        maxLines = 1
        setPadding(dpf(context, 8f), dpf(context, 4f), dpf(context, 8f), dpf(context, 4f))
    }

    init {
        background = roundRect(Color.parseColor("#1D2A48"), dpf(context, 16f).toFloat())
        addView(initialView, LayoutParams(dpf(context, 72f), dpf(context, 72f), Gravity.CENTER))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        setOnClickListener(CallActionClickListener(3, this))
    }

    fun bind(callId: String, model: NativeRoomTileModel, myParticipantId: String?) {
        val previous = this.model
        this.model = model
        this.callId = callId
        val self = model.key == myParticipantId
        initialView.text = nativeRoomInitial(model.name)
        initialView.background = oval(if (model.connected) Color.parseColor("#4B8BDE") else Color.parseColor("#5A6275"))
        nameView.text = buildString {
            if (model.handRaised) append("✋ ")
            append(if (self) NativeCallL10n.t("You") else model.name)
            if (model.muted) append(" · 🔇")
        }
        if (model.hasVideo && renderer == null) {
            val video = RoundedTextureVideoRenderer(context, "room-${model.key}")
            renderer = video
            addView(video, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            SozvCallRuntime.attachParticipantRenderer(callId, model.key, video)
        } else if (!model.hasVideo && renderer != null) {
            detachVideo()
        } else if (previous != null && previous.key != model.key) {
            renderer?.let { SozvCallRuntime.attachParticipantRenderer(callId, model.key, it) }
        }
        initialView.visibility = if (renderer == null) View.VISIBLE else View.GONE
    }

    fun setSpeaking(speaking: Boolean) {
        foreground = if (speaking) roundRect(Color.TRANSPARENT, dpf(context, 16f).toFloat(), Color.parseColor("#30A46C"), dpf(context, 3f)) else null
    }

    fun release() {
        detachVideo()
        model = null
    }

    private fun detachVideo() {
        val video = renderer ?: return
        renderer = null
        val id = callId
        val key = model?.key
        if (id != null) SozvCallRuntime.detachParticipantRenderer(id, key, video)
        video.releaseRenderer()
        removeView(video)
    }

    companion object {
        @JvmStatic
        fun onTileClick(tile: NativeRoomTileView, view: View) {
            tile.model?.let { tile.onMore(it.key) }
        }
    }
}
