package app.call

import app.ui.LocalizedStrings

/** One ride order of a plan (a booking), as parseBooking reads it from the ride service. */
data class RideOrder(
    val id: Long,
    val status: String,
    val isActive: Boolean,
    val arrivalMillis: Long?,
    val isWillCall: Boolean,
    val classId: String?,
    val costText: String?,
    val addresses: List<String>,
    val driverName: String?,
    val driverPhone: String?,
    val carInfo: String?,
    val plate: String?,
) {
    /** The status as the ride screens show it: a short localized word for each ride-service status. */
    fun describeStatus(): String = when {
        status.startsWith("CANCEL") -> LocalizedStrings.getLocalizedString("отменена")
        else -> when (status) {
            "DRAFT", "MODERATE" -> LocalizedStrings.getLocalizedString("оформляется")
            "PREBOOK" -> LocalizedStrings.getLocalizedString("заказана")
            "FIND_WORKER", "REQUEST_WORKER" -> LocalizedStrings.getLocalizedString("ищем машину")
            "NO_WORKER" -> LocalizedStrings.getLocalizedString("машин нет")
            "CONFIRMED" -> LocalizedStrings.getLocalizedString("машина назначена")
            "LEFT" -> LocalizedStrings.getLocalizedString("машина едет")
            "ARRIVED" -> LocalizedStrings.getLocalizedString("машина на месте")
            "RIDE" -> LocalizedStrings.getLocalizedString("в пути")
            "PAYMENT" -> LocalizedStrings.getLocalizedString("оплата")
            "PAYMENT_ERROR" -> LocalizedStrings.getLocalizedString("ошибка оплаты")
            "SUCCESS" -> LocalizedStrings.getLocalizedString("поездка завершена")
            else -> status
        }
    }
}
