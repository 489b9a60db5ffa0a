package app.family

import app.onboarding.OnboardingStore

/**
 * Main-thread step of the life map's device binding (HostSyncTask 5), on the map kept on this
 * phone. Kind 14: the device's map belongs to another account, so an unowned map is marked with
 * the device [key] ("#key") it was parked under. Kind 13: that parked key was bound to [account]
 * again, so a map marked with it becomes the account's.
 */
class AccountDeviceTask(private val key: String, private val account: String, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val latest = OnboardingStore.current()
        when (kind) {
            14 -> if (latest.map != null && latest.mapOwner == null) OnboardingStore.save(latest.copy(mapOwner = "#$key"))
            13 -> if (latest.mapOwner == "#$key") OnboardingStore.save(latest.copy(mapOwner = account))
        }
        return Unit
    }
}
