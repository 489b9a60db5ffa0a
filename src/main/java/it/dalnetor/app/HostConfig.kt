package it.dalnetor.app

import androidx.compose.runtime.mutableStateOf

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ui3.HostSyncTask

import java.util.concurrent.Executors

/** Режим хоста ("system" или "server") и редкий фоновый пинг. */
object HostConfig {
    val modeFlag = mutableStateOf("system")
    val enabledFlag = mutableStateOf(true)
    val executor = Executors.newSingleThreadExecutor()
    var lastPingTime = 0L
    var appContext: Context? = null
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Server mode requires both the "server" mode and the enabled flag.
     */
    val isServerMode: Boolean get() = modeFlag.value == "server" && enabledFlag.value

    /** Не чаще раза в 60 с запускает пинг в фоновом потоке; без контекста ничего не делает. */
    fun pingIfDue() {
        if (appContext == null) return
        val now = System.currentTimeMillis()
        // The timestamp starts at 0, so the first call pings. It is set before the ping runs, so a
        // failed ping still waits 60 s.
        if (now - lastPingTime < 60_000) return
        lastPingTime = now
        executor.execute(HostSyncTask(4))
    }
}
