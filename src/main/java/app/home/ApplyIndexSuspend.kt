package app.home

class ApplyIndexSuspend(
    private val source: G.d_2,
    private val index: Int
) {
    suspend fun invoke() {
        // The index is passed unchanged; no clamping is done here.
        G.J_2.g(source, index)
    }
}
