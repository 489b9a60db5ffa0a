package app.home

import app.ui.HomeScreenKt2
import app.ui.LocalizedStrings
import app.ui3.VibeManifest
import app.onboarding.SphereChosen
import app.onboarding.SphereKey
import app.onboarding.selectSphere
import androidx.compose.runtime.MutableState

/**
 * Either keeps the manifest in [mSendError] or passes it to [onValue],
 * depending on [HomeScreenKt2.isFlagSet].
 */
class StateUpdateCallback(
    private val onValue: (VibeManifest) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val mSendError: MutableState<VibeManifest?>
) : (VibeManifest) -> Unit {
    override fun invoke(capability: VibeManifest) {
        // While isFlagSet returns true for the loading state, the manifest is held in
        // mSendError instead of being delivered.
        if (HomeScreenKt2.isFlagSet(isLoading)) {
            mSendError.value = capability
        } else {
            onValue(capability)
        }
    }
}

/**
 * Stores the chosen sphere, then reports [SphereChosen].
 */
class StateUpdateCallback3(
    private val onValue: (Any) -> Unit,
    private val selectedSphere: MutableState<SphereKey?>,
    private val mMaxErrors: MutableState<SphereKey?>
) : (SphereKey) -> Unit {
    override fun invoke(tuple: SphereKey) {
        // selectSphere has already run when onValue receives SphereChosen.
        selectSphere(selectedSphere, mMaxErrors, tuple)
        onValue(SphereChosen)
    }
}

/**
 * Ends loading; passes a success on, and on failure shows a fixed "code expired or invalid" message.
 */
class StateUpdateCallback2<T>(
    private val onValue: (T) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val mSendError: MutableState<String?>
) : (Result<T>) -> Unit {
    override fun invoke(baseline3D: Result<T>) {
        // Loading ends before either outcome is handled.
        isLoading.value = false // Re-enable send button
        baseline3D.onSuccess { onValue(it) }
        // Every failure maps to the same localized text, and the exception's own message is
        // dropped.
        if (baseline3D.exceptionOrNull() != null) {
            val expiryBufferFraction = LocalizedStrings.getLocalizedString("Код устарел или не подходит")
            mSendError.value = expiryBufferFraction
        }
    }
}

/**
 * Ends loading; passes a success on, and on failure shows the error's message.
 */
class StateUpdateCallback4<T>(
    private val onValue: (T) -> Unit,
    private val isLoading: MutableState<Boolean>,
    private val mSendError: MutableState<String?>
) : (Result<T>) -> Unit {
    override fun invoke(result: Result<T>) {
        isLoading.value = false // Re-enable send button
        result.onSuccess { onValue(it) }
        // A failure whose message is null leaves mSendError null.
        result.onFailure { mSendError.value = it.message }
    }
}
