/*
 * Builds the localized "send link" prompt for a contact. When the app language resolves to
 * Russian, the name is first declined, using a fixed table of kinship words and then rules keyed
 * on the word's ending.
 */
package app.invite

import app.onboarding.AppLanguage
import app.ui.LocalizedStrings

object InviteText {

    // Kinship words with a fixed dative form, looked up before the ending rules.
    val singularLocatives = mapOf(
        Pair("мама", "маме"),
        Pair("папа", "папе"),
        Pair("бабушка", "бабушке"),
        Pair("дедушка", "дедушке"),
        Pair("сестра", "сестре"),
        Pair("брат", "брату"),
        Pair("тётя", "тёте"),
        Pair("тетя", "тете"),
        Pair("дядя", "дяде"),
        Pair("сын", "сыну"),
        Pair("дочка", "дочке"),
        Pair("дочь", "дочери"),
        Pair("муж", "мужу"),
        Pair("жена", "жене"),
        Pair("бабуля", "бабуле"),
        Pair("дедуля", "дедуле")
    )

    /**
     * Has the same keys as singularLocatives, each mapped to a different form.
     */
    val pluralLocatives = mapOf(
        Pair("мама", "мамы"),
        Pair("папа", "папы"),
        Pair("бабушка", "бабушки"),
        Pair("дедушка", "дедушки"),
        Pair("сестра", "сестры"),
        Pair("брат", "брата"),
        Pair("тётя", "тёти"),
        Pair("тетя", "тети"),
        Pair("дядя", "дяди"),
        Pair("сын", "сына"),
        Pair("дочка", "дочки"),
        Pair("дочь", "дочери"),
        Pair("муж", "мужа"),
        Pair("жена", "жены"),
        Pair("бабуля", "бабули"),
        Pair("дедуля", "дедули")
    )

    // Dative form of a single-word Russian name, picked from its ending.
    fun toLocative(name: String): String {
        // The lookup lowercases the name, so "Мама" comes back as the stored "маме".
        val irregular = singularLocatives[name.lowercase()]
        if (irregular != null) return irregular
        return when {
            // Names of two letters or fewer, and any name with a space, stay as given, e.g. "Ян"
            // or "Анна Петрова".
            name.length <= 2 || ' ' in name -> name
            // Checked before the plain "я" rule so that "Мария" gives "Марии". Further cases:
            // "Анна" gives "Анне", "Игорь" gives "Игорю", "Иван" gives "Ивану", and "Лео" is
            // unchanged.
            name.endsWith("ия", ignoreCase = true) -> name.dropLast(1) + "и"
            name.endsWith("а", ignoreCase = true)
                    || name.endsWith("я", ignoreCase = true) -> name.dropLast(1) + "е"
            name.endsWith("й", ignoreCase = true)
                    || name.endsWith("ь", ignoreCase = true) -> name.dropLast(1) + "ю"
            "бвгджзклмнпрстфхцчшщ".contains(name.last().lowercaseChar()) -> "${name}у"
            else -> name
        }
    }

    fun buildInviteMessage(contactName: String): String {
        // A blank name gets the prompt without a name.
        val name = contactName.trim()
        if (name.isEmpty()) {
            return LocalizedStrings.getLocalizedString("Отправить ссылку")
        }
        val grammar = AppLanguage.resolveLanguage()
        val shown = if (grammar == "ru") toLocative(name) else name
        return LocalizedStrings.getLocalizedString("Отправить {0} ссылку", shown)
    }
}
