package app.studio

import app.ui3.InstalledApps
import app.ui3.VibeManifest
import json.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Full install: fetches the vibe's files and manifest from the store, installs
// them through InstalledApps and adds the installed id to the "installed" set.
suspend fun installVibe(id: String): VibeManifest = withContext(Dispatchers.IO) {
  val res = StoreApi.request("POST", null, "vibes/${StoreApi.encodePath(id)}/install")
  // A response without "files" installs with an empty file map.
  val files: JsonObject = res.optJsonObject("files") ?: JsonObject()
  val manifest2: JsonObject = res.getJsonObject("manifest")

  val filesMap = mutableMapOf<String, Any?>()
  for (f in files.keys()) {
    filesMap[f] = files.get(f)
  }

  val vm = InstalledApps.install(manifest2.toString(), filesMap)
  // Runs only after install returns, so only installed ids are recorded; plusElement builds a new
  // set, and a repeated id stays once.
  StoreApi.getPrefs().edit().putStringSet("installed", StoreApi.getInstalled().plusElement(vm.id)).apply()
  vm
}
