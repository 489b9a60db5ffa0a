/*
 * Carries a vibe id and its launch parameters; seq defaults to System.nanoTime().
 */
package app.ui3

data class BridgeRequest(
        val id: String,
        val launch: Map<String, String>,
        val seq: Long = System.nanoTime(),
        val fresh: Boolean = false,
)
