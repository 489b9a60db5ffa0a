package one.messaging.chatkit

/**
 * Width resolution for [SozvBubbleColumn].
 */
public object SozvBubbleWidth {

    /**
     * Resolves a bubble column's width: the widest of [ownWidths] plus [paddingSum]
     * (at least [paddingSum]), or the widest of [stretchWidths] plus [paddingSum]
     * capped at [stretchCap] if that is larger; the result is capped at [cap] and
     * never negative. [stretchWidths] are the measured widths (margins included) of
     * MATCH_PARENT children, [ownWidths] those of the other children.
     */
    public fun resolve(
        stretchWidths: IntArray,
        ownWidths: IntArray,
        paddingSum: Int,
        cap: Int,
        stretchCap: Int = Int.MAX_VALUE,
    ): Int = minOf(
        cap,
        maxOf(
            minOf(stretchCap, (stretchWidths.maxOrNull() ?: 0) + paddingSum),
            maxOf((ownWidths.maxOrNull() ?: 0) + paddingSum, paddingSum),
        ),
    ).coerceAtLeast(0)
}
