package app.ui

import androidx.compose.runtime.Composable

// The store's and studio's screens under the names the route view (app.studio.AnimatedResultContent) calls.

/** A listing's studio: its stats, share, withdraw ([vibeId], its [name] until it loads). */
@Composable
fun StudioScreen(vibeId: String, name: String) = ShopScreens.StudioScreen(vibeId, name)

/** The studio home: the author's own store profile and listings. */
@Composable
fun BlankStudioScreen() = ProfileScreen()

/** A creator's page. */
@Composable
fun ProfileScreen(username: String) = StoreScreens.AuthorScreen(username)

/** A vibe's store page: [onOpen] opens it once taken, [onRemix] remixes it. */
@Composable
fun storeScreen(vibe: String, onRemix: (String) -> Unit, onOpen: (String) -> Unit) = StoreScreens.VibeScreen(vibe, onOpen, onRemix)
