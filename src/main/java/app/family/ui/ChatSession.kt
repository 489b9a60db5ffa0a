package app.family.ui

/** The map question a prompt handed to the chat was asked from (LambdaAction 10 sets it). */
object ChatSession {
    @JvmField
    var questionId: String? = null
}
