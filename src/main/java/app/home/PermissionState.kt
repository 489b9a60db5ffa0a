package app.home

/** A vibe's setting for one Android permission: granted and used, asked each time, or off. */
enum class PermissionState { On, Ask, Off }
