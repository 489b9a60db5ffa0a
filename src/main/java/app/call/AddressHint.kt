package app.call

data class AddressHint(
    val ref: String,
    val title: String,
    val subtitle: String,
    val lat: Double?,
    val lon: Double?,
) {
    /** Заголовок плюс первая часть подзаголовка, если заголовок её ещё не содержит. */
    fun displayTitle(): String {
        // For a subtitle of "12, Main St" the house part is "12". A title of "Main St" then
        // becomes "Main St, 12", while an empty subtitle keeps the title alone.
        val house = subtitle.split(",").firstOrNull()?.trim().orEmpty()
        if (house.isEmpty() || title.contains(house)) return title
        return "$title, $house"
    }
}
