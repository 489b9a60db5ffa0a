/*
 * Shows a conversation list as one RecyclerView inside a SwipeRefreshLayout. Whenever args, state,
 * the loading flag or the header change, it rebuilds a flat list of typed rows and hands it to a
 * ListAdapter that diffs rows by key. Data arrives from dataSource through refresh, which tags
 * each request with a token object; finish accepts only the answer carrying the current token,
 * stores it in state, stops the spinners, re-renders and then applies any pending focus. Attaching
 * binds state and creates a main-thread coroutine scope, and lifecycle resume/pause (or window
 * visibility when there is no owner) starts and stops loading and the periodic timer. A pull from
 * the top of the list, observed without consuming touches, unfolds the search strip of the
 * controls row and keeps it open once released past the threshold. The row views are inner classes
 * that read the shared palette, accent, texts and listener when they bind, which is why applyArgs
 * rebinds every row.
 */
package one.sozv.chatkit.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import one.messaging.chatkit.R
import one.messaging.chatkit.SozvChatKit

/**
 * Conversation list: one RecyclerView of rows (controls, host header, section headers, items,
 * notices, skeletons, support) inside a SwipeRefreshLayout.
 */
class SozvConversationListView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

	/** Source of data. The snapshot is kept by the list itself; the source only loads it. */
	var dataSource: SozvConversationListDataSource? = null
		set(value) {
			if (field === value) return
			field = value
			// Drops the previous source's request token, so its late answer is ignored by finish
			// and the new source can start a request at once instead of waiting behind it.
			inFlight = null
			// Loads only while visible. Without a snapshot the load is non-silent and shows the
			// loading rows; with one it stays quiet. staleMs 0 skips the freshness check.
			if (value != null && resumed) refresh(silent = state.snapshot != null, staleMs = 0L)
			// The interval belongs to the source, so the queued tick is dropped and rescheduled
			// with the new source's refreshIntervalSec.
			restartTimer()
		}

	/** Callbacks for selection, joining a call, support actions and appearance. */
	var listener: SozvConversationListListener? = null

	/**
	 * Compared with ==, so assigning an equal args object skips applyArgs and the full rebind it
	 * triggers.
	 */
	var args: SozvConversationListArgs = SozvConversationListArgs.builder().build()
		set(value) {
			if (field == value) return
			field = value
			applyArgs()
		}

	/**
	 * Holds what every row reads and writes: snapshot, query, filter, pending focus, support busy
	 * flag, reveal flag, last error and load time.
	 */
	var state: SozvConversationListState = SozvConversationListState()
		set(value) {
			if (field === value) return
			// The outgoing state is unbound before the swap; binding otherwise follows attach and
			// detach of the window.
			field.unbind(this)
			field = value
			// A detached view binds the state in onAttachedToWindow.
			if (isAttachedToWindow) value.bind(this)
			render()
		}

	/**
	 * Called at the end of every SupportRowView bind with the row view and its data; an exception
	 * from it is logged and does not break the bind.
	 */
	var supportRowDecorator: SozvSupportRowDecorator? = null
		set(value) {
			if (field === value) return
			field = value
			render()
		}

	/** Host view shown as the first row of the list; it is taken out of its previous parent. */
	var headerView: View? = null
		set(value) {
			if (field === value) return
			(field?.parent as? ViewGroup)?.removeView(field)
			field = value
			// Forces the header row to rebind even if the row list is otherwise unchanged.
			headerRevision++
			render()
		}
	/**
	 * Only ever incremented; its value matters only as a change the row diff can see, because it
	 * is passed into the row build.
	 */
	private var headerRevision = 0

	/**
	 * When false the view paints a transparent background so the host's background shows through;
	 * the change goes through applyArgs like the palette.
	 */
	var drawsBackground = true
		set(value) {
			if (field == value) return
			field = value
			applyArgs()
		}

	/**
	 * Main-looper handler for the refresh timer, for chat-closed refreshes and for moving load
	 * callbacks that arrive on other threads.
	 */
	private val main = Handler(Looper.getMainLooper())
	/**
	 * Exists only between attach and detach. Suspend sources run in it and are cancelled with it,
	 * and refresh returns without loading while it is null.
	 */
	private var scope: CoroutineScope? = null
	/**
	 * Token of the running request, compared by identity in finish; null when nothing is running,
	 * after detach or after a source change.
	 */
	private var inFlight: Any? = null
	/** When the current request started: a request older than [STALE_LOAD_MS] is treated as hung (see [refresh]). */
	private var inFlightSince = 0L

	/** Periodic silent refresh; cancelled while hidden. */
	private val timerTick = Runnable { refresh(silent = true, staleMs = 0L); scheduleTimer() }
	/**
	 * True between becameVisible and becameHidden; it gates loads from the dataSource setter, the
	 * chat-closed callback and every timer reschedule.
	 */
	private var resumed = false

	/** Observed Jetpack Lifecycle; if null, window visibility drives visibility ([onWindowVisibilityChanged]). */
	private var observedLifecycle: Lifecycle? = null

	/**
	 * Defaults for the moment before init runs applyArgs, which recomputes palette, accent and
	 * texts from args.
	 */
	private var palette = ListPalette.of(false)
	private var accent = 0xFF5A82EA.toInt()
	/**
	 * Localized strings keyed by name; localize falls back to the key itself, so a missing text
	 * shows its key rather than failing.
	 */
	private var texts: Map<String, String> = SozvConversationListStrings.merged(null, null)
	/**
	 * The running reveal/collapse animation. handlePull ignores touches while it runs, and
	 * animatePull cancels it before starting a new one.
	 */
	private var revealAnimator: ValueAnimator? = null
	/** Local pull progress of the hidden search strip, 0..1. */
	private var pullProgress = 0f
	/** Raw Y where the pull started; NaN while the list can still scroll up. */
	private var pullStartY = Float.NaN
	/** The pull passed the threshold: release reveals the search. */
	private var pullArmed = false
	/** Pull distance after which a pressed row loses its pressed state. */
	private val pressCancelSlop = ViewConfiguration.get(context).scaledTouchSlop / 2f

	/**
	 * Parent of the recycler and child of this view; its own pull gesture is switched off in
	 * pull-to-search mode.
	 */
	private val swipe = SwipeRefreshLayout(context)
	private val recycler = RecyclerView(context)
	private val adapter = RowsAdapter()

	/** Controls row currently bound, used to drive the reveal of the search field. */
	private var controlsView: ControlsView? = null

	/** Refreshes the list shortly after a chat was closed, if the list is visible. */
	private val chatClosed: () -> Unit = {
		main.post { if (resumed) refresh(silent = true, staleMs = 1500L) }
	}

	/**
	 * Maps lifecycle pause and resume onto becameHidden and becameVisible; it is registered only
	 * when a lifecycle owner is found on attach.
	 */
	private val lifecycleObserver = object : DefaultLifecycleObserver {
		override fun onPause(owner: LifecycleOwner) = becameHidden()
		override fun onResume(owner: LifecycleOwner) = becameVisible()
	}

	/**
	 * The scope is created before visibility is decided, because refresh returns early without a
	 * scope. Lifecycle.addObserver replays the owner's current state, so an owner that is already
	 * resumed calls becameVisible, and so loads, during this call.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		state.bind(this)
		scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
		SozvChatKit.addChatClosedListener(chatClosed)
		val owner = findViewTreeLifecycleOwner()
		if (owner != null) {
			observedLifecycle = owner.lifecycle
			owner.lifecycle.addObserver(lifecycleObserver)
		} else {
			// No lifecycle owner: treat the attached view as visible.
			becameVisible()
		}
		render()
	}

	/**
	 * Teardown stops visibility tracking, cancels the timer, cancels the scope with any suspend
	 * load, and resets the token, loading flag and spinner, so the next attach starts clean.
	 */
	override fun onDetachedFromWindow() {
		observedLifecycle?.removeObserver(lifecycleObserver)
		observedLifecycle = null
		SozvChatKit.removeChatClosedListener(chatClosed)
		becameHidden()
		scope?.cancel()
		scope = null
		// Without a token, a late answer from a callback-based source becomes a no-op in finish.
		inFlight = null
		loading = false
		swipe.isRefreshing = false
		state.unbind(this)
		super.onDetachedFromWindow()
	}

	override fun onWindowVisibilityChanged(visibility: Int) {
		super.onWindowVisibilityChanged(visibility)
		// Fallback without a lifecycle owner: window visibility opens/closes the screen.
		if (observedLifecycle == null && isAttachedToWindow) {
			if (visibility == View.VISIBLE) becameVisible() else becameHidden()
		}
	}

	/**
	 * Does nothing while already resumed, so repeated visibility signals cannot call onAppear or
	 * start the timer twice. A listener that throws in onAppear is logged and the load still runs.
	 */
	private fun becameVisible() {
		if (resumed) return
		resumed = true
		listener?.runCatching { onAppear() }?.onFailure { Log.w(TAG, "onAppear упал", it) }
		// Reuses a snapshot loaded under 2000 ms ago: one loaded 1500 ms earlier is kept, one
		// loaded 2500 ms earlier is reloaded.
		refresh(silent = state.snapshot != null, staleMs = 2000L)
		restartTimer()
	}

	/**
	 * Only stops the timer; a request already running still finishes and updates state while
	 * hidden.
	 */
	private fun becameHidden() {
		resumed = false
		main.removeCallbacks(timerTick)
	}

	/** Selects the item requested by [focus] once it is present in the snapshot. */
	private fun applyPendingFocus(): Boolean {
		// Returns false and keeps the pending id when there is no snapshot or the item is not in
		// it. The id is cleared before onSelect, so a listener that throws does not leave it
		// pending.
		val pending = state.pendingFocusId ?: return false
		val item = state.snapshot?.items?.firstOrNull { it.id == pending } ?: return false
		state.pendingFocusId = null
		listener?.runCatching { onSelect(item) }?.onFailure { Log.w(TAG, "onSelect упал", it) }
		return true
	}

	/** Body of a support button's click (see SupportRowView), for FilterSupportClickListener. */
	fun onSupportActionClick(action: SozvSupportAction, view: View) {
		// Forwards to onSupport; a listener exception is logged and not rethrown, as with every
		// listener call in this view.
		listener?.runCatching { onSupport(action) }?.onFailure { Log.w(TAG, "onSupport упал", it) }
	}

	/** Host paddings above/below the list. */
	fun setContentInsets(top: Int, bottom: Int) {
		// Horizontal padding is fixed at 16 dp and the host insets are added to 8 dp on top and 16
		// dp at the bottom. With insets 24 and 0 px at density 2, the padding is 40 px on top and
		// 32 px at the bottom.
		recycler.setPadding(dp(16), top + dp(8), dp(16), bottom + dp(16))
	}

	/**
	 * If the item is already loaded it is selected at once. Otherwise the id stays pending and
	 * finish selects it after any later load whose snapshot contains it.
	 */
	fun focus(itemId: String) {
		state.pendingFocusId = itemId
		if (applyPendingFocus()) return
		// Not loaded yet: reload, finish() applies the pending focus.
		refresh(silent = state.snapshot != null, staleMs = 0L)
	}

	/** Marks the support row as busy (disables its buttons). */
	fun setSupportBusy(value: Boolean) {
		state.supportBusy = value
		render()
	}

	/** Forced data reloading. */
	fun reload() {
		// Subject to the same guards as every refresh: it does nothing while detached, without a
		// source, or while a request younger than STALE_LOAD_MS is running.
		refresh(silent = state.snapshot != null, staleMs = 0L)
	}

	init {
		recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
		recycler.adapter = adapter
		recycler.itemAnimator = null
		// Content draws below the host insets.
		recycler.clipToPadding = false
		recycler.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
		// Sets the base padding before the host passes any insets.
		setContentInsets(0, 0)
		swipe.addView(
			recycler,
			ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		)
		// The spinner refresh is silent so the existing rows stay. clearSilent stops the spinner
		// on the early-return paths, where no finish call will stop it.
		swipe.setOnRefreshListener { refresh(silent = true, staleMs = 0L, clearSilent = true) }
		// Pull-to-search: the touch stream is only observed, never consumed.
		recycler.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
			override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
				handlePull(e); return false
			}
		})
		addView(
			swipe,
			FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
		)
		// Runs last in init, after the recycler and swipe are in place, so colours, the swipe mode
		// and the first row list apply to built views.
		applyArgs()
	}

	/**
	 * Rounds to the nearest pixel: dp(5) at density 2.75 is 13.75 + 0.5 = 14.25, truncated to 14.
	 */
	private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
	/**
	 * Used for hairline dividers, whose callers wrap it in max(1, …): 0.5 dp at density 0.75 is
	 * 0.875, which truncates to 0.
	 */
	private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

	// ----- args → appearance -----

	private fun applyArgs() {
		// An explicit resolvedDark wins; null follows the night-mode bit of the context's current
		// configuration.
		val dark = args.resolvedDark ?: isSystemDark(context)
		palette = ListPalette.of(dark)
		accent = args.accentColor ?: 0xFF5A82EA.toInt()
		texts = SozvConversationListStrings.merged(args.locale, args.texts)
		setBackgroundColor(if (drawsBackground) palette.background else Color.TRANSPARENT)
		swipe.setColorSchemeColors(accent)
		swipe.setProgressBackgroundColorSchemeColor(palette.card)
		// With pull-to-search the pull gesture reveals the search instead of refreshing.
		swipe.isEnabled = !args.pullRevealsSearch
		recycler.overScrollMode =
			if (args.pullRevealsSearch) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_IF_CONTENT_SCROLLS
		// The row build depends on args, so render can add or remove rows. Rows that compare equal
		// would be skipped by the diff, so the full notify below follows.
		render()
		// Palette/texts changed: rebind every row.
		adapter.notifyDataSetChanged()
	}

	// ----- data flow -----

	private var loading = false

	/**
	 * Starts a load unless the view is detached, has no source, has a request that is not yet
	 * hung, or has data newer than staleMs when staleMs is positive. silent=false shows the
	 * loading rows only when no snapshot exists. clearSilent stops the swipe spinner on early
	 * returns.
	 */
	private fun refresh(silent: Boolean, staleMs: Long, clearSilent: Boolean = false) {
		val source = dataSource ?: run {
			if (clearSilent) swipe.isRefreshing = false
			return
		}
		val scope = scope ?: run {
			if (clearSilent) swipe.isRefreshing = false
			return
		}
		// A request is running and not yet considered hung: its finish() will stop the indicator.
		if (inFlight != null && System.currentTimeMillis() - inFlightSince < STALE_LOAD_MS) return
		// Data loaded recently enough: skip the request.
		if (staleMs > 0 && state.snapshot != null &&
			System.currentTimeMillis() - state.lastLoadedAt < staleMs
		) {
			if (clearSilent) swipe.isRefreshing = false
			return
		}
		// Only a first load, with no snapshot yet, clears the error and shows the loading state;
		// once rows exist a reload never changes what is shown until finish.
		if (!silent && state.snapshot == null) {
			state.lastError = null
			loading = true
			render()
		}
		// Token of this request: answers of older requests are ignored in finish().
		val request = Any()
		inFlight = request
		inFlightSince = System.currentTimeMillis()
		// Suspend sources run in the view's scope on Main.immediate, so detach cancels them;
		// refreshSnapshot receives the same request token.
		if (source is SozvSuspendConversationListDataSource) {
			scope.launch {
				refreshSnapshot(source, request)
			}
			return
		}
		// Callback sources may answer from any thread, late or more than once. deliver brings each
		// answer to the main thread, and the first finish clears the token so any further answers
		// are ignored.
		val result = object : SozvConversationListLoadResult {
			private fun deliver(res: Result<SozvConversationListSnapshot>) {
				// On the main thread the answer applies synchronously, even when success is called
				// from inside load itself.
				if (Looper.myLooper() == Looper.getMainLooper()) finish(request, res)
				else main.post { finish(request, res) }
			}

			override fun failure(error: Throwable) = deliver(Result.failure(error))

			override fun success(snapshot: SozvConversationListSnapshot) = deliver(Result.success(snapshot))
		}
		// A load that throws synchronously is reported as a failure under the same token, which
		// resets the loading state.
		runCatching { source.load(result) }.onFailure {
			finish(request, Result.failure(it))
		}
	}

	/**
	 * Ignores answers that are not for the current token, that is superseded, dropped on detach or
	 * source change, or already answered. A failure keeps the previous snapshot and only sets
	 * lastError, and lastLoadedAt is stamped after failures too, so staleMs windows count from the
	 * failed attempt.
	 */
	internal fun finish(request: Any, result: Result<SozvConversationListSnapshot>) {
		if (inFlight !== request) return
		inFlight = null
		result.onSuccess { snapshot ->
			state.snapshot = snapshot
			state.lastError = null
		}
		result.exceptionOrNull()?.let { error ->
			Log.w(TAG, "список бесед не загрузился", error)
			state.lastError = error.message ?: error.javaClass.simpleName
		}
		state.lastLoadedAt = System.currentTimeMillis()
		loading = false
		swipe.isRefreshing = false
		render()
		// Runs after render, so an item requested through focus is selected as soon as a snapshot
		// containing it has been applied.
		applyPendingFocus()
	}

	/**
	 * Posts a single tick; timerTick reschedules itself after each refresh, so ticks repeat while
	 * resumed. An interval of 30 fires 30000 ms later, and zero or a negative value disables the
	 * timer.
	 */
	private fun scheduleTimer() {
		val sec = dataSource?.refreshIntervalSec ?: 0
		if (sec <= 0 || !resumed) return
		main.postDelayed(timerTick, sec * 1000L)
	}

	/**
	 * Removing the queued tick first keeps at most one tick pending, however often the source or
	 * visibility changes.
	 */
	private fun restartTimer() {
		main.removeCallbacks(timerTick)
		if (resumed) scheduleTimer()
	}

	// ----- render into adapter rows -----

	internal fun render() {
		// The whole row list is rebuilt on every call, and the ListAdapter diff decides what
		// changes: rows match by key and rebind only when they are not equal.
		adapter.submitList(
			SozvConversationListRows.build(args, state, loading, headerView != null, headerRevision),
		)
	}

	/**
	 * Rows are matched by key for moves and inserts, and rebound when data-class equality says
	 * their contents changed.
	 */
	inner class RowsAdapter : ListAdapter<SozvConversationListRows.Row, RecyclerView.ViewHolder>(
		object : DiffUtil.ItemCallback<SozvConversationListRows.Row>() {
			override fun areItemsTheSame(
				oldItem: SozvConversationListRows.Row,
				newItem: SozvConversationListRows.Row,
			): Boolean = oldItem.key == newItem.key

			override fun areContentsTheSame(
				oldItem: SozvConversationListRows.Row,
				newItem: SozvConversationListRows.Row,
			): Boolean = oldItem == newItem
		},
	) {

		// Each Row subclass maps to its own view type number; onCreateViewHolder uses the same
		// numbers, with every other value falling to ItemRowView.
		override fun getItemViewType(position: Int): Int = when (getItem(position)) {
			is SozvConversationListRows.Row.Support -> 0
			is SozvConversationListRows.Row.Skeleton -> 1
			is SozvConversationListRows.Row.Notice -> 2
			is SozvConversationListRows.Row.Header -> 3
			is SozvConversationListRows.Row.Item -> 4
			is SozvConversationListRows.Row.HostHeader -> 5
			is SozvConversationListRows.Row.Controls -> 6
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val ctx = context
			val view: View = when (viewType) {
				0 -> SupportRowView(ctx)
				1 -> SkeletonRowView(ctx)
				2 -> NoticeView(ctx)
				3 -> HeaderView(ctx)
				5 -> HostHeaderSlot(ctx)
				6 -> ControlsView(ctx)
				else -> ItemRowView(ctx)
			}
			view.layoutParams = RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT,
			)
			// Holders carry no state of their own; each bind casts itemView back to the class
			// created for that view type.
			return object : RecyclerView.ViewHolder(view) {}
		}

		// The casts hold because a row only reaches a holder created for its own view type. The
		// host-header branch binds the view's current headerView, not data carried by the row.
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when (val row = getItem(position)) {
				is SozvConversationListRows.Row.Support ->
					(holder.itemView as SupportRowView).bind(row.support, row.busy)
				is SozvConversationListRows.Row.Skeleton ->
					(holder.itemView as SkeletonRowView).bind(row.index, row.count)
				is SozvConversationListRows.Row.Notice -> (holder.itemView as NoticeView).bind(row)
				is SozvConversationListRows.Row.Header -> (holder.itemView as HeaderView).bind(localize(row.titleKey))
				is SozvConversationListRows.Row.Item ->
					(holder.itemView as ItemRowView).bind(row.item, row.index, row.count)
				is SozvConversationListRows.Row.HostHeader -> (holder.itemView as HostHeaderSlot).bind(headerView)
				is SozvConversationListRows.Row.Controls ->
					(holder.itemView as ControlsView).bind(row.search, row.filters)
			}
		}
	}

	// ----- rows -----

	/** The search field + filter chips: a row of the same recycler, scrolls with the list. */
	inner class ControlsView(context: Context) : LinearLayout(context) {

		/** Is there a search in this row. Without it the strip does not unfold with a pull. */
		private var hasSearch = false
		/** The reveal strip: its height follows the pull progress. */
		private val revealFrame = FrameLayout(context)
		private val searchRow = LinearLayout(context)
		private val searchBox = LinearLayout(context)
		private val searchIcon = ImageView(context)
		private val field = EditText(context)
		internal val clear = ImageView(context)
		private val close = ImageView(context)
		private val chipsScroll = HorizontalScrollView(context)
		private val chips = LinearLayout(context)

		/**
		 * Filters offered by the last bind; paintChips draws one chip per entry in this order.
		 */
		private var segments: List<SozvConversationFilter> = emptyList()

		/**
		 * Layout only: the search strip sits inside revealFrame above a horizontal chip strip.
		 * Colours, texts and visibility are set in bind because they depend on palette, args and
		 * state.
		 */
		init {
			orientation = VERTICAL
			setPadding(0, dp(2), 0, dp(10))

			searchBox.orientation = HORIZONTAL
			searchBox.gravity = Gravity.CENTER_VERTICAL
			searchBox.setPadding(dp(12), 0, dp(6), 0)
			searchBox.minimumHeight = dp(44)

			searchIcon.setImageResource(R.drawable.ic_native_search)
			searchBox.addView(searchIcon, LinearLayout.LayoutParams(dp(18), dp(18)))

			field.textSize = 16f
			field.background = null
			field.setPadding(dp(8), dp(10), dp(8), dp(10))
			field.isSingleLine = true
			field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
			field.imeOptions = EditorInfo.IME_ACTION_SEARCH
			// The IME search action only hides the keyboard; filtering already follows every text
			// change through the watcher below.
			field.setOnEditorActionListener { v, actionId, _ ->
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					(context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
						?.hideSoftInputFromWindow(v.windowToken, 0)
					true
				} else false
			}
			field.addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
				// Every edit writes the query into state and re-renders. Equal text is skipped, so
				// bind pushing the same query back causes no extra render.
				override fun afterTextChanged(s: Editable?) {
					val value = s?.toString() ?: ""
					clear.isVisible = value.isNotEmpty()
					if (state.query != value) {
						state.query = value
						render()
					}
				}
			})
			searchBox.addView(field, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

			clear.setImageResource(R.drawable.ic_native_xmark)
			clear.scaleType = ImageView.ScaleType.CENTER_INSIDE
			clear.setPadding(dp(9), dp(9), dp(9), dp(9))
			clear.isVisible = false
			// Goes through setText, so the watcher clears the query in state and hides this
			// button.
			clear.setOnClickListener { field.setText("") }
			searchBox.addView(clear, LinearLayout.LayoutParams(dp(34), dp(34)))

			searchRow.orientation = HORIZONTAL
			searchRow.gravity = Gravity.CENTER_VERTICAL
			searchRow.addView(searchBox, LinearLayout.LayoutParams(0, dp(44), 1f))
			close.setImageResource(R.drawable.ic_native_xmark)
			close.scaleType = ImageView.ScaleType.CENTER_INSIDE
			close.setPadding(dp(13), dp(13), dp(13), dp(13))
			close.isVisible = false
			close.setOnClickListener { closeSearch() }
			searchRow.addView(close, LinearLayout.LayoutParams(dp(44), dp(44)).apply { marginStart = dp(8) })
			// Clips the 44 dp search row while revealFrame is shorter than it during a pull.
			revealFrame.clipChildren = true
			revealFrame.addView(
				searchRow,
				FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(44), Gravity.TOP),
			)
			addView(
				revealFrame,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
			)

			chips.orientation = HORIZONTAL
			chipsScroll.isHorizontalScrollBarEnabled = false
			chipsScroll.addView(chips)
			addView(
				chipsScroll,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
			)
		}

		// Bodies of the chip and clear clicks, for FilterSupportClickListener and ControlsActivityClickListener.
		fun onChipClick(segment: SozvConversationFilter, view: View) {
			// Selecting the chip that is already active does nothing; otherwise the chips repaint
			// right away and render rebuilds the rows for the new filter.
			if (state.filter == segment) return
			state.filter = segment
			paintChips()
			render()
		}

		fun onClearClick(view: View) {
			field.setText("")
		}

		/**
		 * Registers this instance as controlsView, so pull progress and reveal calls reach the row
		 * that is actually bound. Colours and texts are reapplied on every bind because applyArgs
		 * rebinds all rows.
		 */
		fun bind(hasSearch: Boolean, filters: List<SozvConversationFilter>) {
			controlsView = this
			this.hasSearch = hasSearch
			searchBox.background = GradientDrawable().apply {
				cornerRadius = dp(12).toFloat(); setColor(palette.fill)
			}
			// "Close" of the revealed panel: only in the pull-to-search mode.
			close.isVisible = args.pullRevealsSearch
			close.imageTintList = ColorStateList.valueOf(palette.primary)
			close.background = RippleDrawable(
				ColorStateList.valueOf(palette.ripple),
				circle(palette.fill), circle(Color.WHITE),
			)
			close.contentDescription = localize("closeSearch")
			searchIcon.imageTintList = ColorStateList.valueOf(palette.secondary)
			clear.imageTintList = ColorStateList.valueOf(palette.secondary)
			field.hint = localize("searchPlaceholder")
			field.setHintTextColor(palette.secondary)
			field.setTextColor(palette.primary)
			field.contentDescription = localize("searchPlaceholder")
			// Only push the query when it differs, so rebinding does not reset the caret/IME.
			if (field.text.toString() != state.query) field.setText(state.query)
			segments = filters
			chipsScroll.isVisible = filters.isNotEmpty()
			// Restores the current reveal state, so a recycled or rebound controls row shows the
			// same strip height as the pull or reveal in progress.
			applyReveal(searchProgress())
			paintChips()
		}

		private fun paintChips() {
			chips.removeAllViews()
			// When state.filter is null or not among the offered filters, the first filter is
			// painted as selected, but state.filter itself is left unchanged.
			val current = state.filter?.takeIf { it in segments } ?: segments.firstOrNull()
			segments.forEach { segment ->
				val selected = segment == current
				val chip = label(14f, if (selected) 600 else 500).apply {
					text = localize(segment.labelKey)
					gravity = Gravity.CENTER
					setPadding(dp(14), dp(8), dp(14), dp(8))
					minHeight = dp(34)
					setTextColor(if (selected) Color.WHITE else palette.primary)
					background = RippleDrawable(
						ColorStateList.valueOf(palette.ripple),
						pill(if (selected) accent else palette.card), pill(Color.WHITE),
					)
					isSelected = selected
					setOnClickListener {
						if (state.filter == segment) return@setOnClickListener
						state.filter = segment
						paintChips()
						render()
					}
				}
				// childCount is read before addView, so only the second and later chips get the 8
				// dp start margin.
				chips.addView(
					chip, LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,
					).apply { if (chips.childCount > 0) marginStart = dp(8) },
				)
			}
		}

		/** Unfolds the search with a pull: [p]=0 - only chips, 1 - field fully. */
		fun applyReveal(p: Float) {
			// Without a search field the strip stays collapsed, whatever the pull progress.
			val progress = if (hasSearch) p.coerceIn(0f, 1f) else 0f
			revealFrame.isVisible = progress > 0f
			val frameLp = revealFrame.layoutParams as LinearLayout.LayoutParams
			val full = dp(44)
			// At density 2, progress 0.5 gives 88 × 0.5 = 44 px of strip. Progress 1 uses the full
			// height directly instead of the product.
			val target = if (progress >= 1f) full else (full * progress).toInt()
			// Layout params are reassigned only on a real change, so repeated moves at the same
			// height request no layout.
			if (frameLp.height != target) { frameLp.height = target; revealFrame.layoutParams = frameLp }
			// Alpha reaches 1 at progress 0.8 (0.8 × 1.25), before the strip is fully open.
			searchRow.alpha = (progress * 1.25f).coerceAtMost(1f)
			// Scales from the top edge.
			searchRow.pivotY = 0f
			searchRow.pivotX = searchRow.width / 2f
			// Scale grows linearly from 0.94 at progress 0 to 1.0 at progress 1.
			val scale = 0.94f + 0.06f * progress
			searchRow.scaleX = scale
			searchRow.scaleY = scale
			val chipsLp = chipsScroll.layoutParams as LinearLayout.LayoutParams
			// The gap above the chips grows with progress up to 10 dp, and stays 0 when there are
			// no chips.
			chipsLp.topMargin = if (segments.isNotEmpty()) (dp(10) * progress).toInt() else 0
			chipsScroll.requestLayout()
			// A half-revealed field takes no input.
			field.isEnabled = progress >= 1f || !args.pullRevealsSearch
		}

		fun clearField() {
			if (field.text.isNotEmpty()) field.setText("")
		}

		/**
		 * Enables the field first, because applyReveal disables it while the strip is not fully
		 * open in pull-to-search mode.
		 */
		fun focusField() {
			field.isEnabled = true
			field.requestFocus()
			(context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
				?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
		}

		fun hideKeyboard() {
			field.clearFocus()
			(context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
				?.hideSoftInputFromWindow(field.windowToken, 0)
		}
	}

	/** Section header row. */
	inner class HeaderView(context: Context) : FrameLayout(context) {
		private val text = label(13f, 600)

		init {
			setPadding(dp(16), dp(18), dp(16), dp(8))
			addView(text)
		}

		fun bind(title: String) {
			// Uses Locale.ROOT, so upper-casing does not depend on the device locale.
			text.text = title.uppercase(Locale.ROOT)
			text.letterSpacing = 0.04f
			text.setTextColor(palette.secondary)
		}
	}

	/** Row that hosts [headerView]. */
	inner class HostHeaderSlot(context: Context) : FrameLayout(context) {
		/**
		 * Moves the host view in only when it lives elsewhere, so rebinding the same slot keeps it
		 * in place. A null header empties the slot, and every bind sets a 12 dp gap below the row.
		 */
		fun bind(view: View?) {
			if (view == null) {
				removeAllViews()
				return
			}
			if (view.parent !== this) {
				removeAllViews()
				(view.parent as? ViewGroup)?.removeView(view)
				addView(
					view,
					FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT),
				)
			}
			(layoutParams as? RecyclerView.LayoutParams)?.bottomMargin = dp(12)
		}
	}

	/**
	 * Initials lie under an oval-clipped photo, with an online dot placed 1 dp past the bottom-end
	 * corner; clipChildren false lets that overhang draw.
	 */
	inner class AvatarView(context: Context) : FrameLayout(context) {
		val letters: TextView = label(15f, 700).apply { gravity = Gravity.CENTER }
		val photo: ImageView = ImageView(context).apply {
			scaleType = ImageView.ScaleType.CENTER_CROP
			outlineProvider = object : ViewOutlineProvider() {
				override fun getOutline(view: View, outline: Outline) {
					outline.setOval(0, 0, view.width, view.height)
				}
			}
			clipToOutline = true
		}
		val online = View(context)

		init {
			clipChildren = false
			addView(
				letters,
				FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
			)
			addView(
				photo,
				FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
			)
			val onlineLp = FrameLayout.LayoutParams(dp(14), dp(14), Gravity.BOTTOM or Gravity.END)
			onlineLp.bottomMargin = -dp(1)
			onlineLp.marginEnd = -dp(1)
			addView(online, onlineLp)
		}

		// Bodies of the photo callbacks of [bind], for AvatarViewSupplier.
		fun showPhoto(): Any {
			photo.visibility = View.VISIBLE
			return Unit
		}

		fun hidePhoto(): Any {
			photo.visibility = View.INVISIBLE
			return Unit
		}

		fun bind(text: String, url: String?, isOnline: Boolean) {
			// The circle behind the initials is the accent at alpha 46 of 255, while the initials
			// use the full accent.
			background = circle(ColorUtils.setAlphaComponent(accent, 46))
			letters.text = text
			letters.setTextColor(accent)
			// The two callbacks show or hide the photo. Hiding uses INVISIBLE, which leaves the
			// initials underneath in view.
			SozvListImages.loadUrl(
				photo, url, dp(44),
				{ photo.visibility = View.VISIBLE },
				{ photo.visibility = View.INVISIBLE },
			)
			online.isVisible = isOnline
			online.background = GradientDrawable().apply {
				shape = GradientDrawable.OVAL
				setColor(ONLINE_GREEN)
				// A 2 dp ring in the card colour separates the online dot from the avatar behind
				// it.
				setStroke(dp(2), palette.card)
			}
		}
	}

	/**
	 * Conversation row: avatar, a name line with member chip, time and unread badge, then optional
	 * context, preview and join-call lines, and a divider below.
	 */
	inner class ItemRowView(context: Context) : LinearLayout(context) {
		private val content = LinearLayout(context)
		private val avatar = AvatarView(context)
		private val title = label(16f, 600)
		private val members = label(12f, 600).apply { gravity = Gravity.CENTER }
		private val time = label(13f)
		private val badge = label(12f, 700).apply { gravity = Gravity.CENTER }
		private val contextRow = LinearLayout(context)
		private val liveLabel = label(13f, 600)
		private val contextIcon = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
		private val contextText = label(13f)
		private val previewRow = LinearLayout(context)
		private val media = ImageView(context)
		private val preview = label(13f)
		private val joinCall = LinearLayout(context)
		private val joinLabel = label(13f, 600)
		private val divider = View(context)

		init {
			orientation = VERTICAL
			content.orientation = HORIZONTAL
			content.gravity = Gravity.CENTER_VERTICAL
			content.setPadding(dp(16), dp(10), dp(16), dp(10))
			content.clipChildren = false
			content.addView(avatar, LinearLayout.LayoutParams(dp(44), dp(44)))

			val column = LinearLayout(context)
			column.orientation = VERTICAL
			val topLine = LinearLayout(context)
			topLine.orientation = HORIZONTAL
			topLine.gravity = Gravity.CENTER_VERTICAL
			members.setPadding(dp(7), dp(2), dp(7), dp(2))
			topLine.addView(
				NameLine(context, title, members, dp(8)),
				LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
			)
			topLine.addView(
				time,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { marginStart = dp(8) },
			)
			topLine.addView(
				badge,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { marginStart = dp(8) },
			)
			badge.setPadding(dp(6), 0, dp(6), 0)
			badge.includeFontPadding = false
			// The badge is at least 22 dp square, or 1.55 times the text size when that is larger,
			// so a single digit sits in a circle.
			val badgeSize = max(dp(22), (badge.textSize * 1.55f).toInt())
			badge.minWidth = badgeSize
			badge.minHeight = badgeSize
			column.addView(topLine)

			contextRow.orientation = HORIZONTAL
			contextRow.gravity = Gravity.CENTER_VERTICAL
			contextRow.addView(
				liveLabel,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { marginEnd = dp(6) },
			)
			contextRow.addView(contextIcon, LinearLayout.LayoutParams(dp(16), dp(16)).apply { marginEnd = dp(6) })
			contextRow.addView(contextText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
			column.addView(
				contextRow,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(4) },
			)

			previewRow.orientation = HORIZONTAL
			previewRow.gravity = Gravity.CENTER_VERTICAL
			media.scaleType = ImageView.ScaleType.CENTER_INSIDE
			media.setPadding(dp(3), dp(3), dp(3), dp(3))
			previewRow.addView(media, LinearLayout.LayoutParams(dp(16), dp(16)).apply { marginEnd = dp(5) })
			previewRow.addView(preview, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
			column.addView(
				previewRow,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(4) },
			)

			joinCall.orientation = HORIZONTAL
			joinCall.gravity = Gravity.CENTER_VERTICAL
			joinCall.setPadding(dp(10), dp(5), dp(10), dp(5))
			val dot = View(context)
			dot.background = circle(ONLINE_GREEN)
			joinCall.addView(dot, LinearLayout.LayoutParams(dp(7), dp(7)).apply { marginEnd = dp(5) })
			joinCall.addView(joinLabel)
			column.addView(
				joinCall,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(6) },
			)

			content.addView(
				column,
				LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(12) },
			)
			addView(
				content,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
			)
			// The 72 dp inset is 16 dp padding plus the 44 dp avatar plus the 12 dp gap, so the
			// divider starts under the text column.
			addView(
				divider,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, max(1, dp(0.5f)))
					.apply { marginStart = dp(72) },
			)
		}

		// Bodies of the click and icon callbacks of [bind], for ItemRowClickListener and ItemRowSupplier.
		fun onRowClick(item: SozvConversationItem, view: View) {
			listener?.runCatching { onSelect(item) }?.onFailure { Log.w(TAG, "onSelect упал", it) }
		}

		fun onJoinCallClick(item: SozvConversationItem, view: View) {
			listener?.runCatching { onJoinCall(item) }?.onFailure { Log.w(TAG, "onJoinCall упал", it) }
		}

		fun showContextIcon(): Any {
			contextIcon.visibility = View.VISIBLE
			return Unit
		}

		fun hideContextIcon(): Any {
			contextIcon.visibility = View.GONE
			return Unit
		}

		/**
		 * Every child is set on every path, so a recycled row keeps nothing from its previous
		 * item.
		 */
		fun bind(item: SozvConversationItem, index: Int, count: Int) {
			pressable(this, index, count)
			setOnClickListener {
				listener?.runCatching { onSelect(item) }?.onFailure { Log.w(TAG, "onSelect упал", it) }
			}
			val unread = item.unread > 0
			avatar.bind(SozvConversationListRows.initials(item), item.avatarUrl, item.isOnline)
			// A blank title shows a dash rather than an empty line.
			title.text = if (item.title.isBlank()) "—" else item.title
			title.typeface = typefaceOf(if (unread) 700 else 600)
			title.setTextColor(palette.primary)
			// The member chip shows only for groups with a positive member count; NameLine skips
			// its layout while it is gone.
			members.isVisible = item.isGroup && item.memberCount > 0
			members.text = item.memberCount.toString()
			members.setTextColor(palette.secondary)
			members.background = pill(palette.fill)

			val updatedAt = item.updatedAt
			time.isVisible = args.showsTime && updatedAt != null
			time.text = updatedAt?.let { SozvConversationListRows.time(it, args.locale) }
			time.setTextColor(if (unread) accent else palette.secondary)

			val badgeText = SozvConversationListRows.badge(item.unread)
			badge.isVisible = badgeText != null
			badge.text = badgeText
			badge.setTextColor(Color.WHITE)
			badge.background = pill(accent)

			val contextLine = item.contextText?.trim()?.takeIf { it.isNotEmpty() }
			liveLabel.isVisible = item.isLive
			val live = localize("liveBadge")
			// With context text, the live label gets a trailing " ·" separator before that text;
			// alone it shows just the localized badge.
			liveLabel.text = if (contextLine != null) "$live ·" else live
			liveLabel.setTextColor(accent)
			contextRow.isVisible = contextLine != null || item.isLive
			contextText.isVisible = contextLine != null
			contextText.text = contextLine
			contextText.setTextColor(palette.secondary)
			val iconSize = dp(16)
			val iconSvg = item.contextIconSvg?.trim()?.takeIf { it.isNotEmpty() }
			// Icon priority: nothing without context text, then inline SVG, then URL. Both are
			// requested at twice the 16 dp size, and loadSvg's result decides visibility.
			if (contextLine == null) {
				contextIcon.isVisible = false
			} else if (iconSvg != null) {
				contextIcon.isVisible = SozvListImages.loadSvg(contextIcon, iconSvg, iconSize * 2)
			} else {
				val iconUrl = item.contextIconUrl
				if (iconUrl != null && !iconUrl.isBlank()) {
					SozvListImages.loadUrl(
						contextIcon, iconUrl, iconSize * 2,
						{ contextIcon.visibility = View.VISIBLE },
						{ contextIcon.visibility = View.GONE },
					)
				} else {
					// With no icon source, the tag and image are cleared so nothing from a
					// previous item's icon remains.
					contextIcon.tag = null
					contextIcon.setImageDrawable(null)
					contextIcon.isVisible = false
				}
			}

			val previewValue = SozvConversationListRows.previewText(item, args, texts)
			val previewMedia = item.previewMedia
			previewRow.isVisible = previewValue != null || previewMedia != null
			preview.isVisible = previewValue != null
			preview.text = previewValue
			preview.typeface = typefaceOf(if (unread) 500 else 400)
			preview.setTextColor(if (unread) palette.primary else palette.secondary)
			media.isVisible = previewMedia != null
			if (previewMedia != null) {
				// The media icon is highlighted in accent only for unread conversations whose
				// preview is not marked as the user's own.
				val highlighted = unread && !item.previewIsOwn
				media.setImageResource(mediaIcon(previewMedia))
				media.imageTintList = ColorStateList.valueOf(if (highlighted) Color.WHITE else palette.secondary)
				media.background = GradientDrawable().apply {
					cornerRadius = dp(5).toFloat()
					setColor(if (highlighted) accent else palette.fill)
				}
			}

			joinCall.isVisible = item.hasActiveCall
			if (item.hasActiveCall) {
				joinLabel.text = localize("joinCall")
				joinLabel.setTextColor(JOIN_TEXT)
				joinCall.background = RippleDrawable(
					ColorStateList.valueOf(palette.ripple),
					pill(ColorUtils.setAlphaComponent(ONLINE_GREEN, 36)), pill(Color.WHITE),
				)
				joinCall.contentDescription = localize("joinCall")
				joinCall.setOnClickListener {
					listener?.runCatching { onJoinCall(item) }?.onFailure { Log.w(TAG, "onJoinCall упал", it) }
				}
			} else {
				// setOnClickListener(null) still makes a view clickable, so clickability is turned
				// off explicitly.
				joinCall.setOnClickListener(null)
				joinCall.isClickable = false
			}
			divider.setBackgroundColor(palette.divider)
			// Only the last row of the group has no divider: index 4 of count 5 hides it.
			divider.isVisible = index < count - 1
			(layoutParams as? RecyclerView.LayoutParams)?.topMargin = 0
		}
	}

	/** The name line: the chip sits right after the name text, not at the far edge. */
	class NameLine(
		context: Context,
		private val name: TextView,
		private val chip: TextView,
		private val gap: Int,
	) : ViewGroup(context) {

		init {
			addView(name)
			addView(chip)
		}

		/**
		 * Places the name at the start edge and the chip gap pixels after it, mirrored in RTL,
		 * both centred vertically. In LTR with a 120 px name and a 16 px gap, the chip starts at
		 * 136.
		 */
		override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
			val height = b - t
			val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
			val width = r - l
			val nameTop = (height - name.measuredHeight) / 2
			val nameLeft = if (rtl) width - name.measuredWidth else 0
			name.layout(nameLeft, nameTop, nameLeft + name.measuredWidth, nameTop + name.measuredHeight)
			if (chip.visibility != View.GONE) {
				val chipTop = (height - chip.measuredHeight) / 2
				val chipLeft = if (rtl) nameLeft - gap - chip.measuredWidth else name.measuredWidth + gap
				chip.layout(chipLeft, chipTop, chipLeft + chip.measuredWidth, chipTop + chip.measuredHeight)
			}
		}

		/**
		 * The chip is measured unconstrained first and the name gets at most the remaining width,
		 * so a long name ellipsizes instead of pushing the chip out. With width 300, chip 40 and
		 * gap 16, the name gets at most 244.
		 */
		override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
			val width = MeasureSpec.getSize(widthMeasureSpec)
			val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
			val chipSpace = if (chip.visibility != View.GONE) {
				chip.measure(unspecified, unspecified)
				chip.measuredWidth + gap
			} else 0
			name.measure(MeasureSpec.makeMeasureSpec(max(0, width - chipSpace), MeasureSpec.AT_MOST), unspecified)
			setMeasuredDimension(
				width,
				View.resolveSize(
					max(name.measuredHeight, if (chip.visibility != View.GONE) chip.measuredHeight else 0),
					heightMeasureSpec,
				),
			)
		}
	}

	/** Empty/error notice, centered in the free space below the rows above it. */
	inner class NoticeView(context: Context) : LinearLayout(context) {
		/**
		 * Vertical offset added to every child in onLayout to centre the content in the free
		 * region; 0 whenever centring does not apply.
		 */
		private var centerShift = 0
		/**
		 * Region used by the last measure; the watcher compares against it to decide whether to
		 * measure again.
		 */
		private var measuredRegion: Pair<Int, Int>? = null
		/**
		 * Runs after every layout of the recycler's tree and requests a layout only when the free
		 * region moved, so an unchanged layout does not trigger another.
		 */
		private val regionWatcher = ViewTreeObserver.OnGlobalLayoutListener {
			if (freeRegion() != measuredRegion) requestLayout()
		}
		private val icon = ImageView(context)
		private val text = label(18f, 600).apply {
			maxLines = 3
			gravity = Gravity.CENTER
		}
		private val hint = label(15f).apply {
			maxLines = 4
			gravity = Gravity.CENTER
		}
		private val retry = TextView(context).apply {
			textSize = 15f
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
			setPadding(dp(14), dp(8), dp(14), dp(8))
		}

		init {
			orientation = VERTICAL
			gravity = Gravity.CENTER_HORIZONTAL
			setPadding(dp(16), dp(36), dp(16), dp(12))
			addView(icon, LinearLayout.LayoutParams(dp(54), dp(54)).apply { bottomMargin = dp(8) })
			addView(
				text,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
			)
			addView(
				hint,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(8) },
			)
			addView(
				retry,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(10) },
			)
		}

		/** Vertical range between the row above this one and the bottom of the list, or null if unknown. */
		private fun freeRegion(): Pair<Int, Int>? {
			// Returns null when the recycler has no height yet, this row has no layout position,
			// or the row above is not currently attached.
			if (recycler.height == 0) return null
			val position = recycler.getChildLayoutPosition(this)
			if (position == RecyclerView.NO_POSITION) return null
			val top = if (position != 0) {
				val previous = (0 until recycler.childCount)
					.map { recycler.getChildAt(it) }
					.firstOrNull { recycler.getChildLayoutPosition(it) == position - 1 }
					?: return null
				previous.bottom + ((previous.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
			} else {
				recycler.paddingTop
			}
			// setContentInsets adds 16 dp to the host's bottom inset, so subtracting it recovers
			// that inset: padding 32 px at density 2 with no host inset gives 0.
			val bottomInset = recycler.paddingBottom - dp(16)
			val bottom = recycler.height - (if (bottomInset >= 0) bottomInset else 0)
			return Pair(top, bottom)
		}

		fun bind(row: SozvConversationListRows.Row.Notice) {
			background = null
			// Icon keys other than the three listed fall back to the chat icon.
			icon.setImageResource(
				when (row.icon) {
					"groups" -> R.drawable.ic_native_people_fill
					"search" -> R.drawable.ic_native_search
					"unread" -> R.drawable.ic_native_checkmark
					else -> R.drawable.ic_native_chat
				},
			)
			icon.imageTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(accent, 198))
			icon.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
			// "{{query}}" in the text is replaced by the row's query, or removed when there is
			// none.
			text.text = localize(row.textKey).replace("{{query}}", row.query ?: "")
			text.setTextColor(palette.primary)
			val hintText = row.hintKey?.let { localize(it) } ?: ""
			hint.text = hintText
			hint.setTextColor(palette.secondary)
			hint.isVisible = hintText.isNotEmpty()
			retry.isVisible = row.retry
			retry.text = localize("retry")
			retry.setTextColor(accent)
			retry.background = RippleDrawable(
				ColorStateList.valueOf(palette.ripple),
				pill(ColorUtils.setAlphaComponent(accent, 30)), pill(Color.WHITE),
			)
			// Retry is a non-silent refresh, so a list with no snapshot shows its loading rows
			// again.
			retry.setOnClickListener { refresh(silent = false, staleMs = 0L) }
			(layoutParams as? RecyclerView.LayoutParams)?.topMargin = dp(10)
		}

		/**
		 * The watcher stays on the recycler's tree only while this row is attached, and is removed
		 * on detach.
		 */
		override fun onAttachedToWindow() {
			super.onAttachedToWindow()
			recycler.viewTreeObserver.addOnGlobalLayoutListener(regionWatcher)
		}

		override fun onDetachedFromWindow() {
			recycler.viewTreeObserver.removeOnGlobalLayoutListener(regionWatcher)
			super.onDetachedFromWindow()
		}

		/**
		 * Children are shifted after the normal layout, moving the content block to the centred
		 * position computed in onMeasure.
		 */
		override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
			super.onLayout(changed, l, t, r, b)
			if (centerShift != 0) {
				for (i in 0 until childCount) getChildAt(i).offsetTopAndBottom(centerShift)
			}
		}

		/**
		 * Example at density 2: region (200, 1000), top margin 20 so top is 220; recycler height
		 * 1032 with padding 32 gives limit 1000; content 300 gives centered (200 + 1000 − 300) / 2
		 * = 450. That passes both checks, so the shift is 450 − (72 + 220) = 158 and the height is
		 * 780.
		 */
		override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
			centerShift = 0
			val region = freeRegion()
			measuredRegion = region
			if (region != null) {
				val top = region.first + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
				val limit = recycler.height - recycler.paddingBottom
				val contentHeight = measuredHeight - paddingTop - paddingBottom
				val centered = (region.first + region.second - contentHeight) / 2
				// Centring applies only when the centred block starts at least 12 dp below the row
				// top and ends above the bottom padding; otherwise the row keeps its natural
				// height.
				if (centered >= top + dp(12) && contentHeight + centered <= limit) {
					centerShift = centered - (paddingTop + top)
					// The row is stretched down to the limit, so the shifted children stay inside
					// its bounds.
					setMeasuredDimension(measuredWidth, limit - top)
				}
			}
		}
	}

	/** Placeholder row shown during the first load. */
	inner class SkeletonRowView(context: Context) : LinearLayout(context) {
		private var pulse: ObjectAnimator? = null
		private val blocks: List<View> = listOf(View(context), View(context), View(context))
		private val divider = View(context)

		init {
			orientation = VERTICAL
			val row = LinearLayout(context)
			row.orientation = HORIZONTAL
			row.gravity = Gravity.CENTER_VERTICAL
			row.setPadding(dp(16), dp(12), dp(16), dp(12))
			row.addView(blocks[0], LinearLayout.LayoutParams(dp(44), dp(44)))
			val lines = LinearLayout(context)
			lines.orientation = VERTICAL
			lines.addView(blocks[1], LinearLayout.LayoutParams(dp(120), dp(13)))
			lines.addView(blocks[2], LinearLayout.LayoutParams(dp(190), dp(11)).apply { topMargin = dp(8) })
			row.addView(
				lines,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { marginStart = dp(12) },
			)
			addView(row)
			addView(
				divider,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, max(1, dp(0.5f)))
					.apply { marginStart = dp(72) },
			)
		}

		/**
		 * Skeleton rows form one card: only the first and last get rounded corners, only the first
		 * gets a 10 dp top margin, and the last has no divider.
		 */
		fun bind(index: Int, count: Int) {
			background = groupedBackground(index, count)
			blocks[0].background = circle(palette.skeleton)
			blocks[1].background = GradientDrawable().apply {
				cornerRadius = dp(5).toFloat()
				setColor(palette.skeleton)
			}
			blocks[2].background = GradientDrawable().apply {
				cornerRadius = dp(5).toFloat()
				setColor(palette.skeleton)
			}
			divider.setBackgroundColor(palette.divider)
			divider.isVisible = index < count - 1
			(layoutParams as? RecyclerView.LayoutParams)?.topMargin = if (index == 0) dp(10) else 0
		}

		override fun onAttachedToWindow() {
			super.onAttachedToWindow()
			// The pulse runs only while attached; detach cancels it and resets alpha, so a
			// recycled row is not left faded.
			pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.55f).apply {
				duration = 800L
				repeatMode = ValueAnimator.REVERSE
				repeatCount = ValueAnimator.INFINITE
				start()
			}
		}

		override fun onDetachedFromWindow() {
			pulse?.cancel()
			pulse = null
			alpha = 1f
			super.onDetachedFromWindow()
		}
	}

	/** Support line with its action buttons. */
	inner class SupportRowView(context: Context) : LinearLayout(context) {
		private val avatar = AvatarView(context)
		private val title = label(16f, 600)
		private val subtitle = label(13f)
		private val agents = label(12f)
		private val buttons = LinearLayout(context)

		init {
			orientation = HORIZONTAL
			gravity = Gravity.CENTER_VERTICAL
			setPadding(dp(16), dp(12), dp(16), dp(12))
			addView(avatar, LinearLayout.LayoutParams(dp(44), dp(44)))
			val column = LinearLayout(context)
			column.orientation = VERTICAL
			column.addView(title)
			column.addView(
				subtitle,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(4) },
			)
			column.addView(
				agents,
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
					.apply { topMargin = dp(3) },
			)
			addView(
				column,
				LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
					marginStart = dp(12)
					marginEnd = dp(8)
				},
			)
			buttons.orientation = HORIZONTAL
			addView(buttons)
		}

		/**
		 * Chat buttons use the palette colour, call and video use fixed colours. A disabled button
		 * drops to 45% alpha and ignores clicks.
		 */
		private fun addButton(action: SozvSupportAction, enabled: Boolean) {
			val (icon, color) = when (action) {
				SozvSupportAction.CHAT -> R.drawable.ic_native_chat to palette.supportChat
				SozvSupportAction.CALL -> R.drawable.ic_native_phone_fill to Color.parseColor("#F57D4A")
				SozvSupportAction.VIDEO -> R.drawable.ic_native_video_fill to Color.parseColor("#2E91FF")
			}
			val button = ImageView(context).apply {
				setImageResource(icon)
				imageTintList = ColorStateList.valueOf(Color.WHITE)
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				setPadding(dp(9), dp(9), dp(9), dp(9))
				background = RippleDrawable(
					ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, 70)),
					circle(color), circle(color),
				)
				isEnabled = enabled
				alpha = if (enabled) 1f else 0.45f
				contentDescription = localize(action.key + "Action")
				setOnClickListener {
					listener?.runCatching { onSupport(action) }?.onFailure { Log.w(TAG, "onSupport упал", it) }
				}
			}
			buttons.addView(
				button,
				LinearLayout.LayoutParams(dp(36), dp(36)).apply { if (buttons.childCount > 0) marginStart = dp(8) },
			)
		}

		/**
		 * The support row is always a single-card group (index 0 of count 1), so all four corners
		 * are rounded.
		 */
		fun bind(support: SozvSupportRow, busy: Boolean) {
			background = groupedBackground(0, 1)
			var titleText = support.title.trim()
			if (titleText.isEmpty()) titleText = localize("supportTitle")
			val initial = titleText.take(1).uppercase(Locale.ROOT)
			// The avatar gets the first letter of the title, upper-cased, with "S" as the
			// fallback; it has no photo and no online dot.
			avatar.bind(if (initial.isEmpty()) "S" else initial, null, false)
			title.text = titleText
			title.setTextColor(palette.primary)
			subtitle.text = localize(if (support.available) "supportSubtitle" else "supportNoAgents")
			subtitle.typeface = typefaceOf(if (support.available) 600 else 400)
			subtitle.setTextColor(if (support.available) accent else palette.secondary)
			val agentsText = support.subtitle?.trim()?.takeIf { it.isNotEmpty() }?.takeIf { support.available }
			agents.isVisible = agentsText != null
			agents.text = agentsText
			agents.setTextColor(palette.secondary)
			// Buttons are rebuilt on every bind, one per enabled action in enum order, all
			// disabled while busy.
			buttons.removeAllViews()
			SozvSupportAction.entries
				.filter { support.isEnabled(it) }
				.forEach { addButton(it, !busy) }
			// The decorator runs last, after every default has been applied to the row.
			supportRowDecorator?.let { decorator ->
				runCatching { decorator.decorate(this, support) }
					.onFailure { Log.w(TAG, "supportRowDecorator упал", it) }
			}
		}
	}

	// ----- pull-to-search -----

	private fun searchProgress(): Float = when {
		// 0 without search. In pull mode before reveal it is the live pull progress, and otherwise
		// the strip is fully open.
		!args.searchEnabled -> 0f
		args.pullRevealsSearch && !state.searchRevealed -> pullProgress
		else -> 1f
	}

	/** Tracks a pull from the very top of the list; release past the threshold reveals the search. */
	private fun handlePull(e: MotionEvent) {
		// Tracks only in pull-to-search mode before the search is revealed. Touches during a
		// reveal or collapse animation are ignored, so the gesture cannot fight it.
		if (!args.pullRevealsSearch || state.searchRevealed) return
		if (revealAnimator?.isRunning == true) return
		when (e.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				// A pull can only start at the very top; otherwise the start stays unset until a
				// later move finds the list at the top.
				pullStartY = if (!recycler.canScrollVertically(-1)) e.rawY else Float.NaN
				pullArmed = false
			}
			MotionEvent.ACTION_MOVE -> {
				// If the list can scroll up again mid-gesture, the strip collapses at once and the
				// pull restarts from the next move at the top.
				if (recycler.canScrollVertically(-1)) {
					if (pullProgress > 0f) setPull(0f)
					pullStartY = Float.NaN
					return
				}
				if (pullStartY.isNaN()) pullStartY = e.rawY
				// A pull is not a tap: release the row under the finger.
				if (e.rawY - pullStartY > pressCancelSlop) cancelRowPress(e)
				// Finger travel is damped by PULL_FOLLOW against PULL_REVEAL_DP. At density 2 the
				// 128 px threshold needs 128 / 0.7 ≈ 183 px of travel, and 91 px gives about 0.5.
				val progress = ((e.rawY - pullStartY) * PULL_FOLLOW / dp(PULL_REVEAL_DP)).coerceIn(0f, 1f)
				setPull(progress)
				// Haptic feedback fires once per arming; dropping below the threshold disarms, so
				// crossing it again ticks again.
				if (progress >= 1f && !pullArmed) {
					pullArmed = true
					performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
				} else if (progress < 1f) {
					pullArmed = false
				}
			}
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				if (pullProgress > 0f) {
					// On release, an armed pull reveals the search and any other pull springs back
					// to 0. A gesture that never moved the strip leaves nothing to animate.
					if (pullArmed) revealSearch() else animatePull(0f)
				}
				pullStartY = Float.NaN
				pullArmed = false
			}
		}
	}

	/**
	 * Cancels the long press and clears the pressed state of the row under the finger, so a pull
	 * does not also act as a tap or leave a stuck highlight.
	 */
	private fun cancelRowPress(e: MotionEvent) {
		val row = recycler.findChildViewUnder(e.x, e.y) ?: return
		row.cancelLongPress()
		if (row.isPressed) {
			row.isPressed = false
			row.jumpDrawablesToCurrentState()
		}
	}

	private fun setPull(value: Float) {
		pullProgress = value.coerceIn(0f, 1f)
		// Goes through searchProgress, so the value reaches the strip only while the pull actually
		// controls it.
		controlsView?.applyReveal(searchProgress())
	}

	/**
	 * In pull mode before reveal, it animates the strip open, then marks it revealed and focuses
	 * the field, and scrolls to the top so the controls row is on screen. Otherwise it only
	 * focuses the field of the bound controls row.
	 */
	fun revealSearch() {
		if (!args.searchEnabled) return
		if (args.pullRevealsSearch && !state.searchRevealed) {
			animatePull(1f) {
				state.searchRevealed = true
				controlsView?.applyReveal(1f)
				controlsView?.focusField()
			}
			recycler.scrollToPosition(0)
			return
		}
		controlsView?.focusField()
	}

	/** Collapses the pull-revealed search and clears the query. */
	fun closeSearch() {
		if (!args.pullRevealsSearch) return
		controlsView?.hideKeyboard()
		controlsView?.clearField()
		if (state.query.isNotEmpty()) {
			state.query = ""; render()
		}
		// Cleared before animating, so searchProgress follows pullProgress again during the
		// collapse.
		state.searchRevealed = false
		// Starts the collapse from fully open, whatever value an earlier pull left behind.
		pullProgress = 1f
		animatePull(0f)
	}

	/** Animates the pull position to [target]; [onEnd] runs when the animation ends. */
	private fun animatePull(target: Float, onEnd: (() -> Unit)? = null) {
		// ValueAnimator.cancel also calls onAnimationEnd, so a cancelled animation still snaps to
		// its own target and runs its onEnd.
		revealAnimator?.cancel()
		val animator = ValueAnimator.ofFloat(pullProgress, target)
		// Opening takes 340 ms with a slight overshoot; closing takes 260 ms and decelerates.
		animator.duration = if (target > pullProgress) 340L else 260L
		animator.interpolator = if (target > pullProgress) OvershootInterpolator(0.8f) else DecelerateInterpolator()
		animator.addUpdateListener { setPull(it.animatedValue as Float) }
		animator.addListener(object : AnimatorListenerAdapter() {
			override fun onAnimationEnd(animation: Animator) {
				setPull(target)
				onEnd?.invoke()
			}
		})
		animator.start()
		revealAnimator = animator
	}

	// ----- helpers -----

	private fun localize(key: String): String = texts[key] ?: key

	private fun circle(color: Int): GradientDrawable =
		GradientDrawable().apply {
			shape = GradientDrawable.OVAL; setColor(color)
		}

	private fun pill(color: Int): GradientDrawable =
		GradientDrawable().apply {
			// A 100 dp radius exceeds half the height of every pill here, so the ends come out
			// fully round.
			cornerRadius = dp(100).toFloat(); setColor(color)
		}

	/** Card background of a grouped row: only the first/last row of a group gets rounded corners. */
	private fun groupedBackground(index: Int, count: Int): GradientDrawable {
		// Radii go in pairs, top-left, top-right, bottom-right, bottom-left: a lone row (0 of 1)
		// rounds all four, and middle rows none.
		val radius = dp(14).toFloat()
		val top = if (index == 0) radius else 0f
		val bottom = if (index == count - 1) radius else 0f
		return GradientDrawable().apply {
			setColor(palette.card)
			cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
		}
	}

	/**
	 * The same grouped shape serves as content and ripple mask, so the ripple stays inside the
	 * card corners.
	 */
	private fun pressable(row: View, index: Int, count: Int) {
		row.background = RippleDrawable(
			ColorStateList.valueOf(palette.ripple),
			groupedBackground(index, count), groupedBackground(index, count),
		)
	}

	private fun label(size: Float, weight: Int = 400): TextView = TextView(context).apply {
		textSize = size
		typeface = typefaceOf(weight)
		maxLines = 1
		ellipsize = TextUtils.TruncateAt.END
		includeFontPadding = false
	}

	/**
	 * API 28 and later use the exact weight; older versions pick bold for 600 and above and
	 * regular otherwise.
	 */
	private fun typefaceOf(weight: Int): Typeface {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Typeface.create(Typeface.DEFAULT, weight, false)
		}
		return if (weight >= 600) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
	}

	private fun mediaIcon(media: SozvConversationPreviewMedia): Int = when (media) {
		SozvConversationPreviewMedia.PHOTO -> R.drawable.ic_native_camera_fill
		SozvConversationPreviewMedia.VIDEO -> R.drawable.ic_native_video_fill
		SozvConversationPreviewMedia.VOICE -> R.drawable.ic_native_microphone
		SozvConversationPreviewMedia.FILE -> R.drawable.ic_native_doc_fill
		SozvConversationPreviewMedia.LOCATION -> R.drawable.ic_native_location_fill
	}

	companion object {
		/**
		 * Pull tuning used by handlePull: the damping factor and the reveal distance in dp.
		 */
		const val PULL_FOLLOW = 0.7f
		const val PULL_REVEAL_DP = 64
		/**
		 * Age after which a running request no longer blocks a new one in refresh.
		 */
		const val STALE_LOAD_MS = 60000L
		const val TAG = "SozvConversationList"

		// Bodies of the view's callbacks, for ConversationListViewSupplier and ConversationListInsetsListener.
		@JvmStatic
		fun onChatClosed(view: SozvConversationListView): Any {
			view.chatClosed()
			return Unit
		}

		@JvmStatic
		fun onRevealSearch(view: SozvConversationListView): Any {
			// Unlike revealSearch, this marks the search revealed and opens the strip at once,
			// without animation.
			view.state.searchRevealed = true
			view.controlsView?.applyReveal(1f)
			view.controlsView?.focusField()
			return Unit
		}

		/** A notice's retry: a non-silent reload, so a list with no data shows the loading rows again. */
		@JvmStatic
		fun onRetryClick(view: SozvConversationListView, clicked: View) {
			view.refresh(silent = false, staleMs = 0L)
		}

		/** The pull-to-refresh gesture: a silent reload whose spinner always stops. */
		@JvmStatic
		fun refreshOnStart(view: SozvConversationListView) {
			view.refresh(silent = true, staleMs = 0L, clearSilent = true)
		}

		val ONLINE_GREEN = Color.rgb(51, 199, 102)
		val JOIN_TEXT = Color.rgb(31, 140, 82)

		/**
		 * True only when the night-mode bits of the context's current configuration say yes.
		 */
		fun isSystemDark(context: Context): Boolean =
			(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
				Configuration.UI_MODE_NIGHT_YES
	}
}
