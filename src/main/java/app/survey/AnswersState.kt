package app.survey

/** The answers of a survey: a score per question key and a comment (at most 1000 chars) per key. */
data class AnswersState(
    val scores: Map<String, Int> = emptyMap(),
    val comments: Map<String, String> = emptyMap(),
)
