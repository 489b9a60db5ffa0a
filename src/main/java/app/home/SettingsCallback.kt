/*
 * Runs one of several HomeCard actions picked by type: 0 labels semantics with the card title, 1
 * stores a card mode, 2 switches the card's visibility and persists it, 3 drops the card from
 * HomeCardStore, and any other value returns a new CardEffect for the card.
 */
package app.home

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.cards.HomeCard
import app.screens.CardEffect
import it.dalnetor.app.ProfileSync

class SettingsCallback(
    val payload: HomeCard,
    val type: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o1: Any?): Any? = when (type) {
        0 -> {
            (o1 as SemanticsPropertyReceiver).contentDescription = payload.title
            Unit
        }
        1 -> {
            HomeSettings.setMode(payload.id, o1 as CardMode)
            Unit
        }
        2 -> {
            val booleanValue = o1 as Boolean
            val id = payload.id
            val shown = HomeSettings.shownCards
            // shown and hidden move in opposite directions. For id x, showing turns shown {a} into
            // {a, x} and hidden {x} into {}, and hiding reverses both changes.
            shown.value = if (booleanValue)
                (shown.value as Set<String>) + id
            else (shown.value as Set<String>) - id
            val hidden = HomeSettings.hiddenCards
            hidden.value = if (booleanValue)
                (hidden.value as Set<String>) - id
            else (hidden.value as Set<String>) + id
            HomeSettings.prefs().edit()
                .putStringSet("home-today", shown.value as Set<String>)
                .putStringSet("home-today-off", hidden.value as Set<String>).apply()
            // La visibilita' delle card home fa parte del profilo: segnala il gruppo Home.
            ProfileSync.markChanged(ProfileSync.Group.Home)
            Unit
        }
        3 -> {
            HomeCardStore.entries.remove(payload.id)
            Unit
        }
        else -> CardEffect(9, payload)
    }
}
