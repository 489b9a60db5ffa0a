package one.sozv.chatkit.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.call.UiUpdateRunnable
import app.paywall.TaskRunnable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.lang.ref.WeakReference
import one.messaging.chatkit.R
import one.messaging.chatkit.SozvChatKit
import one.messaging.chatkit.SozvMinimizedCall

/**
 * Full-screen conversation list: a title bar with a close button, the ongoing call's strip under it (as the
 * chat screen shows its own), above a [SozvConversationListView].
 * The host opens it with [present], handing over the data source and listener, which an intent
 * cannot carry; [update] and [setSupportBusy] reach the screen while it is open.
 */
class SozvConversationListActivity : ComponentActivity() {

	internal lateinit var listView: SozvConversationListView
	private lateinit var titleView: TextView
	private var minimizedCall: SozvMinimizedCall? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val screen = presented
		// Recreated after the process lost the host's source: nothing to show.
		if (screen == null) {
			finish()
			return
		}
		current = WeakReference(this)
		listView = SozvConversationListView(this)
		listView.state = screen.state
		listView.listener = screen.listener
		listView.headerView = screen.headerFactory?.createHeader(this)
		listView.dataSource = screen.dataSource

		val root = LinearLayout(this)
		root.orientation = LinearLayout.VERTICAL
		val bar = FrameLayout(this)
		val density = resources.displayMetrics.density
		titleView = TextView(this)
		titleView.textSize = 20f
		titleView.gravity = Gravity.CENTER
		bar.addView(titleView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (52 * density).toInt()))
		val close = ImageView(this)
		close.setImageResource(R.drawable.ic_native_xmark)
		close.scaleType = ImageView.ScaleType.CENTER_INSIDE
		close.setOnClickListener(ControlsActivityClickListener(this, 1))
		bar.addView(close, FrameLayout.LayoutParams((52 * density).toInt(), (52 * density).toInt(), Gravity.END))
		root.addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
		val stripHost = FrameLayout(this)
		root.addView(stripHost, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
		SozvChatKit.ongoingCallSource?.let { source ->
			minimizedCall = SozvMinimizedCall(this, stripHost, source, SozvChatKit.activeTaskSource, { (presented ?: screen).args.locale })
		}
		root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
		ViewCompat.setOnApplyWindowInsetsListener(root, ConversationListInsetsListener(listView))
		setContentView(root)
		applyArgs(this, screen.args)
	}

	override fun onResume() {
		super.onResume()
		minimizedCall?.start()
	}

	override fun onPause() {
		super.onPause()
		minimizedCall?.stop()
	}

	override fun onDestroy() {
		if (current?.get() === this) current = null
		super.onDestroy()
	}

	/** What [present] handed over, kept for the screen it starts. */
	internal class Presented(
		val args: SozvConversationListArgs,
		val dataSource: SozvConversationListDataSource,
		val listener: SozvConversationListListener?,
		val headerFactory: SozvConversationListHeaderFactory?,
		val state: SozvConversationListState,
	)

	companion object {
		private val main by lazy { Handler(Looper.getMainLooper()) }
		@Volatile private var presented: Presented? = null
		@Volatile private var current: WeakReference<SozvConversationListActivity>? = null

		/** Opens the list screen; the returned state drives it (focus, reload, support busy). */
		@JvmStatic
		@JvmOverloads
		fun present(
			context: Context,
			args: SozvConversationListArgs,
			dataSource: SozvConversationListDataSource,
			listener: SozvConversationListListener?,
			headerFactory: SozvConversationListHeaderFactory? = null,
		): SozvConversationListState {
			val state = SozvConversationListState()
			presented = Presented(args, dataSource, listener, headerFactory, state)
			val intent = Intent(context, SozvConversationListActivity::class.java)
			if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
			return state
		}

		/** New args for the open screen (and for the next one [present] starts). */
		@JvmStatic
		fun update(args: SozvConversationListArgs) {
			val screen = presented ?: return
			presented = Presented(args, screen.dataSource, screen.listener, screen.headerFactory, screen.state)
			val activity = current?.get() ?: return
			main.post(TaskRunnable(21, activity, args))
		}

		/** Marks the support row busy on the open screen. */
		@JvmStatic
		fun setSupportBusy(busy: Boolean) {
			val state = presented?.state ?: return
			main.post(UiUpdateRunnable(4, state, busy))
		}

		@JvmStatic
		fun applyArgs(activity: SozvConversationListActivity, args: SozvConversationListArgs) {
			if (activity.isFinishing) return
			activity.listView.args = args
			val dark = args.resolvedDark ?: SozvConversationListView.isSystemDark(activity)
			val palette = ListPalette.of(dark)
			activity.window.decorView.setBackgroundColor(palette.background)
			activity.titleView.text = SozvConversationListStrings.merged(args.locale, args.texts)["title"]
			activity.titleView.setTextColor(palette.primary)
		}

		/** The status bar pads the title bar; the navigation bar pads the end of the list. */
		@JvmStatic
		fun applyInsets(listView: SozvConversationListView, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
			val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			view.setPadding(bars.left, bars.top, bars.right, 0)
			listView.setContentInsets(0, bars.bottom)
			return WindowInsetsCompat.CONSUMED
		}

		@JvmStatic
		fun onCloseClicked(activity: SozvConversationListActivity, view: View) {
			activity.finish()
		}

		@JvmStatic
		fun applySupportBusy(state: SozvConversationListState, busy: Boolean) {
			state.setSupportBusy(busy)
		}
	}
}
