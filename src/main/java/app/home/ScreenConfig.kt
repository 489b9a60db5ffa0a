/*
 * Holds a vibe manifest, a widget spec, optional callbacks and image, a click handler and height
 * bounds.
 */
package app.home

import androidx.compose.ui.graphics.ImageBitmap
import app.ui3.VibeManifest

class ScreenConfig(
  val vibe: VibeManifest,
  val spec: WidgetSpec,
  val callbacks: AccountRequest?,
  val density: ImageBitmap?,
  val enabled: Boolean,
  val onClick: ((Any?) -> Unit)?,
  val minHeight: Long,
  val maxHeight: Long,
)
