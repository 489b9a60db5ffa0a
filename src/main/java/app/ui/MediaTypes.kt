/*
 * Gathers numeric range helpers, a regex-based media type parser and two vector icons built on
 * demand. The coerceIn overloads, until and step apply range operations to plain arguments.
 * parseMediaType walks the string with two precompiled patterns, first the type/subtype and then
 * each semicolon-led parameter, rejecting malformed input with IllegalArgumentException before
 * handing the string to okhttp's toMediaType. parseMediaTypeOrNull turns that failure into null.
 * Each icon getter draws its paths once and keeps the result in a public field that later reads
 * return.
 */
package app.ui

import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import java.util.regex.Pattern
import java.util.Locale

object MediaTypes {
    /**
     * Matches a run of token characters containing no whitespace, slash, semicolon, equals sign or
     * double quote.
     */
    private const val TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)"
    /**
     * Matches a double-quoted value; the group captures the text between the quotes, which may be
     * empty but cannot itself contain a quote.
     */
    private const val QUOTED = "\"([^\"]*)\""
    private val typeSubtype: Pattern = Pattern.compile("$TOKEN/$TOKEN")
    /**
     * Matches a semicolon and optional whitespace, then optionally name=value. Group 1 is the
     * name, group 2 a token value and group 3 a quoted value; because the tail is optional, a bare
     * semicolon also matches.
     */
    private val parameter: Pattern = Pattern.compile(";\\s*(?:$TOKEN=(?:$TOKEN|$QUOTED))?")

    fun coerceIn(value: Double, min: Double, max: Double): Double {
        // An empty range throws, while min == max is allowed and returns that bound; for example,
        // coerceIn(15, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0.
        if (min > max) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        // A NaN value fails both comparisons and comes back unchanged.
        return if (value < min) min else if (value > max) max else value
    }

    fun coerceIn(value: Float, min: Float, max: Float): Float {
        if (min > max) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        return if (value < min) min else if (value > max) max else value
    }

    fun coerceIn(value: Int, min: Int, max: Int): Int {
        if (min > max) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        return if (value < min) min else if (value > max) max else value
    }

    fun coerceIn(value: Long, min: Long, max: Long): Long {
        if (min > max) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        return if (value < min) min else if (value > max) max else value
    }

    fun coerceIn(value: Float, range: ClosedFloatingPointRange<Float>): Comparable<Float> {
        val end = range.endInclusive
        val start = range.start
        // Written as a negation so that a NaN bound is also rejected, since every comparison with
        // NaN is false.
        if (!(start <= end)) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
        }
        // Together the two tests mean value < start; a NaN value passes neither check and is
        // returned as is.
        if (value <= start && !(start <= value)) {
            return start
        }
        // Likewise, value > end returns end; with 0f..1f, 1.5f gives 1f and 0.5f is unchanged.
        return if (end <= value && !(value <= end)) end else value
    }

    fun until(from: Int, until: Int): IntRange {
        // At Int.MIN_VALUE, until - 1 would wrap to Int.MAX_VALUE, so that case returns the empty
        // range. Otherwise until(2, 5) gives 2..4 and until(5, 5) gives the empty 5..4.
        return if (until <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(from, until - 1)
    }

    fun parseMediaType(s: String): MediaType {
        val typeSubtypeMatcher = typeSubtype.matcher(s)
        val parameterMatcher = parameter.matcher(s)
        // lookingAt anchors the match at the start but not at the end, which leaves the rest of
        // the string for the parameter loop.
        if (!typeSubtypeMatcher.lookingAt()) throw IllegalArgumentException("No subtype found for: \"$s\"")
        val type = typeSubtypeMatcher.group(1).lowercase(Locale.US)
        val subtype = typeSubtypeMatcher.group(2).lowercase(Locale.US)
        val parameterNamesAndValues = ArrayList<String>()
        // Each pass restricts the matcher to the unread rest of the string. For "text/plain;
        // charset=utf-8" the type ends at index 10, one pass consumes "; charset=utf-8", and the
        // loop stops at the end of the string.
        var parameterStart = typeSubtypeMatcher.end()
        while (parameterStart < s.length) {
            parameterMatcher.region(parameterStart, s.length)
            // Rejects leftover text that does not begin with a semicolon, such as the " x" in
            // "text/plain x".
            if (!parameterMatcher.lookingAt()) {
                throw IllegalArgumentException("Parameter is not formatted correctly: \"" + s.substring(parameterStart) + "\" for: \"" + s + '\"')
            }
            val name = parameterMatcher.group(1)
            // A bare semicolon, as in "text/plain;", carries no parameter and is skipped.
            if (name == null) {
                parameterStart = parameterMatcher.end()
                continue
            }
            var value: String? = parameterMatcher.group(2)
            // A missing token value means the value was quoted, so group 3 holds it. A token
            // wrapped in single quotes with content inside, such as 'abc', loses its quotes, while
            // '' is kept as is.
            if (value == null) {
                value = parameterMatcher.group(3)
            } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                value = value.substring(1, value.length - 1)
            }
            parameterNamesAndValues.add(name)
            parameterNamesAndValues.add(value ?: "")
            parameterStart = parameterMatcher.end()
        }
        // The returned MediaType comes from okhttp's toMediaType applied to the whole original
        // string.
        return s.toMediaType()
    }

    fun parseMediaTypeOrNull(s: String): MediaType? {
        return try {
            parseMediaType(s)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun step(range: IntRange, step: Int): IntProgression {
        // Zero or negative steps throw; the direction comes from the range, not from the sign of
        // step.
        if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
        val s = if (range.step > 0) step else -step
        // For example, 1..10 with step 3 gives 1, 4, 7, 10; fromClosedRange moves the last element
        // to one the step actually reaches, so 1..9 with step 3 ends at 7.
        return IntProgression.fromClosedRange(range.first, range.last, s)
    }

    /**
     * Holds the built bar chart icon after first access; null means the next read builds it again.
     */
    var cachedBarChartIcon: ImageVector? = null

    val barChartIcon: ImageVector
        get() {
            // Later reads return the cached vector without rebuilding its paths.
            if (cachedBarChartIcon != null) return cachedBarChartIcon!!
            // Draws three bars on the 24-unit icon grid, each 4 wide with its bottom at y 20:
            // height 11 at x 4, 7 at x 16 and 16 at x 10.
            val icon = materialIcon(name = "Filled.BarChart", autoMirror = false) {
                materialPath {
                    moveTo(4.0f, 9.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(11.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
                materialPath {
                    moveTo(16.0f, 13.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(7.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
                materialPath {
                    moveTo(10.0f, 4.0f)
                    horizontalLineToRelative(4.0f)
                    verticalLineToRelative(16.0f)
                    horizontalLineToRelative(-4.0f)
                    close()
                }
            }
            cachedBarChartIcon = icon
            return icon
        }

    /**
     * Uses the same caching scheme as cachedBarChartIcon, here for the lock icon.
     */
    var cachedLockIcon: ImageVector? = null

    val lockIcon: ImageVector
        get() {
            if (cachedLockIcon != null) return cachedLockIcon!!
            // Draws one path with several subpaths: the outline of the body and shackle, the
            // opening inside the shackle, the inner body rectangle, and a round keyhole of radius
            // 2 centred at 12, 15.
            val icon = materialIcon(name = "Outlined.Lock", autoMirror = false) {
                materialPath {
                    moveTo(18.0f, 8.0f)
                    horizontalLineToRelative(-1.0f)
                    lineTo(17.0f, 6.0f)
                    curveToRelative(0.0f, -2.76f, -2.24f, -5.0f, -5.0f, -5.0f)
                    reflectiveCurveTo(7.0f, 3.24f, 7.0f, 6.0f)
                    verticalLineToRelative(2.0f)
                    lineTo(6.0f, 8.0f)
                    curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    verticalLineToRelative(10.0f)
                    curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    horizontalLineToRelative(12.0f)
                    curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    lineTo(20.0f, 10.0f)
                    curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    close()
                    moveTo(9.0f, 6.0f)
                    curveToRelative(0.0f, -1.66f, 1.34f, -3.0f, 3.0f, -3.0f)
                    reflectiveCurveToRelative(3.0f, 1.34f, 3.0f, 3.0f)
                    verticalLineToRelative(2.0f)
                    lineTo(9.0f, 8.0f)
                    lineTo(9.0f, 6.0f)
                    close()
                    moveTo(18.0f, 20.0f)
                    lineTo(6.0f, 20.0f)
                    lineTo(6.0f, 10.0f)
                    horizontalLineToRelative(12.0f)
                    verticalLineToRelative(10.0f)
                    close()
                    moveTo(12.0f, 17.0f)
                    curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                    reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
                    reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                    close()
                }
            }
            cachedLockIcon = icon
            return icon
        }
}
