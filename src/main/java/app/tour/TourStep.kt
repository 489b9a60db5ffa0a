package app.tour

import app.ui2.AppMode

/** The steps of the first-start tour, in order: each shows one screen and speaks its line of tour.json. */
enum class TourStep(val screen: AppMode, val key: String) {
    Intro(AppMode.Home, "intro"),
    Spheres(AppMode.Home, "spheres"),
    Step(AppMode.Home, "step"),
    Search(AppMode.Home, "search"),
    Edit(AppMode.Home, "edit"),
    We(AppMode.We, "we"),
    Lira(AppMode.Lira, "lira"),
    Store(AppMode.Store, "store"),
    Done(AppMode.Home, "done");

    companion object {
        /** The steps between the intro and the end. */
        val steps: List<TourStep> = entries.filter { it != Intro && it != Done }
    }
}
