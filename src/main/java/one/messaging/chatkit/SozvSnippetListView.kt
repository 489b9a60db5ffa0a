/*
 * Keeps a vertical column of SozvSnippetView children in step with a snippet list, reusing each
 * existing view by key and rebinding it only when its Bound values changed. setSnippets builds the
 * keys, matches them against the previous map, then removes stale views, reorders the children and
 * sets their spacing.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import java.util.HashMap
import java.util.LinkedHashMap

class SozvSnippetListView(context:Context):LinearLayout(context) {
    /**
     * Binding inputs compared by value to skip a rebind; actions are held with payloads set to
     * null, and the payloads are kept separately as strings.
     */
    data class Bound(val snippet:SozvSnippet, val payloads:List<String?>, val accent:Int, val onAccent:Int,
                     val full:Boolean, val opensDetail:Boolean, val compact:Boolean, val dark:Boolean?)
    private val byKey=LinkedHashMap<String, Pair<SozvSnippetView, Bound>>()
    var isDarkTheme:Boolean?=null

    init { orientation= VERTICAL }
    @JvmOverloads
    fun setSnippets(snippets:List<SozvSnippet>, accent:Int= SozvSnippetView.DEFAULT_ACCENT, onAccent:Int=0xFFFFFFFF.toInt(),
                    full:Boolean=true, opensDetail:Boolean=true, compact:Boolean=false, listener:SozvSnippetActionListener?=null) {
        // Duplicate ids get a "#n" suffix so every snippet has a unique key
        val seen=HashMap<String, Int>()
        val keys=snippets.map { s->
            val n=seen.merge(s.id, 1) { a,b->a+b } ?: 1
            if (n==1) s.id else "${s.id}#$n"
        }
        // Views left in this copy after the loop are no longer wanted and get removed below.
        val previous=HashMap(byKey)
        byKey.clear()
        val out=snippets.mapIndexed { i,s0 ->
            val s=s0.copy(actions = s0.actions.map { b-> b.copy(payload = null) })
            val payloads=s0.actions.map { it.payload?.toString() }
            val bound=Bound(s, payloads, accent, onAccent, full, opensDetail, compact, isDarkTheme)
            val key=keys[i]
            val (view, previousBound)=previous.remove(key) ?: Pair(null, null)
            val reused=view ?: SozvSnippetView(context)
            reused.setDarkTheme(isDarkTheme)
            // An unchanged binding only needs the new listener
            if (previousBound==bound) reused.setActionListener(listener)
            else reused.bind(s0, accent, onAccent, full, opensDetail, compact, listener)
            byKey[key]=Pair(reused, bound)
            reused
        }
        for (removed in previous.values) removeView(removed.first)
        var index=0
        for (view in out) {
            // A view that is not already at this index is detached from any parent and inserted
            // here.
            if (getChildAt(index)!=view) {
                if (view.parent is ViewGroup) (view.parent as ViewGroup).removeView(view)
                addView(view, index, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            (view.layoutParams as LayoutParams).let {
                // Only views after the first get a 10dp top gap.
                val margin=if (index>0) SozvSnippetView.run { context.dp(10) } else 0
                if (it.topMargin!=margin) { it.topMargin=margin; view.layoutParams=it }
            }
            index+=1
        }
        while (childCount>out.size) removeViewAt(childCount-1)
    }

}
