package app.ui3

import androidx.core.content.pm.ShortcutManagerCompat

/** Launcher shortcuts of link vibes; their id is the vibe id. */
object Shortcuts {
    /** Drops the shortcut of [vibe] from the launcher, pinned ones included. */
    fun remove(vibe: VibeManifest) {
        val ids = listOf(vibe.id)
        ShortcutManagerCompat.removeDynamicShortcuts(InstalledApps.app, ids)
        ShortcutManagerCompat.disableShortcuts(InstalledApps.app, ids, null)
    }
}
