/*
 * Declares an abstract codec with session-creation and body-normalizing hooks for subclasses. A
 * shared helper XORs, in place, each segment a ByteCursor exposes with a repeating key. The key
 * position carries over between segments, so the result matches XORing the whole byte run at once.
 */
package app.ui

import app.sequences.ByteCursor

abstract class XorCodec {
    abstract fun createSession(request: Request, connection: ConnectionInfo?, result: RouteState?): Response?
    abstract fun normalize(body: ResponseBody): ResponseBody?

    companion object {
        // XORs every byte the cursor walks over with the repeating key, in place.
        fun xorInPlace(cursor: ByteCursor, key: ByteArray) {
            val keyLength = key.size
            var keyIndex = 0
            while (true) {
                val data = cursor.data
                var index = cursor.start
                val end = cursor.end
                if (data != null) {
                    while (index < end) {
                        // The modulo wraps the key: a 3-byte key over 5 bytes uses key bytes 0, 1,
                        // 2, 0, 1.
                        val k = keyIndex % keyLength
                        data[index] = (data[index].toInt() xor key[k].toInt()).toByte()
                        index++
                        keyIndex = k + 1
                    }
                }
                check(cursor.offset != cursor.buffer!!.size) { "no more bytes" }
                // The next fill position is the current offset plus the length just processed, or
                // 0 when offset is -1.
                val filled = cursor.fill(
                    if (cursor.offset == -1L) 0L else cursor.offset + (cursor.end - cursor.start)
                )
                if (filled == -1) break
            }
        }
    }
}
