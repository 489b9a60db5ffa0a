package it.dalnetor.app.errands

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.invite.CallActionTask
import app.vault.VaultManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import it.dalnetor.app.MainActivity
import java.util.concurrent.Executors

/**
 * The push service: a new token is registered (CallActionTask 15 -> setPushToken); a data message
 * is handed to the app's push handler and the vault as the extras of an intent, the way a tapped
 * notification arrives.
 */
class DalnetorMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        executor.execute(CallActionTask(this, token))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val intent = Intent(this, MainActivity::class.java)
        for ((key, value) in message.data) intent.putExtra(key, value)
        // Named in full: inside the service a bare handleIntent is FirebaseMessagingService's own.
        Handler(Looper.getMainLooper()).post { app.call.handleIntent(intent); VaultManager.handleDismissIntent(intent) }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
