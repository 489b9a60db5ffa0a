package app.ui2

/** The four tabs of the app shell; AppStateHolders.screenState asks the root to show one. */
enum class AppMode {
    Home,
    We,
    Lira,
    Store,
}
