package app.call

// A named place with its coordinates.
data class RidePlace(val text: String, val lat: Double, val lon: Double)
