/*
 * Receives the answer and note actions from step notifications and writes them to
 * StepFollowupScheduler's log for the given day. An answer is parsed into a ChainStatus and
 * recorded. A note is read from the RemoteInput reply, stored on the day's entry, and echoed in a
 * quiet confirmation.
 */
package it.dalnetor.app.onboarding

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.LocalizedStrings
import app.onboarding.ChainStatus
import app.onboarding.StepFollowupScheduler

class StepActionReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        when (intent.action) {
            "it.dalnetor.app.STEP_ANSWER" -> {
                val day = intent.getStringExtra("day") ?: return
                // A missing or unknown status name makes valueOf throw, and runCatching turns that
                // into null so the intent is ignored.
                val result = runCatching {
                    ChainStatus.valueOf(intent.getStringExtra("r") ?: "")
                }.getOrNull() ?: return
                StepFollowupScheduler.recordStepAnswer(ctx, day, result)
            }
            "it.dalnetor.app.STEP_NOTE" -> {
                StepFollowupScheduler.init(ctx)
                val day = intent.getStringExtra("day") ?: return
                val text = RemoteInput.getResultsFromIntent(intent)
                    ?.getCharSequence("step_note")?.toString() ?: return
                StepFollowupScheduler.updateEntry({ it.copy(note = text) }, day)
                // The confirmation uses tag "step-reply" for the day and times out after 5
                // seconds.
                StepFollowupScheduler.postNotification(
                    StepFollowupScheduler.appContext, "step-reply", day,
                    StepFollowupScheduler.buildStepNotification(
                        StepFollowupScheduler.appContext,
                        LocalizedStrings.getLocalizedString("step.note") + ": " + text, quiet = true,
                    ).setTimeoutAfter(5_000).build(),
                )
            }
        }
    }
}
