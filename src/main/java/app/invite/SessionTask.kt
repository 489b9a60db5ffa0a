package app.invite

import android.content.Context
import it.dalnetor.app.HostConfig

/**
 * Applies the host config ping on the main thread (HostSyncTask 4): Lira's voice mode ("system" or
 * "server") and whether live voice calls are on, kept in prefs "dalnetor.hostconfig".
 */
class SessionTask(val kind: Int, val voice: String, val live: Boolean) : Runnable {
    override fun run() {
        HostConfig.modeFlag.value = voice
        HostConfig.enabledFlag.value = live
        HostConfig.appContext?.getSharedPreferences("dalnetor.hostconfig", Context.MODE_PRIVATE)?.edit()
            ?.putString("lira_voice", voice)?.putBoolean("voice_live", live)?.apply()
    }
}
