package app.onboarding

/** How deep the life-map quiz goes; a question is asked when its depth level is at most the chosen one. */
enum class Depth(val level: Int) { quick(0), normal(1), deep(2) }
