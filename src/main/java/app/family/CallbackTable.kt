package app.family

/**
 * The end of a background call whose answer the screen does not show ([kind] 3: the busy times
 * sent after the calendar setting changed; 4: the calendar access answer). The answer is dropped.
 */
class CallbackTable(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? = Unit
}
