package app.home

import app.studio.StoreApi
import app.studio.Studio

/** What the user may do with a shared thing: OWN = it is theirs (they set who sees it). */
enum class AccessLevel { OWN }

/** The thing a share sheet shares: a vibe's store listing ([id] = vibe id) under [name]. */
data class ShareTarget(val id: String, val name: String, val access: AccessLevel)

/** The studio of vibe [vibeId] over the last [days] days (GET listings/{id}/studio). */
fun loadStudio(vibeId: String, days: Int): Studio = StoreApi.loadStudio(days, vibeId)
