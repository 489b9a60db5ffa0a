package app.ui

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Packed text sizes as the decompiled callers build them: [type] is the unit word of TextUnit
 * (0x1_0000_0000 = sp, 0x2_0000_0000 = em, anything else unspecified). Java gets the packed long.
 */
object TextUnits {
    private const val SP = 4294967296L
    private const val EM = 8589934592L

    @JvmStatic
    @JvmName("pack")
    fun pack(value: Float, type: Long): TextUnit = when (type) {
        SP -> value.sp
        EM -> value.em
        else -> TextUnit.Unspecified
    }

    @JvmStatic
    @JvmName("textUnit")
    fun textUnit(value: Float, type: Long): TextUnit = pack(value, type)
}
