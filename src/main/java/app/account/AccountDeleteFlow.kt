package app.account

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.ui.finishSignIn
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Requests a session for [body] on the IO dispatcher and passes it to [finishSignIn]. */
public class AccountDeleteFlow(
  body: org.json.JSONObject,
  loading: MutableState<String>,
  activity: Activity,
  marker: MutableState<Session?>,
  errorState: MutableState<LoginStep>,
) {

  private val body: org.json.JSONObject = body
  private val loading: MutableState<String> = loading
  private val activity: Activity = activity
  private val marker: MutableState<Session?> = marker
  private val errorState: MutableState<LoginStep> = errorState

  public open suspend fun run(): Unit {
    val session: Session =
      try {
        // The handshake runs on the IO dispatcher so the network call stays off the caller's
        // dispatcher.
        withContext(
          context = Dispatchers.IO,
          block = { DalnetorAccount.login(body) },
        )
      } catch (apiException: ApiException) {
        // Only "wrong_code" clears the loading text. Every ApiException is rethrown either way.
        if (apiException.code == "wrong_code") {
          this.loading.value = ""
        }
        throw apiException
      }
    finishSignIn(activity, marker, errorState, session)
  }
}
