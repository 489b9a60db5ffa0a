/*
 * Parses a call transfer from JSON, returning null when the object or its from or to text is
 * missing. The other fields fall back to defaults: id is 0 when getInt throws, mode is "consult"
 * and status is "ringing".
 */
package one.sozv.chatkit.call

import org.json.JSONObject

data class SozvGroupTransfer(
    val id: Int,
    val mode: String,
    val from: String,
    val to: String,
    val status: String,
    val held: List<String>,
) {
    companion object {
        fun from(json: JSONObject?): SozvGroupTransfer? {
            if (json == null) return null
            val from = SozvGroupProtocol.text(json, "from") ?: return null
            val to = SozvGroupProtocol.text(json, "to") ?: return null
            return SozvGroupTransfer(
                id = try { json.getInt("id") } catch (e: Exception) { 0 },
                mode = SozvGroupProtocol.text(json, "mode") ?: "consult",
                from = from,
                to = to,
                status = SozvGroupProtocol.text(json, "status") ?: "ringing",
                held = SozvGroupProtocol.strings(json.optJSONArray("held")),
            )
        }
    }
}
