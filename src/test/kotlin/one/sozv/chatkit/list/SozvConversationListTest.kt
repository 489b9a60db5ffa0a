package one.sozv.chatkit.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SozvConversationListTest {

	/** Answers each load with [items], or fails while [failing] is set. */
	private class Source(private val items: List<SozvConversationItem>) : SozvConversationListDataSource {
		var failing = false
		var loads = 0
		override fun getRefreshIntervalSec(): Int = 0
		override fun load(result: SozvConversationListLoadResult) {
			loads++
			if (failing) result.failure(IllegalStateException("offline")) else result.success(SozvConversationListSnapshot(null, items))
		}
	}

	private class Selections : SozvConversationListListener {
		val selected = ArrayList<String>()
		override fun onSelect(item: SozvConversationItem) {
			selected += item.id
		}
	}

	private val items = listOf(
		SozvConversationItem.builder("a", "Anna").preview("See you").build(),
		SozvConversationItem.builder("b", "Boris").preview("Ok").build(),
	)

	private fun open(source: Source, listener: Selections): Pair<SozvConversationListActivity, SozvConversationListState> {
		val app = RuntimeEnvironment.getApplication()
		val args = SozvConversationListArgs.builder().layout(SozvConversationListLayout.FLAT).build()
		val state = SozvConversationListActivity.present(app, args, source, listener)
		val intent = shadowOf(app).nextStartedActivity
		val activity = Robolectric.buildActivity(SozvConversationListActivity::class.java, intent).setup().get()
		settle(activity)
		return activity to state
	}

	/** The list diffs off the main thread: idle until its rows stop changing. */
	private fun settle(activity: SozvConversationListActivity) {
		repeat(20) {
			shadowOf(Looper.getMainLooper()).idle()
			Thread.sleep(10)
			activity.listView.measure(
				View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
			)
			activity.listView.layout(0, 0, 1080, 1920)
		}
	}

	private fun rows(activity: SozvConversationListActivity): List<View> {
		val recycler = find(activity.listView) { it is RecyclerView } as RecyclerView
		return (0 until recycler.childCount).map { recycler.getChildAt(it) }
	}

	private fun find(root: View, match: (View) -> Boolean): View? {
		if (match(root)) return root
		if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
		return null
	}

	private fun texts(view: View): List<String> {
		val out = ArrayList<String>()
		find(view) { if (it is TextView && it.isShown) out += it.text.toString(); false }
		return out
	}

	@Test
	fun loadsRowsFromTheSourceAndSelectsOne() {
		val listener = Selections()
		val (activity, state) = open(Source(items), listener)

		assertEquals(listOf("a", "b"), state.items.map { it.id })
		val itemRows = rows(activity).filterIsInstance<SozvConversationListView.ItemRowView>()
		assertEquals(2, itemRows.size)
		itemRows.first { "Boris" in texts(it) }.performClick()
		assertEquals(listOf("b"), listener.selected)
	}

	@Test
	fun focusBeforeLoadSelectsOnceTheItemArrives() {
		val listener = Selections()
		val source = Source(items)
		source.failing = true
		val (activity, state) = open(source, listener)
		state.focus("a")
		settle(activity)
		assertTrue(listener.selected.isEmpty())

		// The failed load shows the error notice; its retry loads again and the pending focus selects.
		source.failing = false
		val retry = rows(activity).firstNotNullOf { row -> find(row) { it is TextView && it.text == "Retry" && it.isShown } }
		retry.performClick()
		settle(activity)
		assertEquals(listOf("a"), listener.selected)
		assertEquals(3, source.loads)
	}

	@Test
	fun updateRetitlesTheOpenScreenAndSupportBusyReachesItsState() {
		val (activity, state) = open(Source(items), Selections())
		SozvConversationListActivity.update(SozvConversationListArgs.builder().texts(mapOf("title" to "Inbox")).build())
		SozvConversationListActivity.setSupportBusy(true)
		settle(activity)
		assertTrue("Inbox" in texts(activity.window.decorView))
		assertTrue(state.supportBusy)
	}
}
