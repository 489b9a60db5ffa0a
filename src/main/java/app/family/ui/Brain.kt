package app.family.ui

/** A brain the builder can run on (BrainCatalog.EFFORTS keys): its [id] and the [title] shown. */
data class Brain(val id: String, val title: String)
