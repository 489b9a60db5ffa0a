package F

/** A foundation-internal holder whose [d] is cleared when its effect is disposed (the library's class is internal). */
class s_2 {
    @JvmField var d: Any? = null
}
