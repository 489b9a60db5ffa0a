package J0

/** A library-internal holder whose [a] hands out the value it keeps (the library's class is internal). */
fun interface K0 {
    fun a(): Any?
}
