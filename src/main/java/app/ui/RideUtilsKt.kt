/*
 * Turns a booking JSON object into a RideOrder, builds a filled icon vector once and caches it,
 * and packs two floats into one long so that such pairs can be interpolated half by half. A packed
 * value holds the first float's raw bits in the high 32 bits and the second float's bits in the
 * low 32. lerpPackedFloats reads and writes that same layout.
 */
package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import app.call.RideOrder
import androidx.compose.ui.util.lerp
import app.call.DateUtils2
import app.call.RideStatus
import org.json.JSONObject

private var favoriteIcon: ImageVector? = null

private var placeholderIcon: ImageVector? = null

/** Packs the raw bits of two floats into one long: [v1] in the high half, [v2] in the low half. */
fun packFloats(v1: Float, v2: Float): Long =
    (v1.toRawBits().toLong() shl 32) or (v2.toRawBits().toLong() and 0xFFFFFFFFL)

/**
 * Returns null when the object is missing or has no non-null id. An id that getLong cannot read as
 * a number throws instead.
 */
fun parseBooking(json: JSONObject?): RideOrder? {
    if (json == null || !json.has("id") || json.isNull("id")) return null
    val worker = json.optJSONObject("worker")
    val vehicle = json.optJSONObject("vehicle")
    // The color, brand and model values that exist are joined with single spaces. When none exist
    // the text is empty, and carInfo below becomes null.
    val carFull = listOfNotNull(
        vehicle?.getNonBlankString("color"),
        vehicle?.getNonBlankString("brand"),
        vehicle?.getNonBlankString("model")
    ).joinToString(" ")
    // A numeric status is a 1-based index into RideStatus.statuses, so 2 gives statuses[1]. A 0,
    // or a number past the end, falls back to its own text, such as "0". A missing or non-boolean
    // is_active or is_willcall reads as false.
    return RideOrder(
        id = json.getLong("id"),
        status = when (val s = json.opt("status")) {
            is Number -> RideStatus.statuses.getOrNull(s.toInt() - 1) ?: s.toString()
            is String -> s.uppercase()
            else      -> ""
        },
        isActive = try { json.getBoolean("is_active") } catch (e: Exception) { false },
        arrivalMillis = DateUtils2.parseIsoMillis(json.getNonBlankString("arrival")),
        isWillCall = try { json.getBoolean("is_willcall") } catch (e: Exception) { false },
        classId = json.getNonBlankString("class"),
        costText = json.getNonBlankString("cost_text"),
        addresses = json.optJSONArray("addresses").parseStrings(),
        driverName = worker?.getNonBlankString("name"),
        driverPhone = worker?.getNonBlankString("phone"),
        carInfo = carFull.takeIf { !it.isBlank() },
        plate = vehicle?.getNonBlankString("number")
    )
}

/**
 * Built on the first read and kept in favoriteIcon, so later reads return the same ImageVector.
 */
internal val FavoriteIcon: ImageVector
    get() {
        if (favoriteIcon != null) return favoriteIcon!!
        favoriteIcon = materialIcon(name = "Filled.Favorite") {
            materialPath {
                moveTo(12.0f, 21.35f)
                lineToRelative(-1.45f, -1.32f)
                curveTo(5.4f, 15.36f, 2.0f, 12.28f, 2.0f, 8.5f)
                curveTo(2.0f, 5.42f, 4.42f, 3.0f, 7.5f, 3.0f)
                curveToRelative(1.74f, 0.0f, 3.41f, 0.81f, 4.5f, 2.09f)
                curveTo(13.09f, 3.81f, 14.76f, 3.0f, 16.5f, 3.0f)
                curveTo(19.58f, 3.0f, 22.0f, 5.42f, 22.0f, 8.5f)
                curveToRelative(0.0f, 3.78f, -3.4f, 6.86f, -8.55f, 11.54f)
                lineTo(12.0f, 21.35f)
                close()
            }
        }
        return favoriteIcon!!
    }

/** Interpolates both packed float halves of [a] and [b] by [f]. */
fun lerpPackedFloats(a: Long, b: Long, f: Float): Long {
    // Example: if a packs (0, 10), b packs (10, 20) and f is 0.5, the result packs (5, 15).
    val first = lerp(
        java.lang.Float.intBitsToFloat((a shr 32).toInt()),
        java.lang.Float.intBitsToFloat((b shr 32).toInt()),
        f
    )
    val second = lerp(
        java.lang.Float.intBitsToFloat((a and 4294967295L).toInt()),
        java.lang.Float.intBitsToFloat((b and 4294967295L).toInt()),
        f
    )
    // The low half is masked after widening because a negative int sign-extends into the high 32
    // bits when it becomes a Long, and that would overwrite the first float.
    return (java.lang.Float.floatToRawIntBits(first).toLong() shl 32) or
            (java.lang.Float.floatToRawIntBits(second).toLong() and 4294967295L)
}
