package app.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Java cannot override NestedScrollConnection: its members take value classes, so their JVM names
 * carry a hash suffix. A Java connection extends this class and overrides the packed forms instead:
 * offsets and velocities are x in the high and y in the low 32 bits; source is 1 for user input,
 * 2 for a side effect (fling) and 3 for any other. Each packed form returns what it consumed.
 */
abstract class PackedNestedScrollConnection : NestedScrollConnection {
    open fun onPreScroll(available: Long, source: Int): Long = 0L

    open fun onPostScroll(consumed: Long, available: Long, source: Int): Long = 0L

    open fun onPreFling(available: Long): Long = 0L

    open fun onPostFling(consumed: Long, available: Long): Long = 0L

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        offset(onPreScroll(pack(available.x, available.y), code(source)))

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        offset(onPostScroll(pack(consumed.x, consumed.y), pack(available.x, available.y), code(source)))

    override suspend fun onPreFling(available: Velocity): Velocity =
        velocity(onPreFling(pack(available.x, available.y)))

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
        velocity(onPostFling(pack(consumed.x, consumed.y), pack(available.x, available.y)))

    private fun code(source: NestedScrollSource): Int = when (source) {
        NestedScrollSource.UserInput -> 1
        NestedScrollSource.SideEffect -> 2
        else -> 3
    }

    private fun pack(x: Float, y: Float): Long =
        (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL)

    private fun offset(packed: Long): Offset =
        Offset(java.lang.Float.intBitsToFloat((packed shr 32).toInt()), java.lang.Float.intBitsToFloat(packed.toInt()))

    private fun velocity(packed: Long): Velocity =
        Velocity(java.lang.Float.intBitsToFloat((packed shr 32).toInt()), java.lang.Float.intBitsToFloat(packed.toInt()))
}
