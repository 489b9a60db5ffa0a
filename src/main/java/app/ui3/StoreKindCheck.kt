/*
 * True only when the fetched action's kind is "store"; any thrown failure yields false.
 */
package app.ui3

import app.family.ui.ApiClient

class StoreKindCheck(private val vibeId: String) {
    suspend fun check(): Boolean {
        return try {
            val action = ApiClient.fetchAction(vibeId)
            action.kind == "store"
        } catch (e: Throwable) {
            false
        }
    }
}
