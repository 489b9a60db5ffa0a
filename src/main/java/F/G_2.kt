package F

/** A foundation-internal holder whose [c] is cleared when its effect is disposed (the library's class is internal). */
class G_2 {
    @JvmField var c: Any? = null
}
