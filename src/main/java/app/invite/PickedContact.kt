package app.invite

// PickedContact.kt — выбранный контакт (имя + телефон) для экрана приглашения.
data class PickedContact(val name: String, val phone: String) {
    /**
     * The string includes the phone number as is.
     */
    override fun toString(): String = "Picked(name=$name, phone=$phone)"
}
