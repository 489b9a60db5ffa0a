package app.feature

/** Something a screen holds while shown and lets go of ([release]) when it leaves the composition. */
fun interface DisposableController {
    fun release()
}
