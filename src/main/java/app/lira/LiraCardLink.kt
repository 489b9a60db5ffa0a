package app.lira

/**
 * A card carried by a Lira chat message (plan, places, cart, ...). Its label keys the card in
 * lists; a card gives it either as the [label] property or through [label].
 */
abstract class LiraCardLink : Labeled() {
    open val label: String
        get() = label()

    override fun label(): String = label
}
