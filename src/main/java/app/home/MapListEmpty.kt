/*
 * Declares an ItemRow subtype that carries a list of VibeManifest entries.
 */
package app.home

import app.ui3.VibeManifest

class MapListEmpty(
    val items: List<VibeManifest>

) : ItemRow()
