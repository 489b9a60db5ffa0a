/*
 * Sends an authenticated POST to the account delete endpoint on the IO dispatcher. On a reply
 * whose "deleted" flag is true, it signs out and removes locally stored avatar, preference and
 * life-map data. Transport failures (opening, writing, or reading the response code) produce the
 * "account.err.net" message. Everything else produces "account.err.server": a non-2xx status, a
 * missing or false "deleted" flag, or an exception in a cleanup step. The outer finally resets
 * deletedState on every path, including the early returns.
 */
package app.account

import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import app.home.AvatarStorage
import app.invite.AvatarSync
import app.onboarding.LifeMapSync
import it.dalnetor.app.DalnetorAccount
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The account deletion that the confirm button of the account sheet launches (PromptLauncher 1):
 * sets [loadingState] once the account is deleted, [errorMessage] on a failure, and [deletedState]
 * (the busy flag) false at the end. [continuation] is the launch's, unused.
 */
public class AccountDeleteHandler(
  token: String,
  loadingState: MutableState<Boolean>,
  errorMessage: MutableState<String?>,
  deletedState: MutableState<Boolean>,
  @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

  private val token: String = token
  private val loadingState: MutableState<Boolean> = loadingState
  private val errorMessage: MutableState<String?> = errorMessage
  private val deletedState: MutableState<Boolean> = deletedState

  /**
   * Ignores the scope and delegates to run, so the handler can be passed wherever a suspend block
   * taking a CoroutineScope is expected.
   */
  override suspend fun invoke(scope: CoroutineScope) = run()

  public open suspend fun run() {
    try {
      val response: JSONObject
      try {
        response =
          withContext(
            context = Dispatchers.IO,
            block = {
              val requestStream: HttpURLConnection
              try {
                // Any exception while building the URL, configuring the connection or writing the
                // body becomes NetworkException, so the network message is shown.
                val requestUrl = URL(AuthApi.baseUrl + "/api/app/account/delete")
                requestStream = requestUrl.openConnection() as HttpURLConnection
                requestStream.setRequestMethod("POST")
                requestStream.setConnectTimeout(15000)
                requestStream.setReadTimeout(60000)
                requestStream.setRequestProperty("Authorization", "Bearer $token")
                requestStream.setRequestProperty("Content-Type", "application/json")
                requestStream.setDoOutput(true)
                // use closes the output stream after the {"confirm":"DELETE"} body is written.
                requestStream.outputStream.use { output ->
                  val requestJson = JSONObject().apply { put("confirm", "DELETE") }.toString()
                  output.write(requestJson.toByteArray(Charsets.UTF_8))
                }
              } catch (exception: Exception) {
                throw NetworkException()
              }
              val code =
                try {
                  // Fetching responseCode is where the connection waits for the server, so a
                  // failure here is also reported as a network error.
                  requestStream.responseCode
                } catch (exception: Exception) {
                  throw NetworkException()
                }
              val inputStream =
                if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                  requestStream.inputStream
                } else {
                  requestStream.errorStream
                }
              var responseJson = ""
              if (inputStream != null) {
                responseJson = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
              }
              val response1 = responseJson
              if (code !in 200..299) {
                // A non-2xx status such as 500 becomes "http_500" and is caught below as a server
                // error; a 2xx body that fails to parse turns into an empty JSONObject, which
                // later yields deleted = false.
                throw IllegalStateException("http_$code")
              }
              runCatching { JSONObject(response1) }.getOrDefault(defaultValue = JSONObject())
            },
          )
      } catch (exception2: NetworkException) {
        // Returning here still runs the outer finally.
        errorMessage.value = LocalizedStrings.getLocalizedString("account.err.net")
        return
      } catch (exception3: Exception) {
        errorMessage.value = LocalizedStrings.getLocalizedString("account.err.server")
        return
      }
      var deleted =
        try {
          // getBoolean throws when the key is absent or not boolean-like (it also accepts
          // "true"/"false" strings); that case counts as not deleted.
          response.getBoolean("deleted")
        } catch (exception4: Exception) {
          false
        }
      try {
        // Cleanup runs in order: sign out, clear AvatarSync preferences, delete the avatar, forget
        // life-map data. loadingState turns true only after all of these finish, so an exception
        // in any step leaves it false and shows the server or network message.
        if (deleted) {
          var deletedSub: String? = null
          // The subject is read before signOut runs and is then passed to LifeMapSync.forget only
          // if a profile existed.
          val profile = DalnetorAccount.getProfile()
          if (profile != null) {
            deletedSub = profile.subject
          }
          DalnetorAccount.signOut()
          // Preferences are cleared only when AvatarSync has an app context; otherwise this step
          // is skipped.
          if (AvatarSync.appContext != null) {
            AvatarSync.getPreferences().edit().clear().apply()
          }
          AvatarStorage.deleteAvatar(false)
          if (deletedSub != null) {
            LifeMapSync.forget(deletedSub)
          }
          loadingState.value = true
        } else {
          errorMessage.value = LocalizedStrings.getLocalizedString("account.err.server")
        }
      } catch (exception5: NetworkException) {
        errorMessage.value = LocalizedStrings.getLocalizedString("account.err.net")
      } catch (exception6: Exception) {
        errorMessage.value = LocalizedStrings.getLocalizedString("account.err.server")
      }
    } finally {
      // Runs after success, after either early return, and after any caught error.
      deletedState.value = false
    }
  }
}
