package app.studio

import app.ui3.InstalledApps
import app.ui3.VibeManifest
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Full install: fetches the vibe's files and manifest from the store, installs
// them through InstalledApps and adds the installed id to the "installed" set.
suspend fun installVibe(id: String): VibeManifest = withContext(Dispatchers.IO) {
  val res = StoreApi.request("POST", null, "vibes/${StoreApi.encodePath(id)}/install")
  // A response without "files" installs with an empty file map.
  val files: JSONObject = res.optJSONObject("files") ?: JSONObject()
  val manifest2: JSONObject = res.getJSONObject("manifest")

  val filesMap = LinkedHashMap<String, String>()
  for (f in files.keys()) {
    filesMap[f] = files.getString(f)
  }

  val vm = InstalledApps.install(manifest2.toString(), filesMap)
  // A vibe taken again (hidden when it was removed) shows on Home again.
  if (vm.id in InstalledApps.hiddenSet) InstalledApps.setHidden(vm.id, false)
  // Runs only after install returns, so only installed ids are recorded; plusElement builds a new
  // set, and a repeated id stays once.
  StoreApi.prefs().edit().putStringSet("installed", StoreApi.getInstalled().plusElement(vm.id)).apply()
  vm
}
