package app.ui3

/** The vibes on this device that the home shows (team vibes only in a team). */
internal fun installedApps(): List<VibeManifest> = InstalledApps.apps
