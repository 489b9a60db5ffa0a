package F

/** A foundation-internal state whose [f] flag marks it disposed (the library's class is internal). */
class C_2 {
    @JvmField var f = false
}
