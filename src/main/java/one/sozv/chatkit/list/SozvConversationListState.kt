package one.sozv.chatkit.list

import java.lang.ref.WeakReference

/**
 * Holds the list's state and forwards commands to the bound [SozvConversationListView].
 */
class SozvConversationListState {
    internal var filter: SozvConversationFilter = SozvConversationFilter.ALL

    internal var query: String = ""

    /** Whether the pull-to-reveal search field is currently revealed. */
    internal var searchRevealed: Boolean = false

    /**
     * Items of the last loaded snapshot, or empty before the first load.
     */
    val items: List<SozvConversationItem>
        get() = snapshot?.items ?: emptyList()

    /** Whether the support action is busy. */
    internal var supportBusy: Boolean = false

    // --- driven by the list view ---
    internal var snapshot: SozvConversationListSnapshot? = null

    internal var lastLoadedAt: Long = 0L

    internal var lastError: String? = null

    /**
     * Held weakly so the state never keeps a view alive. Commands sent while no view is bound only
     * update the fields stored here.
     */
    private var boundView: WeakReference<SozvConversationListView>? = null

    internal var pendingFocusId: String? = null

    /** Remembers [itemId] as the pending focus and focuses it in the bound view. */
    fun focus(itemId: String) {
        // Stored before forwarding so the request is kept even when no view is bound.
        pendingFocusId = itemId
        boundView?.get()?.focus(itemId)
    }

    /** Pull-to-refresh / manual reload. */
    fun reload() {
        boundView?.get()?.reload()
    }

    /** Sets the support busy flag and forwards it to the bound view. */
    fun setSupportBusy(busy: Boolean) {
        supportBusy = busy
        boundView?.get()?.setSupportBusy(busy)
    }

    /** Applies new args to the bound view. */
    fun update(args: SozvConversationListArgs) {
        boundView?.get()?.args = args
    }

    internal fun bind(view: SozvConversationListView) {
        boundView = WeakReference(view)
    }

    internal fun unbind(view: SozvConversationListView) {
        // Identity check, so an older view unbinding cannot detach a newer view bound to this
        // state.
        if (boundView?.get() === view) boundView = null
    }
}
