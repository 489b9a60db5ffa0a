/*
 * Holds the texts for a prompt with add, separate and cancel options, plus whether adding is
 * allowed; being a data class gives it value equality and copy.
 */
package one.sozv.chatkit.call

data class NativeSecondCallPromptState(
    val promptId: String,
    val title: String,
    val message: String,
    val addTitle: String,
    val addDescription: String,
    val canAddToCall: Boolean,
    val separateTitle: String,
    val separateDescription: String,
    val cancelTitle: String
)
