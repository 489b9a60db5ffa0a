package app.call

/** Вопрос по поручению с вариантами ответа. */
data class ErrandQuestion(
    val errandId: String,
    val errandTitle: String,
    val id: String,
    val text: String,
    val options: ArrayList<Option>,
    val freeText: Boolean,
    val expiresAt: Long?,
)
