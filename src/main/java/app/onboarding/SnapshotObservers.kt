package app.onboarding

/** Observers of applied state objects, called one by one under [lock]. */
object SnapshotObservers {
    val lock = Any()
    val listeners = ArrayList<(Any?) -> Unit>()
}
