/*
 * Copies an input stream into an output stream or a byte array, and validates element and position
 * indexes against a size. Bad indexes throw IndexOutOfBoundsException with a message naming the
 * offending value. Neither stream helper closes its streams.
 */
package app.ui

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import android.os.Handler
import androidx.compose.ui.graphics.vector.ImageVector

object StreamUtils {
    /**
     * Loops until read returns a negative count, writing each chunk as it arrives; the total is a
     * Long, so it counts past Int range.
     */
    fun copyStream(input: InputStream, output: OutputStream, bufferSize: Int = 8 * 1024): Long {
        val buffer = ByteArray(bufferSize)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            output.write(buffer, 0, read)
            total += read.toLong()
        }
        return total
    }

    fun readAllBytes(input: InputStream): ByteArray {
        // available is only an estimate, so it just sizes the initial buffer, never below
        // DEFAULT_BUFFER_SIZE; the copy still reads to end of stream.
        val output = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, input.available()))
        copyStream(input, output)
        return output.toByteArray()
    }

    fun checkElementIndex(index: Int, size: Int) {
        // Valid element indexes are 0 through size - 1; index 5 with size 3 reports "index (5)
        // must be less than size (3)".
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            message = String.format("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = String.format("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    fun checkPositionIndex(index: Int, size: Int) {
        // Unlike element indexes, index == size is allowed, as the position just past the last
        // element.
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badPositionIndex(index, "index", size))
        }
    }

    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start >= 0 && start <= size) {
                    if (end >= 0 && end <= size) {
                        String.format("end index (%s) must not be less than start index (%s)", end, start)
                    } else {
                        badPositionIndex(end, "end index", size)
                    }
                } else {
                    badPositionIndex(start, "start index", size)
                }
            )
        }
    }

    fun badPositionIndex(index: Int, description: String, size: Int): String {
        // A negative index is reported before size is checked, so a negative size raises
        // IllegalArgumentException only when the index is non-negative.
        if (index < 0) {
            return String.format("%s (%s) must not be negative", description, index)
        }
        if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        }
        return String.format("%s (%s) must not be greater than size (%s)", description, index, size)
    }

    var placeholderIcon: ImageVector? = null
    var defaultHandler: Handler? = null
}
