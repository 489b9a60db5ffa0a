package h0

import android.os.Bundle

/** The saveable-state registry of a saved-state provider (library-internal): [o] writes its values into a bundle. */
class i_2(@JvmField val o: Writer) {
    fun interface Writer {
        fun b(bundle: Bundle)
    }
}
