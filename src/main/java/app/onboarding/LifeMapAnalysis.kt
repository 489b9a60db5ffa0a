/*
 * Turns quiz answers, stored as question id to chosen option index, into per-sphere scores and
 * lists derived from them. questionsFor decides which questions apply to a sphere for a depth and
 * career branch. buildScores runs it at deep depth and averages option weights through
 * answerValue, counting the anchor twice. computePriority, lowScores, topScores and buildSnapshot
 * then rank or reshape those SphereResult values, while tipsFor orders step cards by how weak
 * their linked answers are. Nothing is stored between calls.
 */
package app.onboarding

import kotlin.math.roundToInt

/**
 * Чистые функции по LifeMapAnswers и QuizBank.
 */
object LifeMapAnalysis {

    /** Приоритет сферы: чем ниже балл, тем выше; закрытым сферам и s1/s2 — надбавка. */
    fun computePriority(closedIds: Set<String>, result: SphereResult): Int {
        // A missing index counts as 10, so the score term adds nothing; e.g. index 3 in a closed
        // s1 gives 10 - 3 + 2 + 1 = 10.
        val scoreValue = result.index ?: 10
        return 10 - scoreValue +
            (if (closedIds.contains(result.sphere.id)) 2 else 0) +
            (if (result.sphere.id == "s1" || result.sphere.id == "s2") 1 else 0)
    }

    val categoryIds = mapOf(
        "health" to "s1",
        "family" to "s5",
        "money" to "s4",
        "home" to "s7",
        "work" to "s3",
        "study" to "s6",
    )

    /**
     * Keys are question ids and values are short labels; summarizeAreas drops any answered id not
     * listed here.
     */
    val understoodLabels = mapOf(
        "relations.understood_close" to "close",
        "relations.understood_friends" to "friends",
        "career.understood_colleagues" to "colleagues",
        "mission.recognition" to "world",
    )

    /**
     * Returns false when the question, the answer or the option is missing, so incomplete data
     * counts as employed.
     */
    fun isUnemployed(bank: QuizBank, answers: Map<String, Int>): Boolean {
        val q = bank.findQuestion("career.anchor") ?: return false
        val idx = answers["career.anchor"] ?: return false
        val option = q.options.getOrNull(idx) ?: return false
        return option.branch == "unemployed"
    }

    /**
     * Returns null when the question is unanswered, unknown, or the stored index is out of range.
     */
    fun answerValue(bank: QuizBank, qid: String, answers: Map<String, Int>): Double? {
        val idx = answers[qid] ?: return null
        val q = bank.findQuestion(qid) ?: return null
        return q.options.getOrNull(idx)?.weight
    }

    // Вопросы, которые нужно задать в данной сфере для выбранной глубины и ветки.
    fun questionsFor(
        bank: QuizBank,
        sphereId: String,
        depth: Depth,
        answers: Map<String, Int>,
    ): List<Question> {
        // Computed once, before filtering, and used for every question in the sphere.
        val unemployed = isUnemployed(bank, answers)
        return bank.questions.filter { q ->
            if (q.sphere != sphereId) return@filter false
            // Questions with no role, and follow-ups, are never listed.
            if (q.role == null || q.role == "followup") return@filter false
            // якорь показываем всегда
            if (q.role == "anchor") return@filter true
            // An unmatched depth name counts as level 9, so the question stays hidden unless the
            // selected level is at least 9.
            if (q.branch == null) {
                // неветвлённые — всегда, кроме сферы работы для безработного
                if (sphereId == "s3" && unemployed) return@filter false
                // глубина: вопрос показываем, если его нужный уровень ≤ выбранному
                return@filter (Depth.entries.firstOrNull { it.name == q.depth }?.level ?: 9) <= depth.level
            } else {
                // ветвлённый — только ветка безработного в сфере работы
                return@filter sphereId == "s3" && unemployed && q.branch == "unemployed"
            }
        }
    }

    // Снимок контура: текущие оценки и желаемые (+2 при ≤5, иначе +1, не выше 8).
    fun buildSnapshot(spheres: List<SphereResult>): Contour {
        // A missing index counts as 5.
        val now = spheres.map { it.index ?: 5 }
        val spheresIds = spheres.map { it.sphere.id }
        // Worked values: 3 goes to 5, 6 to 7, 7 to 8, and 8 or 9 stay as they are.
        val then = now.map { v ->
            if (v >= 8) v
            else {
                val d = if (v <= 5) 2 else 1
                minOf(v + d, 8)
            }
        }
        return Contour(
            spheres = spheresIds,
            from = now,
            to = then,
            start = System.currentTimeMillis(),
        )
    }

    fun buildScores(bank: QuizBank, m: LifeMapAnswers): List<SphereResult> {
        return bank.spheres.map { sphere ->
            if (m.closed.contains(sphere.id)) {
                return@map SphereResult(sphere, SphereClosed)
            }
            // The unemployed question set and the career.now anchor rule apply only in sphere s3.
            val unemployed = sphere.id == "s3" && isUnemployed(bank, m.answers)

            var anchor = 0.0
            var hasAnchor = false
            val rest = mutableListOf<Double>()
            // Deep depth is used here, so unbranched questions of every level are scored, whatever
            // depth the user chose.
            questionsFor(bank, sphere.id, Depth.deep, m.answers).forEach { q ->
                val v = answerValue(bank, q.id, m.answers) ?: return@forEach
                // якорь (и спец-вопрос безработного) — отдельно, с двойным весом
                val anchors = q.role == "anchor" || (unemployed && q.id == "career.now")
                // If several questions act as anchors, the last answered one wins.
                if (anchors) {
                    anchor = v
                    hasAnchor = true
                } else {
                    rest += v
                }
            }

            // With no anchor and fewer than two other answers, the sphere gets no computed score.
            if (!hasAnchor && rest.size < 2) {
                return@map SphereResult(sphere, ScoreFallback)
            }
            // Example: anchor 6 with other answers 4 and 8 gives (12 + 4 + 8) / (2 + 2) = 6; an
            // anchor alone yields its own weight.
            val sum = (if (hasAnchor) anchor * 2 else 0.0) + rest.sum()
            val n = (if (hasAnchor) 2 else 0) + rest.size
            SphereResult(sphere, Score((sum / n).roundToInt()))
        }
    }

    // Карточки сферы: при известных ответах — сначала привязанные к слабым вопросам (≤5),
    // затем карточки без вопроса, затем остальные.
    fun tipsFor(sphereId: String, state: LifeMapAnswers?, bank: QuizBank): List<DayStepDef> {
        val tips = OnboardingData.steps.filter { it.sphere == sphereId }
        // Without state, cards come back sorted by id only.
        if (state == null) {
            return tips.sortedBy { it.id }
        }
        // Unlinked or unanswered cards get 99 and fall out of the weak group; weak cards sort from
        // the lowest weight up.
        val weak = tips.filter { (tipValue(bank, state, it) ?: 99.0) <= 5.0 }
            .sortedBy { tipValue(bank, state, it) ?: 99.0 }
        // A linked card whose answer is above 5 or missing is neither weak nor general, so it
        // lands in rest.
        val general = tips.filter { it.weak == null }
        // Excluding both earlier groups keeps each card in the result exactly once.
        val rest = tips.filter { tip ->
            weak.none { it.id == tip.id } && general.none { it.id == tip.id }
        }
        return weak + general + rest
    }

    fun tipValue(bank: QuizBank, state: LifeMapAnswers, tip: DayStepDef): Double? {
        val question = tip.weak ?: return null
        return answerValue(bank, question, state.answers)
    }

    /** Нижние ≤3 сферы с баллом не выше 4, по возрастанию. */
    fun lowScores(scores: List<SphereResult>): List<SphereResult> =
        scores.filter { it.index != null && it.index!! <= 4 }
            .sortedBy { it.index ?: 0 }
            .take(3)

    /**
     * A missing index counts as 0 and is dropped; at most two spheres scoring 7 or more, highest
     * first.
     */
    fun topScores(scores: List<SphereResult>): List<SphereResult> =
        scores.filter { (it.index ?: 0) >= 7 }
            .sortedByDescending { it.index ?: 0 }
            .take(2)

    fun summarizeAreas(bank: QuizBank, m: LifeMapAnswers): Pair<Int?, List<Pair<String, Int?>>>? {
        val understanding = bank.understanding
        val items = understanding.mapNotNull { id ->
            val v = answerValue(bank, id, m.answers) ?: return@mapNotNull null
            val l = understoodLabels[id] ?: return@mapNotNull null
            l to v.roundToInt()
        }
        // Null means no labelled understanding question has an answer.
        if (items.isEmpty()) return null
        // The average is taken over already rounded values; e.g. 3 and 4 give 3.5, which rounds to
        // 4.
        val avg = (
            items.map { (it.second as Int).toDouble() }.let { l -> l.sum() / l.count() }
        ).roundToInt()
        return Pair(avg, items)
    }

}
