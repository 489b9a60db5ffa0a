/*
 * Adapts a VibeManifest into a KeyedItem whose key is "v:" plus the manifest id and whose search
 * text is the manifest name.
 */
package app.home

import app.ui3.VibeManifest

class ViewKeyedItem(val source: VibeManifest, sub: String, icon: Int) :
    KeyedItem(
        kind = icon,
        keyId = "v:${source.id}",
        searchBlob = source.name,
        iconName = source.iconName,
        sphere = source.sphere,
        sphereLabel = sub
    )
