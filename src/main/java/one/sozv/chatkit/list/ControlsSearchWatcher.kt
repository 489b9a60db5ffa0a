/*
 * Watches the search field and, after each edit, writes the text into the list view's shared
 * state.query and then calls render, so render always sees the new query.
 */
package one.sozv.chatkit.list

import android.text.Editable
import android.text.TextWatcher
import android.view.View

// Shows the clear button only for non-empty text and re-renders the list when the query changes.
    class ControlsSearchWatcher(
        private val controls: SozvConversationListView.ControlsView,
        private val listView: SozvConversationListView,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            controls.clear.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            // A null Editable counts as an empty string, and text equal to the current query (such
            // as the same text set again) skips both the state write and render.
            if (text != listView.state.query) {
                listView.state.query = text
                listView.render()
            }
        }
    }
