package app.ui3

private data class Request(
        val id: String,
        val launch: Map<String, String>,
        val seq: Long = System.nanoTime(),
        val fresh: Boolean = false,
)
