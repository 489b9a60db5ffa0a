package app.family.ui

import app.dispatch.TaggedRunnable
import org.json.JSONObject

/**
 * Builds a vibe from a draft version in the background ([kind] 4: POST drafts/<id>/publish with
 * [body]: version, icon, sphere, wants, brain) and hands the build and its manifest text to the
 * view model on the main thread (TaggedRunnable 3 installs it).
 */
class BuilderJob(private val owner: BuilderViewModel, private val draft: Draft, private val body: JSONObject, private val kind: Int) : Runnable {
    override fun run() {
        val result = runCatching {
            val json = ApiClient.request("POST", "drafts/" + ApiClient.encodeComponentSafe(draft.id) + "/publish", body)
            val vibe = json.getJSONObject("vibe")
            val files = LinkedHashMap<String, String>()
            vibe.optJSONObject("files")?.let { f -> for (name in f.keys()) files[name] = f.getString(name) }
            val manifest = vibe.getJSONObject("manifest")
            Pair(BuildResult(manifest, files, json.optJSONObject("draft")?.optInt("free_left", 0) ?: 0), manifest.toString())
        }
        owner.mainHandler.post(TaggedRunnable(3, owner, result))
    }
}
