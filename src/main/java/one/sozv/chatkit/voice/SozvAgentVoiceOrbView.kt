package one.sozv.chatkit.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.min
import kotlin.math.sin

/**
 * The voice orb: an accent disc whose halo follows the phase and the talk levels. A [still] orb
 * draws one frame (for bitmaps); a live one redraws every frame while attached.
 */
internal class SozvAgentVoiceOrbView(context: Context, private val still: Boolean) : View(context) {

	private var accent = 0xFF5A82EA.toInt()
	private var phase = SozvAgentVoiceMachine.Phase.IDLE
	/** Supplies the current (me, them) talk levels as a Pair, 0..1 each. */
	private var levels: (() -> Any?)? = null
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

	fun setAccent(color: Int) {
		accent = color
		invalidate()
	}

	fun setPhase(value: SozvAgentVoiceMachine.Phase) {
		phase = value
		invalidate()
	}

	fun setLevels(source: (() -> Any?)?) {
		levels = source
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		val cx = width / 2f
		val cy = height / 2f
		val radius = min(width, height) / 2f
		if (radius <= 0f) return
		val pair = levels?.invoke() as? Pair<*, *>
		val me = (pair?.first as? Double ?: 0.0).coerceIn(0.0, 1.0).toFloat()
		val them = (pair?.second as? Double ?: 0.0).coerceIn(0.0, 1.0).toFloat()
		val t = if (still) 0f else (SystemClock.uptimeMillis() % 1600L) / 1600f
		// Off, muted and ended orbs are grey and still; the others breathe with the voice that leads.
		val live = phase != SozvAgentVoiceMachine.Phase.OFF && phase != SozvAgentVoiceMachine.Phase.ENDED &&
			phase != SozvAgentVoiceMachine.Phase.MUTE
		val color = if (live) accent else Color.GRAY
		val pulse = when (phase) {
			SozvAgentVoiceMachine.Phase.SPEAK -> them
			SozvAgentVoiceMachine.Phase.LISTEN, SozvAgentVoiceMachine.Phase.HEAR -> me
			SozvAgentVoiceMachine.Phase.THINK -> 0.5f + 0.5f * sin(t * 2f * Math.PI.toFloat())
			else -> 0f
		}
		paint.color = ColorUtils.setAlphaComponent(color, 60)
		canvas.drawCircle(cx, cy, radius * (0.72f + 0.28f * pulse), paint)
		paint.color = color
		canvas.drawCircle(cx, cy, radius * 0.62f, paint)
		if (!still && live && isAttachedToWindow) postInvalidateOnAnimation()
	}
}
