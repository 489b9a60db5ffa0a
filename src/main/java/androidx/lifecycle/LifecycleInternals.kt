package androidx.lifecycle

/** A library-internal owner whose [f] hands out what it keeps (the library's class is internal). */
fun interface b0_2 {
    fun f(): Any?
}

/** A library-internal helper of the lifecycle package: [g] reads what an owner keeps. */
object P {
    @JvmStatic
    fun g(owner: b0_2): Any? = owner.f()
}
