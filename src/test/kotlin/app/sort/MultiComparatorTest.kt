package app.sort

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MultiComparatorTest {
    @Test
    fun byteArraysSortByLengthThenSignedBytes() {
        val arrays = listOf(byteArrayOf(0, 0, 0), byteArrayOf(0x00), byteArrayOf(0x80.toByte()), byteArrayOf(1, 2))
        val sorted = arrays.sortedWith(MultiComparator(0)).map { it.toList() }
        // 0x80 is -128 as a signed byte, so it sorts before 0x00; length decides first.
        assertEquals(listOf(listOf<Byte>(-128), listOf<Byte>(0), listOf<Byte>(1, 2), listOf<Byte>(0, 0, 0)), sorted)
    }

    @Test
    fun pairsSortBySpan() {
        val pairs = listOf(Pair(0, 10), Pair(5, 6), Pair(2, 5))
        assertEquals(listOf(Pair(5, 6), Pair(2, 5), Pair(0, 10)), pairs.sortedWith(MultiComparator(3)))
    }
}
