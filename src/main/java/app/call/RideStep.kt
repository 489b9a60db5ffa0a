package app.call

/** Шаг (out / back). */
data class RideStep(
    val outbound: Boolean,
    val className: String?,
    val from: String,
    val to: String,
    val arrival: String?,
    val willcall: Boolean,
    val costText: String?,
)
