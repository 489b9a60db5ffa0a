/*
 * Serves several callback interfaces from one object: onAction, f and d branch on kind, while a,
 * c, apply and e ignore it. Every branch casts arg1 and arg2 to the types it expects, so a kind
 * paired with the wrong arguments fails with ClassCastException when called. The paths cover
 * snippet actions, an SQLite event batch with its metadata, event deletion, trace-wrapped calls, a
 * Context-derived value and a calendar permission result.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Trace
import app.snippets.SnippetCard
import app.snippets.SnippetResultHandler
import app.tauri.plugin.PluginManager
import app.ui.SnippetActions
import com.google.firebase.FirebaseCommonRegistrar
import it.dalnetor.app.HostCalendar
import kotlin.jvm.internal.Ref
import one.messaging.chatkit.SozvAgentSnippetEvent
import one.messaging.chatkit.SozvSnippetAction
import one.messaging.chatkit.SozvSnippetActionListener
import one.sozv.chatkit.voice.SozvAgentVoiceActivity
import one.sozv.chatkit.voice.SozvAgentVoiceSession

// Callback condiviso: `kind` sceglie il comportamento, `arg1` e `arg2` sono i valori catturati.
class SnippetDispatcher(
    val kind: Int,
    val arg1: Any?,
    val arg2: Any?,
) : SozvSnippetActionListener, W3.e_2, W3.b_2, B4.g_2,
    PluginManager.RequestPermissionsCallback,
    i3.b_2, h3.g_2, f.b_2 {
    override fun a(q: W3.q_2) {
        (arg1 as T4.g_2).a(arg2 as Intent)
    }

    /**
     * The removal runs under owner's monitor, which serializes it with other code synchronized on
     * the same owner; q comes back unchanged.
     */
    override fun c(q: W3.q_2): Any? {
        val owner = arg1 as T4.j
        val key = arg2 as String
        synchronized(owner) {
            (owner.b as s.f_2).remove(key)
            return q
        }
    }

    override fun apply(o: Any?): Any? {
        val store = arg1 as h3.i_2
        val context = arg2 as a3.i_2
        val database = o as SQLiteDatabase
        val config = store.q
        val list = store.i(database, context, config.b)
        // Completa il lotto con gli eventi delle altre priorita'.
        for (priority in X2.d_2.values()) {
            if (priority == context.c)
                continue
            // config.b caps the batch. With config.b = 10 and 4 events from the first query,
            // remaining is 6 for the next priority, and the loop stops once remaining reaches 0.
            val remaining = config.b - list.size
            if (remaining <= 0)
                break
            val builder = a3.i_2.a()
            builder.y(context.a)
            if (priority == null)
                throw NullPointerException("Null priority")
            builder.q = priority
            builder.p = context.b
            list.addAll(store.i(database, builder.k(), remaining))
        }
        val map = HashMap<Long, MutableSet<h3.h_2>>()
        // Comma-joins the event ids with no comma after the last: ids 3 and 7 give event_id IN
        // (3,7).
        val builder = StringBuilder("event_id IN (")
        for (index in list.indices) {
            builder.append((list[index] as h3.b_2).a)
            if (index < list.size - 1)
                builder.append(
                    ','
                )
        }
        builder.append(')')
        val cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"),
            builder.toString(),
            null, null, null, null
        )
        try {
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                map.getOrPut(id) { HashSet() } += h3.h_2(
                    cursor.getString(1),
                    cursor.getString(2)
                )
            }
        } finally {
            cursor.close()
        }
        // The ListIterator replaces matching events in place and keeps list order; events without
        // metadata rows stay as they were.
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as h3.b_2
            val id = event.a
            if (!map.containsKey(id))
                continue
            val eventBuilder = event.c.c()
            for (metadata in map[id]!!) eventBuilder.b(metadata.a, metadata.b)
            iterator.set(h3.b_2(id, event.b, eventBuilder.d()))
        }
        return list
    }

    /**
     * Kind 0 calls the two-argument function currently held in the state with the captured items
     * and the action. Kind 1 hands the card's snippet to SnippetActions, and every other kind goes
     * to the voice activity.
     */
    override fun onAction(action: SozvSnippetAction) {
        when (kind) {
            0 -> {
                val items = arg1 as List<*>
                val state = arg2 as Y.Y_2
                @Suppress("UNCHECKED_CAST")
                (state.value as (Any?, Any?) -> Any?).invoke(items, action)
            }
            1 -> SnippetActions.handle(
                arg1 as Context,
                (arg2 as SnippetCard).snippet,
                action,
                SnippetResultHandler(1)
            )
            else -> SozvAgentVoiceActivity.onSnippetAction(
                arg1 as SozvAgentVoiceSession,
                arg2 as SozvAgentSnippetEvent,
                action
            )
        }
    }

    /**
     * Kind 8 deletes the given ids from events, and only when there is at least one. Other kinds
     * pass each entry's Int value, widened to Long, and its key to the store. Both branches return
     * null.
     */
    override fun f(): Any? = when (kind) {
        8 -> {
            val uploader = arg1 as g3.i_2
            val ids = arg2 as Iterable<*>
            val store = uploader.c as h3.i_2
            if (ids.iterator().hasNext()) {
                val sql = "DELETE FROM events WHERE _id in " + h3.i_2.m(ids)
                store.b().compileStatement(sql).execute()
            }
            null
        }
        else -> {
            val uploader = arg1 as g3.i_2
            for (entry in (arg2 as HashMap<*, *>)) {
                val count = (entry.value as Int).toLong()
                val key = entry.key as String
                (uploader.i as h3.i_2).k(count, d3.c_2.INVALID_PAYLOD, key)
            }
            null
        }
    }

    override fun d(y: A6.y_2): Any? {
        return when (kind) {
            5 -> {
                val name = arg1 as String
                val extractor = arg2 as h3.e_2
                // extractor.n picks the value: 16 and 17 give the app's target and minimum SDK, 18
                // gives a device type, and anything else gives the installer package name passed
                // through FirebaseCommonRegistrar.a. Missing data yields an empty string.
                val context = y.b(Context::class.java) as Context
                @Suppress("DEPRECATION")
                val value = when (extractor.n) {
                    16 -> context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    17 -> context.applicationInfo?.minSdkVersion?.toString() ?: ""
                    // Features are tested in order, so the first match wins.
                    18 -> when {
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                    else -> context.packageManager
                        .getInstallerPackageName(context.packageName)
                        ?.let { FirebaseCommonRegistrar.a(it) } ?: ""
                }
                V4.a_2(name, value)
            }
            else -> {
                val name = arg1 as String
                val component = arg2 as B4.c_2
                // endSection sits in finally so each beginSection stays paired on this thread even
                // if component.f.d throws; that call's value is the result.
                try {
                    Trace.beginSection(name)
                    component.f.d(y)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun e(o: Any?) {
        val launcherRef = arg1 as Ref.ObjectRef<*>
        @Suppress("UNCHECKED_CAST")
        val onResult = arg2 as (Any?) -> Any?
        val map = o as Map<*, *>
        (launcherRef.element as f.c_2?)?.b()
        HostCalendar.reloadPermissions()
        // Refusal is recorded, in both HostCalendar.refused and prefs, only while access is still
        // missing after the reload and the result map is non-empty.
        if (!HostCalendar.hasAccess() && map.isNotEmpty()) {
            HostCalendar.refused.value = true
            HostCalendar.prefs.edit().putBoolean("refused", true).apply()
        }
        // onResult gets the access state read after reloadPermissions, whether or not refusal was
        // recorded.
        onResult.invoke(HostCalendar.hasAccess())
    }
}
