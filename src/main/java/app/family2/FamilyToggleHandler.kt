/*
 * Handles one input value in a way picked by mode. In mode 0 the input is a Boolean busy flag, and
 * in mode 1 it is a Boolean toMe flag. Both Boolean modes write the flag to toggleState and save
 * it in the "dalnetor.fam" preferences under a key ending in team. Mode 0 also queues TeamActions
 * through DalnetorApi. Any other mode treats the input as a URL String, stores it in toggleState
 * and shares it for team.
 */
package app.family2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.family.CallbackTable
import app.family.TeamActions
import app.family.ui.Actions
import app.ui3.ShareSheet

class FamilyToggleHandler(
    @JvmField val context: Context,
    @JvmField val team: String,
    @JvmField val toggleState: MutableState<Any?>,
    @JvmField val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val nb = input as Boolean
                toggleState.value = nb
                context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).edit().putBoolean("busy.$team", nb).apply()
                DalnetorApi.executeAsync(TeamActions(1, context, team, nb), CallbackTable(3))
            }
            1 -> {
                val toMe = input as Boolean
                toggleState.value = toMe
                context.getSharedPreferences("dalnetor.fam", Context.MODE_PRIVATE).edit().putBoolean("toMe.$team", toMe).apply()
            }
            else -> {
                val url = input as String
                // A null previous Actions stays null, so only an existing value receives the new
                // URL as its text.
                val prev = toggleState.value as Actions?
                toggleState.value = if (prev != null) {
                    prev.copy(text = url)
                } else {
                    null
                }
                ShareSheet.shareLink(context, team, url)
            }
        }
    }
}
