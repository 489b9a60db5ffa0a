package it.dalnetor.app

import android.os.Process
import android.os.SystemClock
import android.util.Log

/** Logs each boot milestone once, with the time since process start; keeps at most 80 entries. */
object BootClock {
  private val seenNames = HashSet<String>()
  private val bootLog = ArrayList<Pair<String, Long>>()

  @Synchronized
  fun recordStep(name: String) {
    // A name is marked seen even when the cap drops it, so it is never logged later.
    if (!seenNames.add(name)) return
    if (bootLog.size >= 80) return
    // Both values are uptime; start at 1000 and now 1350 logs 350 ms.
    val elapsedMs = SystemClock.uptimeMillis() - Process.getStartUptimeMillis()
    bootLog.add(Pair(name, elapsedMs))
    Log.i("DalnetorBoot", "+$elapsedMs ms $name")
  }
}
