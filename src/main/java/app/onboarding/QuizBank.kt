/*
 * Holds quiz content: spheres, questions, a separate overall question, understanding strings and
 * keyed crisis title and body texts.
 */
package app.onboarding

data class QuizBank(
    val spheres: List<Sphere2>,
    val questions: List<Question>,
    val overall: Question,
    val understanding: ArrayList<String>,
    val crisisTitle: Map<String, String>,
    val crisisBody: Map<String, String>,
) {
    /**
     * Linear search by id that returns the first match, or null if none matches.
     */
    fun findQuestion(id: String): Question? = questions.find { it.id == id }
    fun findSphere(id: String): Sphere2? = spheres.find { it.id == id }

    override fun toString(): String =
        "Bank(spheres=$spheres, questions=$questions, overall=$overall, understanding=$understanding, " +
            "crisisTitle=$crisisTitle, crisisBody=$crisisBody)"
}
