package d

/** activity's back-callback registration (internal Cancellable): [remove] takes it off the dispatcher. */
fun interface d_2 {
    fun remove()
}
