package Y

/** A runtime-internal receiver of one value ([y]); the runtime's own class is internal. */
fun interface w_2 {
    fun y(value: Any?)
}
