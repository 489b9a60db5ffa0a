package app.call

import java.util.Locale

data class NearbyProvider(val ref: String, val name: String, val services: String, val classes: ArrayList<String>, val orderable: Boolean, val brand: String) {
    /** A ride service: one with car classes to choose from (the link sheet shows it with a car). */
    fun isRide(): Boolean = classes.isNotEmpty()

    /**
     * Matches are case-insensitive via Locale.ROOT, so the device locale cannot change casing.
     */
    fun supportsWheelchair(): Boolean {
        // Empty classes skip straight to the name check.
        if (this.classes.isNotEmpty()) {
            val classes = this.classes
            for (item in classes) {
                val str = item.lowercase(Locale.ROOT)
                if (str.contains("wheelchair")) {
                    return true
                }
            }
        }
        val lowerCase = this.name.lowercase(Locale.ROOT)
        // Without a wheelchair class, a name containing "ambulette" still counts.
        return (lowerCase.contains("ambulette"))
    }
}
