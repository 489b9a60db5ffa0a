package app.ui3

import app.family.ui.PriceStatus

/**
 * Статус мозга с сервера:
 *   signed_in     — залогинен ли аккаунт.
 *   answers_left  — осталось ответов.
 *   basic_left    — осталось базовых ответов.
 *   basic_per_day — лимит базовых ответов в сутки.
 *   build         — объект build; null, если его нет в ответе.
 */
data class BrainStatus(
    val signedIn: Boolean,
    val answersLeft: Int,
    val basicLeft: Int,
    val basicPerDay: Int,
    val build: PriceStatus?,
) {
    /**
     * Prints the label Status rather than the class name, with all five fields in declaration
     * order.
     */
    override fun toString(): String =
        "Status(signedIn=$signedIn, answersLeft=$answersLeft, basicLeft=$basicLeft, basicPerDay=$basicPerDay, build=$build)"
}
