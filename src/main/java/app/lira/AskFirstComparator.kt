package app.lira

import java.util.Comparator

/**
 * Сравнивает записи по ключу «день + признак ask»:
 * при равном дне запись ask идёт после остальных.
 */
internal class AskFirstComparator : Comparator<LiraDayItem> {
    override fun compare(a: LiraDayItem, b: LiraDayItem): Int {
        // The key is the day followed by one digit. For an equal day, "x0" sorts before "x1", so
        // the ask entry comes last.
        val ka = a.day + if (a.kind == "ask") "1" else "0"
        val kb = b.day + if (b.kind == "ask") "1" else "0"
        return compareValues(ka, kb)
    }
}
