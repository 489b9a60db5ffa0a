package O

/** A foundation-text-internal selection state whose [l] lets go of it on dispose (the library's class is internal). */
fun interface W_2 {
    fun l()
}
