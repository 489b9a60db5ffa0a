package app.studio

/** A link the app opens: a vibe page, a creator page or a studio page. */
sealed class DeepLink
