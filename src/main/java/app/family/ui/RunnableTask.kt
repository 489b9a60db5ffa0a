package app.family.ui

/**
 * Small tasks posted between threads, picked by [kind]. Kind 1 (BuildHintTask, on the main
 * thread): the server's build hint for [subject]'s prompt [text]; it is kept in the builder's
 * lastResult while that prompt is still the one typed, so the screen can offer it.
 */
class RunnableTask(private val subject: Any?, private val text: Any?, private val value: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val owner = subject as BuilderViewModel
                if (!owner.closed && owner.currentPrompt().trim() == text as String) owner.lastResult.value = value as Hint?
            }
        }
    }
}
