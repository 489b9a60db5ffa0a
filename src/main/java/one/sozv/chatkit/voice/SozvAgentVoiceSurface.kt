/*
 * Connects host code to voice sessions through static entry points: it retries on the main thread,
 * adapts host Runnables into session or strip observers, hands out a one-time earcon claim,
 * renders an orb bitmap and copies a session's screen state into a snapshot. Every listener passes
 * through one cached wrapper per Runnable, so removal works only with the same Runnable that was
 * added.
 */
package one.sozv.chatkit.voice

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object SozvAgentVoiceSurface
{
	/** A Handler on the main looper. */
	private val main by lazy { Handler(Looper.getMainLooper()) }

	/** The main-thread handler, for SetupActions 26. */
	@JvmStatic
	fun mainHandler(): Handler = main

	/** Retries the session on the main thread. */
	@JvmStatic
	fun retry(session: SozvAgentVoiceSession)
	{
		// Runs at once when already on the main looper and otherwise posts, so retry always runs
		// on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) session.retry()
		else main.post { session.retry() }
	}

	/** Wrapped listeners, keyed weakly by the host's Runnable. */
	private val wrappers = WeakHashMap<Runnable, () -> Unit>()

	// The same Runnable always maps to the same wrapper, which is what lets removeCurrentListener
	// find it later.
	@JvmStatic
	fun addCurrentListener(listener: Runnable)
	{ SozvAgentVoice.addStripListener(wrapper(listener)) }

	@JvmStatic
	fun addListener(session: SozvAgentVoiceSession, listener: Runnable)
	{ session.addObserver(wrapper(listener)) }

	/** Returns whether the earcon should play; after the first call it is always false. */
	@JvmStatic
	fun claimEarcon(session: SozvAgentVoiceSession): Boolean
	{
		// The flag is set before the option check, so the first call uses up the claim even when
		// it returns false because the earcon is off or the session is a demo.
		if (session.earconPlayed) return false
		session.earconPlayed = true
		return session.options.earcon && !session.demo
	}

	/** The wrapper holds the listener only weakly. */
	private fun wrapper(runnable: Runnable): () -> Unit
	{
		// WeakHashMap is not synchronized, so lookups here and in both remove methods take the
		// same lock.
		synchronized(wrappers)
		{
			return wrappers.getOrPut(runnable) {
				// The wrapper is the map value, so a strong reference to the key would keep the
				// entry alive forever; once the Runnable is collected, the wrapper does nothing.
				val reference = WeakReference(runnable)
				val wrapped: () -> Unit = { reference.get()?.run() }
				wrapped
			}
		}
	}

	/** Draws an orb for [state] into a square bitmap of [size] pixels. */
	@JvmStatic
	fun orbBitmap(context: Context, accent: Int, state: SozvAgentVoiceState?, size: Int): Bitmap
	{
		// createBitmap rejects non-positive sizes, so a size of 0 becomes a 1×1 bitmap.
		val px = size.coerceAtLeast(1)
		val orb = SozvAgentVoiceOrbView(context, true)
		  .apply { setAccent(accent or 0xFF000000.toInt()); setPhase(phaseOf(state)) }
		// Exact measure and layout give the detached view its size before it draws.
		orb.measure(View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY),
		            View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY))
		orb.layout(0, 0, px, px)
		val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
		orb.draw(Canvas(bitmap))
		return bitmap
	}

	private fun phaseOf(state: SozvAgentVoiceState?): SozvAgentVoiceMachine.Phase = when (state)
	{
		// A null state draws as listening.
		null, SozvAgentVoiceState.LISTENING -> SozvAgentVoiceMachine.Phase.LISTEN
		SozvAgentVoiceState.THINKING -> SozvAgentVoiceMachine.Phase.THINK
		SozvAgentVoiceState.SPEAKING -> SozvAgentVoiceMachine.Phase.SPEAK
		SozvAgentVoiceState.MUTED -> SozvAgentVoiceMachine.Phase.MUTE
		SozvAgentVoiceState.RECONNECTING, SozvAgentVoiceState.FAILED -> SozvAgentVoiceMachine.Phase.OFF
		SozvAgentVoiceState.ENDED -> SozvAgentVoiceMachine.Phase.ENDED
	}

	// Looks up the wrapper without creating one, so an unknown Runnable does nothing.
	@JvmStatic
	fun removeCurrentListener(listener: Runnable)
	{ synchronized(wrappers) { wrappers[listener] }?.let(SozvAgentVoice::removeStripListener) }

	@JvmStatic
	fun removeListener(session: SozvAgentVoiceSession, listener: Runnable)
	{ synchronized(wrappers) { wrappers[listener] }?.let(session::removeObserver) }

	@JvmStatic
	fun snapshot(session: SozvAgentVoiceSession): SozvAgentVoiceSnapshot
	{
		// isHearing is true only in the HEAR phase, and hasSnippet reports only whether a snippet
		// exists.
		val s = session.screenState()
		return SozvAgentVoiceSnapshot(state        = session.state,
		                              isHearing    = s.phase == SozvAgentVoiceMachine.Phase.HEAR,
		                              isExchanged  = s.exchanged,
		                              isAgentReady = s.ready,
		                              isConnecting = s.connectingHint,
		                              isMuted      = s.muted,
		                              failureReason = s.failure,
		                              userLine    = s.userLine,
		                              isUserLineLive = s.userLive,
		                              answer      = s.answer,
		                              filler      = s.filler,
		                              hasSnippet  = s.snippet != null,
		                              agentName   = session.displayName,
		                              accentColor = session.accent,
		                              avatarUrl   = session.agent.avatarUrl,
		                              locale      = session.locale,
		                              roomToken   = session.roomToken,
		                              isCollapsed = session.isCollapsed)
	}
}
