/*
 * Provides the Compose DisposableEffect cleanup for several screens in one class, switching on
 * kind to cast target and release it. Each branch casts without a check, so the caller must pair
 * kind with the matching target type or a ClassCastException is thrown. Any kind above 13 falls to
 * the last branch.
 */
package app.family.ui

import app.onboarding.DictationController
import app.onboarding.ListeningState
import app.lira.VoiceSession
import app.feature.DisposableController
import app.ui3.VibeManifest
import app.vibes.VibeStore
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.setViewTreeLifecycleOwner
import app.onboarding.SelfieCamera

/** Shared dispose callback; [kind] selects how [target] is torn down. */
class DisposeAction(val kind: Int, val target: Any) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> {
                // Marks the view model closed, stops both of its executors from taking new work,
                // and clears the shared builder session.
                val vm = target as BuilderViewModel
                vm.closed = true
                vm.executor.shutdown()
                vm.ioExecutor.shutdown()
                BuilderSession.active = false
                BuilderSession.activeId = null
            }
            1 -> (target as F.s_2).d = null
            2 -> (target as F.G_2).c = null
            3 -> (target as F.C_2).f = true
            4 -> (target as DisposableController).release()
            5 -> (target as J0.z0_2).n.invoke()
            6 -> {
                val controller = target as DictationController
                val finished = ListeningState.Finished
                // Teardown runs only while dictation is unfinished. The result callback is cleared
                // before recording stops, and the state is set to Finished last, so a second
                // dispose does nothing.
                if (controller.state != finished) {
                    controller.onResult = null
                    controller.stopRecording()
                    controller.accumulateElapsed()
                    controller.destroyRecognizer()
                    controller.level.floatValue = 0.0f
                    controller.audioFile?.delete()
                    controller.state = finished
                }
            }
            7 -> {
                val session = target as SelfieCamera
                session.pending = true
                session.stopCamera()
                session.executor.shutdown()
            }
            8 -> (target as O.W_2).l()
            9 -> {
                // Clears the opened vibe only when it is the one being disposed.
                val opened = VibeStore.opened
                val value = opened.value
                if (value?.id == (target as VibeManifest).id) {
                    opened.value = null
                }
            }
            10 -> {
                val dialog = target as U.g0_2
                dialog.dismiss()
                dialog.t.d()
            }
            11 -> (target as d.a_2).a?.b() ?: throw IllegalStateException("Launcher has not been initialized")
            12 -> (target as d.d_2).remove()
            13 -> {
                val dialog = target as j1.p_2
                dialog.dismiss()
                dialog.t.d()
            }
            else -> {
                val popup = target as j1.r_2
                popup.d()
                // The lifecycle owner is detached before the view is removed from the window
                // manager.
                popup.setViewTreeLifecycleOwner(null)
                popup.A.removeViewImmediate(popup)
            }
        }
    }
}
