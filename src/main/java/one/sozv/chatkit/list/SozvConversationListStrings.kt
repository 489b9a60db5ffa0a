/*
 * Resolves which built-in language the conversation-list screen uses and builds the key-to-text
 * map it reads labels from. resolveLocale reduces a caller's tag to a supported two-letter code,
 * falling back through other sources to English. dictionary lays that language's map over the
 * English one. merged then lays caller overrides on top. The language maps are immutable and hold
 * no other state, so these calls can be repeated in any order with the same inputs.
 */
package one.sozv.chatkit.list

import one.sozv.chatkit.call.NativeCallL10n
import java.util.Locale

/**
 * Built-in strings for the conversation-list screen in the supported languages. Missing keys and
 * unknown languages fall back to English.
 */
object SozvConversationListStrings {
    /**
     * Membership here decides which codes normalize accepts. A code listed here but not handled in
     * dictionary would still resolve, yet it would be served English through the else branch.
     */
    val supported = listOf("ru", "en", "es", "ka", "az", "hy")

    // Reduces a locale tag to its two-letter language code if that language is supported.
    private fun normalize(raw: String?): String? =
        raw?.trim()?.lowercase()?.take(2)?.takeIf { it in supported }

    /**
     * Each source is tried in turn until one normalizes to a supported code: the argument, then
     * NativeCallL10n.preferredLocale, then the JVM default language, and finally "en". For
     * example, " ES-mx " trims and lowercases to "es-mx" and takes "es". "fr" yields null, so the
     * next source decides. A one-letter value such as "e" is not in the list, so it is also
     * skipped.
     */
    fun resolveLocale(locale: String?): String =
        normalize(locale) ?: normalize(NativeCallL10n.preferredLocale) ?: normalize(Locale.getDefault().language) ?: "en"

    /**
     * Map plus keeps the right-hand value for shared keys. A key missing from a language map
     * therefore keeps its English text. The argument must already be a bare code: passing "ru-RU"
     * directly falls to else and returns English.
     */
    fun dictionary(locale: String): Map<String, String> = when (locale) {
        "ru" -> en + ru
        "es" -> en + es
        "ka" -> en + ka
        "az" -> en + az
        "hy" -> en + hy
        else -> en
    }

    /**
     * Caller overrides take priority over the built-in text for the resolved language.
     */
    fun merged(locale: String?, overrides: Map<String, String>?): Map<String, String> {
        val base = dictionary(resolveLocale(locale))
        // A null or empty override map returns the built-in map itself, with no filtering step.
        if (overrides.isNullOrEmpty()) return base
        // Empty or whitespace-only values are dropped, so they cannot blank out a label. For
        // example, an override of title to " " leaves "Chats" in place.
        val filled = overrides.filterValues { !it.isNullOrBlank() }
        // Overrides replace matching keys. Keys the built-in maps lack are added as extra entries
        // rather than rejected.
        return base + filled
    }

    /**
     * Every other language is merged over this map, so it defines the full key set of 24 entries
     * and the text of last resort. The {{query}} and {{text}} tokens appear verbatim here and in
     * each translation.
     */
    private val en = mapOf(
        "joinCall" to "Call in progress · join",
        "filterAll" to "All",
        "filterUnread" to "Unread",
        "filterGroups" to "Groups",
        "searchPlaceholder" to "Search chats",
        "noMatches" to "Nothing found",
        "noMatchesFor" to "No results for “{{query}}”",
        "noMatchesHint" to "Check the spelling or try a new search.",
        "closeSearch" to "Close search",
        "title" to "Chats",
        "supportTitle" to "Support",
        "supportSubtitle" to "Agents online",
        "supportNoAgents" to "No agents available right now",
        "liveSection" to "Active",
        "endedSection" to "Ended",
        "empty" to "No chats yet",
        "emptyHint" to "New chats will appear here.",
        "error" to "Couldn't load chats",
        "retry" to "Retry",
        "liveBadge" to "Open",
        "ownMessage" to "You: {{text}}",
        "chatAction" to "Message",
        "callAction" to "Call",
        "videoAction" to "Video call",
    )

    /**
     * Russian translations for the same 24 keys. Because en + ru keeps English insertion order,
     * the merged map iterates in English key order.
     */
    private val ru = mapOf(
        "title" to "Чаты",
        "filterAll" to "Все",
        "filterUnread" to "Непрочитанные",
        "filterGroups" to "Группы",
        "searchPlaceholder" to "Поиск по чатам",
        "noMatches" to "Ничего не найдено",
        "noMatchesFor" to "Ничего не найдено по запросу «{{query}}»",
        "noMatchesHint" to "Проверьте написание или попробуйте другой запрос.",
        "closeSearch" to "Закрыть поиск",
        "supportTitle" to "Поддержка",
        "supportSubtitle" to "Агенты на связи",
        "supportNoAgents" to "Сейчас нет свободных агентов",
        "liveSection" to "Активные",
        "endedSection" to "Завершённые",
        "empty" to "Бесед пока нет",
        "emptyHint" to "Новые беседы появятся здесь.",
        "error" to "Не удалось загрузить беседы",
        "retry" to "Повторить",
        "liveBadge" to "Открыт",
        "joinCall" to "Идёт звонок · войти",
        "ownMessage" to "Вы: {{text}}",
        "chatAction" to "Написать",
        "callAction" to "Позвонить",
        "videoAction" to "Видеозвонок",
    )

    /**
     * Spanish translations. Several labels, such as title "Chats", match the English text but are
     * still listed, so the full key set is present.
     */
    private val es = mapOf(
        "title" to "Chats",
        "filterAll" to "Todos",
        "filterUnread" to "No leídos",
        "filterGroups" to "Grupos",
        "searchPlaceholder" to "Buscar chats",
        "noMatches" to "No se encontró nada",
        "noMatchesFor" to "Sin resultados para «{{query}}»",
        "noMatchesHint" to "Revisa la ortografía o prueba otra búsqueda.",
        "closeSearch" to "Cerrar búsqueda",
        "supportTitle" to "Soporte",
        "supportSubtitle" to "Agentes disponibles",
        "supportNoAgents" to "No hay agentes disponibles ahora",
        "liveSection" to "Activos",
        "endedSection" to "Finalizados",
        "empty" to "Aún no hay chats",
        "emptyHint" to "Los nuevos chats aparecerán aquí.",
        "error" to "No se pudieron cargar los chats",
        "retry" to "Reintentar",
        "liveBadge" to "Abierto",
        "joinCall" to "Llamada en curso · unirse",
        "ownMessage" to "Tú: {{text}}",
        "chatAction" to "Escribir",
        "callAction" to "Llamar",
        "videoAction" to "Videollamada",
    )

    /**
     * Georgian translations. The {{query}} token sits at the start of the noMatchesFor sentence,
     * unlike the English word order.
     */
    private val ka = mapOf(
        "title" to "ჩატები",
        "filterAll" to "ყველა",
        "filterUnread" to "წაუკითხავი",
        "filterGroups" to "ჯგუფები",
        "searchPlaceholder" to "ჩატების ძებნა",
        "noMatches" to "ვერაფერი მოიძებნა",
        "noMatchesFor" to "„{{query}}“ — ვერაფერი მოიძებნა",
        "noMatchesHint" to "შეამოწმეთ მართლწერა ან სცადეთ სხვა მოთხოვნა.",
        "closeSearch" to "ძებნის დახურვა",
        "supportTitle" to "მხარდაჭერა",
        "supportSubtitle" to "ოპერატორები ხაზზე არიან",
        "supportNoAgents" to "ახლა თავისუფალი ოპერატორი არ არის",
        "liveSection" to "აქტიური",
        "endedSection" to "დასრულებული",
        "empty" to "ჩატები ჯერ არ არის",
        "emptyHint" to "ახალი ჩატები აქ გამოჩნდება.",
        "error" to "ჩატების ჩატვირთვა ვერ მოხერხდა",
        "retry" to "ხელახლა ცდა",
        "liveBadge" to "ღიაა",
        "joinCall" to "მიმდინარეობს ზარი · შესვლა",
        "ownMessage" to "თქვენ: {{text}}",
        "chatAction" to "მიწერა",
        "callAction" to "დარეკვა",
        "videoAction" to "ვიდეოზარი",
    )

    /**
     * Azerbaijani translations covering the same keys as English.
     */
    private val az = mapOf(
        "title" to "Söhbətlər",
        "filterAll" to "Hamısı",
        "filterUnread" to "Oxunmamış",
        "filterGroups" to "Qruplar",
        "searchPlaceholder" to "Söhbətlərdə axtarış",
        "noMatches" to "Heç nə tapılmadı",
        "noMatchesFor" to "«{{query}}» üzrə heç nə tapılmadı",
        "noMatchesHint" to "Yazılışı yoxlayın və ya başqa sorğu sınayın.",
        "closeSearch" to "Axtarışı bağla",
        "supportTitle" to "Dəstək",
        "supportSubtitle" to "Operatorlar xəttdədir",
        "supportNoAgents" to "Hazırda boş operator yoxdur",
        "liveSection" to "Aktiv",
        "endedSection" to "Bitmiş",
        "empty" to "Hələ söhbət yoxdur",
        "emptyHint" to "Yeni söhbətlər burada görünəcək.",
        "error" to "Söhbətləri yükləmək alınmadı",
        "retry" to "Yenidən cəhd et",
        "liveBadge" to "Açıq",
        "joinCall" to "Zəng gedir · qoşul",
        "ownMessage" to "Siz: {{text}}",
        "chatAction" to "Yazmaq",
        "callAction" to "Zəng etmək",
        "videoAction" to "Video zəng",
    )

    /**
     * Armenian translations. The "։" sentence terminator in some values is part of the text.
     */
    private val hy = mapOf(
        "title" to "Զրույցներ",
        "filterAll" to "Բոլորը",
        "filterUnread" to "Չկարդացված",
        "filterGroups" to "Խմբեր",
        "searchPlaceholder" to "Որոնել զրույցներում",
        "noMatches" to "Ոչինչ չի գտնվել",
        "noMatchesFor" to "«{{query}}» հարցմամբ ոչինչ չի գտնվել",
        "noMatchesHint" to "Ստուգեք ուղղագրությունը կամ փորձեք այլ հարցում։",
        "closeSearch" to "Փակել որոնումը",
        "supportTitle" to "Աջակցություն",
        "supportSubtitle" to "Օպերատորները կապի մեջ են",
        "supportNoAgents" to "Այժմ ազատ օպերատոր չկա",
        "liveSection" to "Ակտիվ",
        "endedSection" to "Ավարտված",
        "empty" to "Զրույցներ դեռ չկան",
        "emptyHint" to "Նոր զրույցները կհայտնվեն այստեղ։",
        "error" to "Չհաջողվեց բեռնել զրույցները",
        "retry" to "Կրկնել",
        "liveBadge" to "Բաց է",
        "joinCall" to "Զանգ է ընթանում · միանալ",
        "ownMessage" to "Դուք՝ {{text}}",
        "chatAction" to "Գրել",
        "callAction" to "Զանգել",
        "videoAction" to "Տեսազանգ",
    )
}
