@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.invite

/**
 * Java code holds a finished task's outcome the way Kotlin stores it inside a Result: the value
 * itself, or a kotlin.Result.Failure. Kotlin callbacks read a boxed kotlin.Result, so Java boxes
 * the raw outcome with [box], reads a boxed one with [unbox] and takes a failure's exception with
 * [errorOf].
 */
object ResultBox {
    @JvmStatic
    fun box(raw: Any?): Any = Result.success(raw)

    @JvmStatic
    fun unbox(boxed: Any?): Any? = (boxed as Result<*>).value

    @JvmStatic
    fun errorOf(raw: Any?): Throwable? = (raw as? Result.Failure)?.exception
}
