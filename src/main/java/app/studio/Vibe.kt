package app.studio

// The vibe-details record: the vibe card plus version, visibility, store
// stats, fork source, author, the author's other vibes and review state.
data class Vibe(
  val card: VibeCard,
  val version: String?,
  val visibility: String,
  val inStore: Boolean,
  val permissions: List<Perm>,
  val installs: Int,
  val remixes: Int,
  // The source this vibe was forked from; null for an original vibe.
  val forkOf: Fork? = null,
  val author: AuthorInfo? = null,
  val more: ArrayList<VibeCard> = arrayListOf<VibeCard>(),
  val installed: Boolean = false,
  val review: String? = null,
  val reviewNote: String? = null,
  val owned: Boolean = false,
  val remixAllowed: Boolean = false,
)
