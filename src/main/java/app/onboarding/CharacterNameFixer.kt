package app.onboarding

import java.util.Locale

/** Replaces the default character name in texts with the name the user chose. */
object CharacterNameFixer {
    /**
     * Letter lookarounds limit matches to whole words. The captured group is the case ending, and
     * it picks the replacement form.
     */
    internal val russianPattern = Regex("(?<!\\p{L})Лир(ой|а|ы|е|у)(?!\\p{L})")
    internal val lyraPattern = Regex("(?<!\\p{L})(Lyra|Lira)(?!\\p{L})")
    internal val georgianPattern = Regex("(?<!\\p{L})ლირ(ამ|ას|ის|ით|ად|ა)(?!\\p{L})")

    fun inflectCharacterName(text: String): String {
        var result = text
        val lang = AppLanguage.resolveLanguage()
        // If the current character can't be read, the name is empty and the text comes back
        // unchanged.
        val displayName = runCatching { OnboardingStore.current().displayName.trim() }.getOrDefault("")
        if (displayName.isEmpty()) return result

        if (lang == "en") {
            // English — no case forms; just render the name as-is. Normalize
            // hard-coded «Lyra» → user name.
            if (displayName != "Lyra" && (text.contains("Lyra") || text.contains("Lira"))) {
                result = lyraPattern.replace(result) { displayName }
            }
            return result
        }
        if (lang == "ka") {
            // Нормализуем любое вхождение ლირ* → имя
            if (displayName != "ლირა" && text.contains("ლირ")) {
                result = georgianPattern.replace(result) { displayName }
            }
            return result
        }

        // Нормализуем сначала — любое падежное вхождение "Лир*" → displayName
        if (displayName != "Лира" && text.contains("Лир")) {
            // Only the genitive, dative, accusative and instrumental forms are used. Nominative
            // Лира and the other endings become displayName.
            val forms = ContentRequest()
            val lower = displayName.lowercase(Locale.ROOT)

            // Only names written in Cyrillic (а–я, ё) get Russian case endings
            val isCyrillic = lower.all { !it.isLetter() || it in 'а'..'я' || it == 'ё' }
            val last = lower.lastOrNull()
            val rest = displayName.dropLast(1)
            val beforeLast = lower.dropLast(1).lastOrNull() ?: ' '
            val isHushing = beforeLast in "жшщчц"

            when {
                isCyrillic && last != null && displayName.length >= 2 -> {
                    if (last == 'а') {
                        // Feminine -а: -ы/-и, -е, -у, -ой/-ей
                        forms.genitive = rest + if (beforeLast in "гкхжшщч") "и" else "ы"
                        forms.dative = rest + "е"
                        forms.accusative = rest + "у"
                        forms.instrumental = rest + if (isHushing) "ей" else "ой"
                    } else if (last == 'я') {
                        forms.genitive = rest + "и"
                        // Names in -ия take -и in the dative: Мария → Марии, but Таня → Тане.
                        forms.dative = rest + (if (lower.endsWith("ия")) "и" else "е")
                        forms.accusative = rest + "ю"
                        forms.instrumental = rest + "ей"
                    } else if (last == 'й' || last == 'ь') {
                        // Masculine -й/-ь: -я, -ю, -я, -ем
                        forms.genitive = rest + "я"
                        forms.dative = rest + "ю"
                        forms.accusative = rest + "я"
                        forms.instrumental = rest + "ем"
                    } else if (last in "бвгджзклмнпрстфхцчшщ") {
                        // Consonant-ending → accusative = genitive
                        forms.genitive = displayName + "а"
                        forms.dative = displayName + "у"
                        forms.accusative = displayName + "а"
                        forms.instrumental = displayName + if (last in "жшщчц") "ем" else "ом"
                    } else {
                        // Other endings, such as -о or -и, stay the same in every case.
                        forms.genitive = displayName
                        forms.dative = displayName
                        forms.accusative = displayName
                        forms.instrumental = displayName
                    }
                }
                else -> {
                    // Non-Cyrillic or very short — use displayName as-is for all cases
                    forms.genitive = displayName
                    forms.dative = displayName
                    forms.accusative = displayName
                    forms.instrumental = displayName
                }
            }
            // Replace each case form of «Лир*» with the matching form of the name.
            result = russianPattern.replace(result) { match ->
                when (match.groupValues[1]) {
                    "ы" -> forms.genitive
                    "е" -> forms.dative
                    "у" -> forms.accusative
                    "ой" -> forms.instrumental
                    else -> displayName
                }
            }
        }
        return result
    }
}

/** The Russian case forms of the companion's name that replace the forms of «Лира». */
internal class ContentRequest {
    var genitive = ""
    var dative = ""
    var accusative = ""
    var instrumental = ""
}
