package app.home

import t0.d_2
import t0.h_2

/**
 * Draws a filled area under the line, then the line, then an optional axis. Positions are packed
 * longs with x in the high 32 bits and y in the low 32 bits.
 */
class SparklineRenderer(val values: List<Double>, val color: Long, val showAxis: Boolean, val axisColor: Long) : h6.c_2 {
    override fun invoke(scope: Any?): Any? {
        val dVar = scope as d_2
        val min = values.minOfOrNull { it }
        val lo2 = min ?: 0.0
        val hi = values.maxOrNull() ?: 1.0
        // A flat series has zero range, so 1 is used instead to avoid dividing by zero. Every
        // point then lands at the bottom, at height - 3.
        val range = (hi - lo2).let { if (it == 0.0) 1.0 else it }
        // точка хранится упакованной: x в старших 32 битах, y в младших
        val pts = values.mapIndexed { i, v ->
            val x = Float.fromBits((dVar.d() shr 32).toInt()) * i / Math.max(1, values.size - 1)
            val y = (Float.fromBits((dVar.d() and 0xffffffffL).toInt()) - 6).toDouble()
            // This leaves a 3-unit margin at the top and bottom. With height 100, the max value
            // maps to 3 and the min maps to 97.
            val top = ((1 - (v - lo2) / range) * y + 3).toFloat()
            q0.b_2((x.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL))
        }
        val width = Float.fromBits((dVar.d() shr 32).toInt())
        val height = Float.fromBits((dVar.d() and 0xffffffffL).toInt())
        // площадь под линией, с лёгким градиентом
        val area = r0.j.a()
        // The area starts and ends on the bottom edge, so the fill closes under the line.
        area.a.moveTo(0f, height)
        for (pt in pts) area.c(Float.fromBits((pt.a shr 32).toInt()), Float.fromBits((pt.a and 0xffffffffL).toInt()))
        area.c(width, height)
        area.a.close()
        dVar.D(area, r0.F_2.h(listOf(r0.q_2(r0.q_2.c(0.28f, color)), r0.q_2(r0.q_2.g))))
        val line = r0.j.a()
        pts.forEachIndexed { i, p ->
            val px = Float.fromBits((p.a shr 32).toInt())
            val py = Float.fromBits((p.a and 0xffffffffL).toInt())
            if (i == 0) line.a.moveTo(px, py) else line.c(px, py)
        }
        dVar.y0(line, color, style = h_2(dVar.Y(3f), cap = 1, join = 1))
        if (showAxis) {
            val f = 1f
            // The axis runs one unit above the bottom edge, across the full width.
            val start = (0f.toRawBits().toLong() shl 32) or ((height - f).toRawBits().toLong() and 0xffffffffL)
            val end = (width.toRawBits().toLong() shl 32) or ((height - f).toRawBits().toLong() and 0xffffffffL)
            dVar.W(axisColor, start, end, dVar.Y(f))
        }
        return Unit
    }
}
