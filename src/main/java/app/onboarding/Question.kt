package app.onboarding

/** One quiz question of bank.json; [text] and the options' texts are language maps. */
data class Question(
    val id: String,
    val sphere: String?,
    val depth: String,
    val role: String?,
    val text: Map<String, String>,
    val options: List<BankOption>,
    val canCloseSphere: Boolean,
    val closeOption: Map<String, String>?,
    val branch: String?,
    val crisis: Boolean,
    val crisisOptions: List<Int>,
    val type: String,
)
