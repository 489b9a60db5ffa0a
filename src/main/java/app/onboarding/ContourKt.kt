/*
 * Turns onboarding state into a day-by-day plan over a 28-day contour whose spheres rotate one per
 * calendar day, day d belonging to sphere d modulo the sphere count. sphereStats counts taken and
 * due days for one sphere, needsRenewal reports an expired window, and pickStep picks today's
 * sphere and tip, falling back to important categories when there is no contour. Day arithmetic
 * uses local midnight and yyyy-MM-dd strings in the default time zone.
 */
package app.onboarding

import app.ui.LocalizedStrings
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * A missing key or a non-array value gives an empty list; otherwise the elements are copied in
 * order.
 */
internal fun readList(c: JSONObject, s: String): List<*> {
    val a = c.optJSONArray(s)
    if (a != null) {
        val b = 0 until a.length()
        val list = ArrayList<Any?>()
        val c1 = b.iterator()
        while (c1.hasNext()) {
            list.add(a.get(c1.nextInt()))
        }
        return list
    }
    return emptyList<Any?>()
}

internal fun formatDate(l2: Long): String {
    val s = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(l2)
    return s
}

internal fun needsRenewal(m1: OnbState): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val j = m1.contour
    if (j != null) {
        // a contour lasts 28 days
        val l2 = j.start + 2419200000L
        if (currentTimeMillis >= l2) {
            val i = m1.map
            val k = if (i != null) i.started else 0L
            // Renewal is due unless a map was started at or after the window's end; with no map, k
            // is 0, so an expired contour always qualifies.
            if (k < l2) {
                return true
            }
        }
    }
    return false
}

/**
 * Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so this yields local
 * midnight of the given instant.
 */
internal fun startOfDay(l2: Long): Long {
    val instance = Calendar.getInstance()
    instance.timeInMillis = l2
    instance.set(11, 0)
    instance.set(12, 0)
    instance.set(13, 0)
    instance.set(14, 0)
    return instance.timeInMillis
}

internal fun truncateToDay(l2: Long): Long {
    val instance = Calendar.getInstance()
    instance.timeInMillis = l2
    instance.set(11, 0)
    instance.set(12, 0)
    instance.set(13, 0)
    instance.set(14, 0)
    return instance.timeInMillis
}

internal fun sphereStats(state: OnbState, contour: Contour, sphere: String): Pair<Int, Int> {
    val i = 0
    val a = contour.spheres
    val indexOf = a.indexOf(sphere)
    if (indexOf >= 0 && a.isNotEmpty()) {
        val e = truncateToDay(contour.start)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        var k = 0
        val o = state.takenDays
        val c: List<String> = o ?: emptyList()
        for (s1 in c) {
            val kVal: Long? = try {
                val date: Date? = format.parse(s1)
                date?.time
            } catch (th: Throwable) {
                null
            }
            val l2 = kVal
            if (l2 != null) {
                // Rounding the day difference absorbs 23- or 25-hour days around clock changes;
                // only days 0 to 27 that land on this sphere's rotation slot are counted.
                val l = (truncateToDay(l2) - e).toDouble().let { Math.round(it / 86400000L).toInt() }
                if (l >= 0 && l < 28 && l % a.size == indexOf) {
                    k++
                }
            }
        }
        // Days elapsed including today, clamped to 1..28; e.g. with two spheres, sphere index 1
        // and today as day 5, i2 is 6 and days 1, 3 and 5 give 3 due days.
        val i2 = ((truncateToDay(System.currentTimeMillis()) - e).toDouble()
            .let { Math.round(it / 86400000L).toInt() } + 1).coerceIn(1, 28)
        val k2 = k
        val l3 = (0 until i2).count { it % a.size == indexOf }
        return Pair(k2, l3)
    }
    return Pair(i, i)
}

internal fun pickStep(st: OnbState, l2: Long): TodayStep? {
    val map = OnboardingData.helper ?: return null
    val h = st.important
    val i1 = st.contour
    val i = st.map
    if (i1 == null && i?.finished == null && h.isEmpty()) {
        return null
    }
    val a = if (i1 != null) {
        i1.spheres
    } else {
        val list = mutableListOf<String>()
        for (s in h) {
            val s2 = LifeMapAnalysis.categoryIds[s]
            if (s2 != null) {
                list.add(s2)
            }
        }
        if (list.isEmpty()) {
            listOf("s1", "s2")
        } else {
            list.take(2)
        }
    }
    val started = i1?.start ?: i?.finished ?: l2
    val i2 = 0
    // Whole days from the plan start to l2, never negative; e.g. with two spheres, day 5 picks
    // a[1] and tip (2 + shift) modulo the tip count.
    val k = Math.round((startOfDay(l2) - startOfDay(started)).toDouble() / 86400000L).toInt()
    val max = max(i2, k)
    val s1 = a[max % a.size]
    val f2 = map.findSphere(s1) ?: return null
    val list2 = LifeMapAnalysis.tipsFor(s1, i, map).takeIf { it.isNotEmpty() } ?: return null
    // The stored shift applies only on the day it was recorded; on any other day the tip sequence
    // runs without it.
    val i3 = if (st.stepDay == formatDate(l2)) st.stepShift else i2
    var str: String? = null
    if (i1 != null) {
        val index = i1.spheres.indexOf(s1).takeIf { it >= 0 }
        if (index != null) {
            str = LocalizedStrings.getLocalizedString(
                "step.contour",
                "sphere" to LocalizedStrings.pickLocalizedValue(f2.name),
                "from" to i1.from[index].toString(),
                "to" to i1.to[index].toString(),
                "day" to min(max + 1, 28).toString()
            )
        }
    }
    return TodayStep(list2[(max / a.size + i3) % list2.size], f2, str)
}

internal fun currentStep(state: OnbState): TodayStep? {
    val l2 = System.currentTimeMillis()
    return pickStep(state, l2)
}
