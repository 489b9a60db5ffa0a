package app.family.ui

import android.content.Context
import app.onboarding.OnboardingData
import app.ui.LocalizedStrings
import app.ui3.BrainClient

/**
 * Каталог моделей и режимов усилия для Сборщика.
 */
object BrainCatalog {

    val EFFORTS = listOf("basic", "normal", "genius")

    fun getEffortOptions(): List<Effort> = listOf(
        Effort("fast", LocalizedStrings.getLocalizedString("Быстро"), LocalizedStrings.getLocalizedString("один проход, ошибки чинит быстрая модель")),
        Effort("normal", LocalizedStrings.getLocalizedString("Обычно"), LocalizedStrings.getLocalizedString("проход и починка ошибок проверки")),
        Effort("thorough", LocalizedStrings.getLocalizedString("Тщательно"), LocalizedStrings.getLocalizedString("плюс самопроверка против описания — дольше"))
    )

    /** Запомненный режим усилия; если его нет среди вариантов — «normal». */
    fun getSavedEffort(): String {
        val prefs = OnboardingData.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE)
        val s = prefs.getString("effort", null)
        // A missing value, or a key no longer among the options, falls back to "normal".
        return s?.takeIf { key -> getEffortOptions().any { it.key == key } } ?: "normal"
    }

    /** Краткая подпись сборки — «Гений · Тщательно». */
    fun describeBuild(brain: String, effort: String): String {
        val brainLabel = BrainClient.levelLabel(brain)
        // An unknown effort key gets the localized "Обычно" label.
        val effortLabel = getEffortOptions().firstOrNull { it.key == effort }?.title ?: LocalizedStrings.getLocalizedString("Обычно")
        return "$brainLabel · $effortLabel"
    }

    /**
     * Сколько «баллов сборки» стоит вариант: цена с сервера, если есть, иначе базовый 1, genius +1, тщательно +1.
     */
    fun estimatePasses(brain: String, effort: String, prices: PriceStatus?): Int {
        // A server price keyed as "brain.effort", such as "genius.thorough", wins outright, even
        // when it is zero.
        prices?.prices?.get("$brain.$effort")?.toIntOrNull()?.let { return it }
        // Without a price, genius with thorough costs 1 + 1 + 1 = 3, genius with normal costs 2,
        // and any other brain with fast costs 1.
        val base = 1 + if (brain == "genius") 1 else 0
        return base + if (effort == "thorough") 1 else 0
    }

    /** Слово «сборки» по-русски от числа — 1 сборка, 2 сборки, 5 сборок. */
    fun formatBuildCount(n: Int): String = LocalizedStrings.getPluralString(n, "{n} сборка|{n} сборки|{n} сборок")
}
