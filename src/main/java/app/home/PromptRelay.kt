package app.home

/**
 * Hands a prompt picked on another screen (a map question's prompt, LambdaAction 10) to the home
 * builder: it becomes the prompt the root hands the builder (messageState), as a chat choice does.
 */
object PromptRelay {
    fun submit(prompt: String) {
        AppStateHolders.setMessage(prompt)
    }
}
