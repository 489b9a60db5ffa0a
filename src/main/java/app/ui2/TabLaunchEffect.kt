package app.ui2

import y.A1_2

internal suspend fun C0.P.TabLaunchEffect(onReady: () -> Unit) {
    A1_2.c(this, 2)
    // Only fire when the second wait yields a change
    val up = A1_2.g(this, C0.p_2.Main)
    // A null result skips onReady.
    if (up != null) {
        onReady()
    }
}
