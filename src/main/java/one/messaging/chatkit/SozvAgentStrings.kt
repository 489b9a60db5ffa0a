/*
 * Resolves user-facing labels for the voice call, dictation and quick-bar UI from four in-memory
 * tables keyed by the same string identifiers. A caller passes an optional language tag and a key
 * to t, which first reduces the tag to a two-letter code through language and then does a chained
 * map lookup. The tables are immutable maps built once when the object is first touched, so
 * lookups share no mutable state and need no call order. Only the codes "ru", "ka" and "es" select
 * their own table; every other code, including an unrecognised device language, reads the English
 * one.
 */
package one.messaging.chatkit

import java.util.Locale

/**
 * The voice feature's own labels.
 *
 * [t] picks the table by the first two letters of the given language tag, or of the
 * device locale when no tag is given.
 *
 * A missing key falls back to English, then to the key itself, so a half-translated
 * string shows up as an untranslated string rather than as a blank button.
 */
object SozvAgentStrings {

    /**
     * Normalises a tag to at most two lowercase letters by plain truncation, without parsing it as
     * BCP 47. For example, " pt-BR " is trimmed to "pt-BR", lowercased to "pt-br" and cut to "pt".
     * A three-letter code such as "rus" also becomes "ru", while "fil" becomes "fi" and later
     * lands on English.
     */
    fun language(languageTag: String?): String {
        // Null, empty and whitespace-only tags all fall through to the device language. Trimming
        // happens before the emptiness check, so "   " counts as absent rather than producing a
        // blank code.
        val tag = languageTag?.trim()?.ifEmpty { null } ?: Locale.getDefault().language
        // Lowercasing with Locale.ROOT keeps the result independent of the device locale; under a
        // Turkish default locale, for instance, a plain lowercase would turn "I" into a dotless i.
        // take(2) does not throw on shorter input, so a one-letter tag yields a one-letter code
        // that matches no table.
        return tag.lowercase(Locale.ROOT).take(2)
    }

    /**
     * Always returns a non-null string, because the last fallback is the key itself. Callers can
     * therefore pass any key, including a mistyped one, and still get visible text. The tag is
     * re-normalised on every call, so a changed device locale takes effect on the next lookup when
     * no tag is given.
     */
    fun t(languageTag: String?, key: String): String {
        val lang = language(languageTag)
        // Matching is on the exact two-letter code. Supporting another language needs both a new
        // table and a new branch here; without the branch, the new table would never be read.
        val map = when (lang) {
            "ru" -> RU
            "ka" -> KA
            "es" -> ES
            else -> EN
        }
        // Worked cases: t("es-MX", "dict_done") finds "Listo" in ES. A key present only in EN is
        // served in English even for "ru". t("ka", "no_such_key") misses both KA and EN and
        // returns "no_such_key". When the chosen table is EN itself, the second lookup simply
        // repeats the first miss.
        return map[key] ?: EN[key] ?: key
    }

    /**
     * mapOf keeps the last value for a repeated key, so a duplicated entry silently replaces the
     * earlier one instead of failing. Multi-line values are joined with +, so the trailing space
     * inside the first part is what separates the two sentences.
     */
    private val RU = mapOf(
        "call_agent_status" to "ИИ-агент",
        "call_status_connecting" to "соединяем",
        "call_status_listening" to "слушает",
        "call_status_speaking" to "говорит",
        "call_transcript_title" to "Расшифровка",
        "call_transcript_card_title" to "Расшифровка · сохранится в диалоге",
        "call_transcript_to_chat" to "идёт в чат",
        "call_transcript_empty" to "Говорите — реплики появятся здесь",
        "call_you" to "Вы",
        "call_agent_fallback" to "Агент",

        "dict_title" to "Диктовка",
        "dict_listening" to "Слушаю…",
        "dict_paused" to "Пауза",
        "dict_waiting" to "Ждём микрофон…",
        "dict_pause" to "Пауза",
        "dict_resume" to "Продолжить",
        "dict_done" to "Готово",
        "dict_close" to "Закрыть",
        "dict_placeholder" to "Говорите — текст появится здесь",
        "dict_hint" to "Коснитесь слова, чтобы исправить",
        "dict_hint_edit" to "Исправьте слово. Пустое поле — убрать слово",
        "dict_denied" to "Нет доступа к микрофону. Разрешите его в настройках.",
        "dict_settings" to "Настройки",
        "dict_unavailable" to "Распознавание речи недоступно на этом устройстве",
        "dict_language" to "Телефон не распознаёт речь на этом языке. " +
            "Добавьте язык в настройках голосового ввода Google.",
        "dict_service" to "Служба распознавания речи не отвечает. Попробуйте ещё раз.",
        "dict_network" to "Нет сети для распознавания речи. Проверьте подключение " +
            "и попробуйте ещё раз.",
        "dict_audio" to "Микрофон занят другим приложением. Закройте его и попробуйте ещё раз.",
        "dict_failed" to "Не удалось распознать речь. Попробуйте ещё раз.",
        "dict_fix_save" to "Сохранить",
        "dict_fix_delete" to "Удалить",
        "dict_busy_call" to "Во время звонка диктовка недоступна",

        "strip_transcript" to "Расшифровка идёт в чат",
        "strip_open_dialog" to "→ диалог",
        "strip_expand" to "Развернуть звонок",

        "qb_placeholder_large" to "Спросите что угодно…",
        "qb_placeholder_regular" to "Написать…",
        "qb_mic" to "Надиктовать сообщение",
        "qb_call" to "Позвонить агенту",

        "via_voice" to "голосом",
        "call_refused" to "Агент сейчас не может ответить на звонок. Напишите в чат",
        "call_refused_human" to "Беседа передана специалисту — он ответит в чате",
        "call_refused_busy" to "Звонок агенту уже идёт на другом устройстве",
    )

    /**
     * This table is the fallback for every other language. A key missing here shows up as the raw
     * key in any language whose own table also lacks it, and in all languages other than "ru",
     * "ka" and "es".
     */
    private val EN = mapOf(
        "call_agent_status" to "AI agent",
        "call_status_connecting" to "connecting",
        "call_status_listening" to "listening",
        "call_status_speaking" to "speaking",
        "call_transcript_title" to "Transcript",
        "call_transcript_card_title" to "Transcript · saved to the chat",
        "call_transcript_to_chat" to "goes to the chat",
        "call_transcript_empty" to "Start talking — the lines appear here",
        "call_you" to "You",
        "call_agent_fallback" to "Agent",

        "dict_title" to "Dictation",
        "dict_listening" to "Listening…",
        "dict_paused" to "Paused",
        "dict_waiting" to "Waiting for the microphone…",
        "dict_pause" to "Pause",
        "dict_resume" to "Resume",
        "dict_done" to "Done",
        "dict_close" to "Close",
        "dict_placeholder" to "Start talking — the text appears here",
        "dict_hint" to "Tap a word to fix it",
        "dict_hint_edit" to "Fix the word. Leave it empty to remove it",
        "dict_denied" to "No microphone access. Allow it in Settings.",
        "dict_settings" to "Settings",
        "dict_unavailable" to "Speech recognition is not available on this device",
        "dict_language" to "The phone can't recognize speech in this language. " +
            "Add it in Google voice typing settings.",
        "dict_service" to "The speech recognition service isn't responding. Try again.",
        "dict_network" to "No network for speech recognition. Check the connection " +
            "and try again.",
        "dict_audio" to "The microphone is used by another app. Close it and try again.",
        "dict_failed" to "Couldn't recognize speech. Try again.",
        "dict_fix_save" to "Save",
        "dict_fix_delete" to "Delete",
        "dict_busy_call" to "Dictation isn't available during a call",

        "strip_transcript" to "Transcript goes to the chat",
        "strip_open_dialog" to "→ chat",
        "strip_expand" to "Expand call",

        "qb_placeholder_large" to "Ask anything…",
        "qb_placeholder_regular" to "Message…",
        "qb_mic" to "Dictate a message",
        "qb_call" to "Call the agent",

        "via_voice" to "by voice",
        "call_refused" to "The agent can't take calls right now. Write in the chat",
        "call_refused_human" to "The conversation is with a specialist now — they will reply in the chat",
        "call_refused_busy" to "A call with the agent is already on another device",
    )

    /**
     * This table is chosen for any tag starting with "es", whatever region follows, so "es-ES" and
     * "es-MX" get the same wording. A key left out here shows the English text rather than a
     * blank.
     */
    private val ES = mapOf(
        "call_agent_status" to "Agente de IA",
        "call_status_connecting" to "conectando",
        "call_status_listening" to "escucha",
        "call_status_speaking" to "habla",
        "call_transcript_title" to "Transcripción",
        "call_transcript_card_title" to "Transcripción · se guardará en el chat",
        "call_transcript_to_chat" to "va al chat",
        "call_transcript_empty" to "Hable: las frases aparecerán aquí",
        "call_you" to "Usted",
        "call_agent_fallback" to "Agente",

        "dict_title" to "Dictado",
        "dict_listening" to "Escuchando…",
        "dict_paused" to "En pausa",
        "dict_waiting" to "Esperando el micrófono…",
        "dict_pause" to "Pausa",
        "dict_resume" to "Continuar",
        "dict_done" to "Listo",
        "dict_close" to "Cerrar",
        "dict_placeholder" to "Hable: el texto aparecerá aquí",
        "dict_hint" to "Toque una palabra para corregirla",
        "dict_hint_edit" to "Corrija la palabra. Déjela vacía para quitarla",
        "dict_denied" to "Sin acceso al micrófono. Permítalo en Ajustes.",
        "dict_settings" to "Ajustes",
        "dict_unavailable" to "El reconocimiento de voz no está disponible en este dispositivo",
        "dict_language" to "El teléfono no reconoce la voz en este idioma. " +
            "Añádalo en los ajustes de escritura por voz de Google.",
        "dict_service" to "El servicio de reconocimiento de voz no responde. Inténtelo de nuevo.",
        "dict_network" to "No hay red para el reconocimiento de voz. Compruebe la conexión " +
            "e inténtelo de nuevo.",
        "dict_audio" to "Otra aplicación está usando el micrófono. Ciérrela e inténtelo de nuevo.",
        "dict_failed" to "No se pudo reconocer la voz. Inténtelo de nuevo.",
        "dict_fix_save" to "Guardar",
        "dict_fix_delete" to "Eliminar",
        "dict_busy_call" to "El dictado no está disponible durante una llamada",

        "strip_transcript" to "La transcripción va al chat",
        "strip_open_dialog" to "→ chat",
        "strip_expand" to "Ampliar llamada",

        "qb_placeholder_large" to "Pregunte lo que quiera…",
        "qb_placeholder_regular" to "Escribir…",
        "qb_mic" to "Dictar un mensaje",
        "qb_call" to "Llamar al agente",

        "via_voice" to "por voz",
        "call_refused" to "El agente no puede atender llamadas ahora. Escriba en el chat",
        "call_refused_human" to "La conversación la lleva un especialista: responderá en el chat",
        "call_refused_busy" to "Ya hay una llamada con el agente en otro dispositivo",
    )

    /**
     * This table is chosen for tags starting with "ka". Any key missing here falls back to the
     * English wording, so a partly translated Georgian screen mixes the two languages rather than
     * showing empty labels.
     */
    private val KA = mapOf(
        "call_agent_status" to "AI აგენტი",
        "call_status_connecting" to "უკავშირდება",
        "call_status_listening" to "გისმენთ",
        "call_status_speaking" to "საუბრობს",
        "call_transcript_title" to "ტრანსკრიფცია",
        "call_transcript_card_title" to "ტრანსკრიფცია · შეინახება დიალოგში",
        "call_transcript_to_chat" to "მიდის ჩატში",
        "call_transcript_empty" to "ისაუბრეთ — ფრაზები აქ გამოჩნდება",
        "call_you" to "თქვენ",
        "call_agent_fallback" to "აგენტი",

        "dict_title" to "კარნახი",
        "dict_listening" to "გისმენთ…",
        "dict_paused" to "პაუზა",
        "dict_waiting" to "ველოდებით მიკროფონს…",
        "dict_pause" to "პაუზა",
        "dict_resume" to "გაგრძელება",
        "dict_done" to "მზადაა",
        "dict_close" to "დახურვა",
        "dict_placeholder" to "ისაუბრეთ — ტექსტი აქ გამოჩნდება",
        "dict_hint" to "შეეხეთ სიტყვას შესასწორებლად",
        "dict_hint_edit" to "გაასწორეთ სიტყვა. ცარიელი ველი — სიტყვის წაშლა",
        "dict_denied" to "მიკროფონზე წვდომა არ არის. დაუშვით პარამეტრებში.",
        "dict_settings" to "პარამეტრები",
        "dict_unavailable" to "მეტყველების ამოცნობა ამ მოწყობილობაზე მიუწვდომელია",
        "dict_language" to "ტელეფონი ამ ენაზე მეტყველებას ვერ ცნობს. " +
            "დაამატეთ ენა Google-ის ხმოვანი აკრეფის პარამეტრებში.",
        "dict_service" to "მეტყველების ამოცნობის სერვისი არ პასუხობს. სცადეთ ხელახლა.",
        "dict_network" to "მეტყველების ამოცნობისთვის ქსელი არ არის. შეამოწმეთ კავშირი " +
            "და სცადეთ ხელახლა.",
        "dict_audio" to "მიკროფონს სხვა აპი იყენებს. დახურეთ და სცადეთ ხელახლა.",
        "dict_failed" to "მეტყველების ამოცნობა ვერ მოხერხდა. სცადეთ ხელახლა.",
        "dict_fix_save" to "შენახვა",
        "dict_fix_delete" to "წაშლა",
        "dict_busy_call" to "ზარის დროს კარნახი მიუწვდომელია",

        "strip_transcript" to "ტრანსკრიფცია მიდის ჩატში",
        "strip_open_dialog" to "→ დიალოგი",
        "strip_expand" to "ზარის გაშლა",

        "qb_placeholder_large" to "იკითხეთ ნებისმიერი რამ…",
        "qb_placeholder_regular" to "დაწერეთ…",
        "qb_mic" to "შეტყობინების კარნახი",
        "qb_call" to "აგენტთან დარეკვა",

        "via_voice" to "ხმით",
        "call_refused" to "აგენტს ახლა ზარზე პასუხი არ შეუძლია. მიწერეთ ჩატში",
        "call_refused_human" to "საუბარი სპეციალისტს გადაეცა — ის ჩატში გიპასუხებთ",
        "call_refused_busy" to "აგენტთან ზარი უკვე მიმდინარეობს სხვა მოწყობილობაზე",
    )
}
