package app.family2

/** One choice of a chip row or picker: the [value] it stands for and its [label]. */
data class ChoiceOption(val value: Any?, val label: String)
