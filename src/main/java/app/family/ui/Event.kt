package app.family.ui

/** Which coding agent an MCP token is made for; its name is the token's label. */
enum class Event { CLAUDE, CODEX, OTHER }
