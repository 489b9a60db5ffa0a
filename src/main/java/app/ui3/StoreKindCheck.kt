package app.ui3

import app.family.ui.DalnetorClient

class StoreKindCheck(private val vibeId: String) {
    suspend fun check(): Boolean {
        return try {
            val action = DalnetorClient.instance.fetchAction(vibeId)
            action.kind == "store"
        } catch (e: Throwable) {
            false
        }
    }
}
