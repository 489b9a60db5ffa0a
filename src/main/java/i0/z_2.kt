package i0

/** A state object that notes which kind of reader read it (the runtime's own class is internal). */
interface z_2 {
    fun g(readerKind: Int)
}
