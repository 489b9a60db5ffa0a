package it.dalnetor.app

import app.invite.ProfileShareTask
import app.onboarding.OnbState
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile merge: per group, the newer side wins; equal values only keep the later stamp. */
@RunWith(RobolectricTestRunner::class)
class ProfileSyncTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DalnetorAccount.appContext = app
        VibeCore.init(Files.createTempDirectory("profile").toFile().absolutePath)
        OnboardingData.init(app)
        OnboardingStore.state.value = OnbState(name = "Анна", done = false)
        ProfileSync.preferences().edit().clear().apply()
        ProfileSync.isActive = false
    }

    private fun merge(fields: JSONObject, at: JSONObject, exists: Boolean = true): ProfileSync.Outcome {
        var outcome: ProfileSync.Outcome? = null
        ProfileSync.pendingCallbacks.add { outcome = it }
        ProfileShareTask(JSONObject().put("fields", fields).put("at", at).put("exists", exists), 1).run()
        return outcome!!
    }

    @Test
    fun newerRemoteIsAppliedAndOlderRemoteIsNot() {
        ProfileSync.setTimestamp(ProfileSync.Group.Name, 2000L)
        // The server's name is older than this device's: it stays, to be uploaded.
        assertEquals(ProfileSync.Outcome.Restored, merge(JSONObject().put("name", "Борис"), JSONObject().put("name", 1000L)))
        assertEquals("Анна", OnboardingStore.current().name)
        assertEquals(2000L, ProfileSync.localTimestamp(ProfileSync.Group.Name))

        // A newer server value replaces the local one and takes its stamp.
        merge(JSONObject().put("name", "Борис"), JSONObject().put("name", 3000L))
        assertEquals("Борис", OnboardingStore.current().name)
        assertEquals(3000L, ProfileSync.localTimestamp(ProfileSync.Group.Name))
        assertTrue(ProfileSync.syncedGroups().contains("name"))
    }

    @Test
    fun equalValuesKeepTheLaterStampAndFirstSyncTakesRemote() {
        ProfileSync.setTimestamp(ProfileSync.Group.Name, 5000L)
        ProfileSync.setPending(ProfileSync.Group.Name, true)
        merge(JSONObject().put("name", "Анна"), JSONObject().put("name", 4000L))
        assertEquals(5000L, ProfileSync.localTimestamp(ProfileSync.Group.Name))
        assertFalse(ProfileSync.storedGroupKeys().contains("name"))

        // Never synced (stamp 0): the server's value is taken without comparing.
        val outcome = merge(JSONObject().put("onboarding_done", true), JSONObject().put("onboarding_done", 10L), exists = false)
        assertTrue(OnboardingStore.current().done)
        assertEquals(10L, ProfileSync.localTimestamp(ProfileSync.Group.Onboarding))
        assertEquals(ProfileSync.Outcome.None, outcome)
    }
}
