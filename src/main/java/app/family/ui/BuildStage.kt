package app.family.ui

/** The builder's steps: describing the vibe, looking at the built prototype, choosing its icon, built. */
enum class BuildStage { Describe, Prototype, Icon, Done }
