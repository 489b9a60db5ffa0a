package app.rides

import app.family.ui.BuilderViewModel

/**
 * A build run with a chosen brain (ActionRunner2 0/1): the builder takes brain [brainId] with
 * [effort] (stored for the next builds) and the [prompt]; with [start] it starts building at once.
 */
fun onRideStatus(effort: String, prompt: String, start: Boolean, vm: BuilderViewModel, brainId: String) {
    vm.setBrain(brainId, effort)
    vm.setPrompt(prompt)
    if (start) vm.generate()
}
