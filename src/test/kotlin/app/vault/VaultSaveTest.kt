package app.vault

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.call.apiBaseUrl
import app.invite.DalnetorSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** Job 22: a credential sealed on this phone is saved to the vault with its scopes and a masked login; a save without a session fails. */
@RunWith(RobolectricTestRunner::class)
class VaultSaveTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer().start()
        apiBaseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
        DalnetorSession.accessToken.value = null
    }

    private fun save(activity: FragmentActivity): Result<Unit> {
        var outcome: Result<Unit>? = null
        val scopes = arrayListOf(VaultScope("book", true, "Записывать", true, null))
        ApiTask("clinic", "Клиника", "ann@mail.example", "c2VhbGVk", activity, scopes, null) { outcome = it }.run()
        shadowOf(Looper.getMainLooper()).idle()
        return outcome!!
    }

    @Test
    fun credentialIsSaved() {
        val (account, token) = server.signUp("ann@example.org", "Ann")
        DalnetorSession.accessToken.value = token
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(save(activity).isSuccess)
        val item = server.items(account.sub, "/api/vault/items").getJSONObject(0)
        assertEquals("a***@mail.example", item.getString("login_hint"))
        assertEquals(getKeyId(activity), item.getString("key_id"))
        assertEquals("book", item.getJSONArray("scopes").getJSONObject(0).getString("key"))
    }

    @Test
    fun saveWithoutSessionFails() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val error = save(activity).exceptionOrNull() as app.call.ApiException
        assertEquals(401, error.code)
        assertEquals(VaultManager.userMessage(error), app.ui.LocalizedStrings.getLocalizedString("Войдите снова"))
    }
}
