package app.account

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.ui.finishSignIn
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The code step's login: requests a session for [body] on the IO dispatcher and passes it to [finishSignIn]. */
public class AccountDeleteFlow(
  body: org.json.JSONObject,
  code: MutableState<String>,
  activity: Activity?,
  pending: MutableState<Session?>,
  stage: MutableState<LoginStep>,
) {

  private val body: org.json.JSONObject = body
  private val code: MutableState<String> = code
  private val activity: Activity? = activity
  private val pending: MutableState<Session?> = pending
  private val stage: MutableState<LoginStep> = stage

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
        // Only "wrong_code" clears the typed code. Every ApiException is rethrown either way.
        if (apiException.code == "wrong_code") {
          this.code.value = ""
        }
        throw apiException
      }
    finishSignIn(activity, pending, stage, session)
  }
}
