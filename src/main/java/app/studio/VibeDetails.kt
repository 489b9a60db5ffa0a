package app.studio

/** The store page of one vibe (the vibe-details record) under the name the store screens use. */
typealias VibeDetails = Vibe
