/*
 * After 1.5 seconds, empties and hides the alert list, then logs the session out.
 */
package app.call

import app.invite.DalnetorSession
import kotlinx.coroutines.delay

class StartupResetTask {
    suspend fun run() {
        delay(1500L)
        AlertManager.items.value = emptyList()
        AlertManager.setVisible(false)
        DalnetorSession.logout()
    }
}
