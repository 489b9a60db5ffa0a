package app.ui

import app.onboarding.AppLanguage
import app.onboarding.OnboardingData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The text lookup: the table in assets/onboarding/strings.json, its fallback, placeholders and plurals. */
@RunWith(RobolectricTestRunner::class)
class LocalizedStringsTest {
    @Before
    fun setUp() {
        OnboardingData.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        AppLanguage.userLanguage.value = null
    }

    @Test
    fun translatesAndFallsBackToTheSourceText() {
        AppLanguage.userLanguage.value = "en"
        assertEquals("Close", LocalizedStrings.getLocalizedString("Закрыть"))
        assertEquals("Server error 502", LocalizedStrings.getLocalizedString("Ошибка сервера {0}", 502))
        // No entry: the part before "||" shows, placeholders are still filled.
        assertEquals("Нет перевода 7", LocalizedStrings.getLocalizedString("Нет перевода {0}||подсказка", 7))
        assertEquals("Hi Ann", LocalizedStrings.getLocalizedString("Hi {name}", "name" to "Ann"))

        AppLanguage.userLanguage.value = "ru"
        assertEquals("Закрыть", LocalizedStrings.getLocalizedString("Закрыть||кнопка"))
    }

    @Test
    fun pluralPicksTheRussianForm() {
        AppLanguage.userLanguage.value = "ru"
        val forms = "{n} год|{n} года|{n} лет"
        assertEquals("1 год", LocalizedStrings.getPluralString(1, forms))
        assertEquals("3 года", LocalizedStrings.getPluralString(3, forms))
        assertEquals("11 лет", LocalizedStrings.getPluralString(11, forms))
        assertEquals("22 года", LocalizedStrings.getPluralString(22, forms))
        assertEquals("25 лет", LocalizedStrings.getPluralString(25, forms))
        // English has two forms in the table.
        AppLanguage.userLanguage.value = "en"
        assertEquals("1 year", LocalizedStrings.getPluralString(1, forms))
        assertEquals("4 years", LocalizedStrings.getPluralString(4, forms))
    }

    @Test
    fun languageMapFallsBackToRussian() {
        AppLanguage.userLanguage.value = "ka"
        assertEquals("Сон", LocalizedStrings.pickLocalizedValue(mapOf("ru" to "Сон", "en" to "Sleep")))
        assertEquals("Sleep", LocalizedStrings.pickLocalizedValue(mapOf("en" to "Sleep")))
    }
}
