package app.studio

/** Studio summary: listing, metrics, versions and series. */
data class Studio(
    val listing: Listing?,
    val views: Int,
    val installs: Int,
    val conversion: Double?,
    val versions: List<Any>,
    val series: List<Int>,
)
