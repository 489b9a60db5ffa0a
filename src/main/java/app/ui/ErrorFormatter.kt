package app.ui

import java.io.IOException

/** The text a screen shows for a failed request. */
object ErrorFormatter {
    /** The error's own message; a network failure without one reads as "no connection". */
    @JvmStatic
    fun describe(error: Throwable): String =
        error.message?.takeIf { it.isNotBlank() }
            ?: if (error is IOException) LocalizedStrings.getLocalizedString("Нет связи — попробуйте ещё раз")
            else LocalizedStrings.getLocalizedString("Не получилось")
}
