/*
 * A no-argument callable whose action is fixed at construction by code. The first constructor
 * always selects code 0, and the second takes any code. Code 0 opens the dialer, 1 shares
 * localized text through a chooser, 2 and 3 record the step named by argument as done, and any
 * other code opens a web page. Every branch returns Unit.
 */
package app.call

import app.ui.LocalizedStrings
import app.ui.recordStepTaken
import app.onboarding.AppLanguage
import app.onboarding.ChainStatus
import app.onboarding.StepFollowupScheduler

import android.content.Context
import android.content.Intent
import android.net.Uri

class ExternalActions : () -> Any {

    /**
     * The marker is not stored.
     */
    constructor(marker: Any?, context: Context, argument: String) {
        this.code = 0
        this.context = context
        this.argument = argument
    }

    constructor(context: Context, argument: String, code: Int) {
        this.code = code
        this.context = context
        this.argument = argument
    }

    override fun invoke(): Any {
        when (code) {
            0 -> {
                // Open the dialer with only the digits and '+' of the number
                runCatching {
                    // Example: "+7 (900) 123-45-67" becomes "+79001234567". runCatching swallows a
                    // failure to start the activity, such as when no dialer is installed.
                    val digits = argument.filter { it.isDigit() || it == '+' }
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$digits")))
                }
            }
            1 -> {
                // Share the invite text
                val text = LocalizedStrings.getLocalizedString(
                    "\u0417\u043e\u0432\u0443 \u0442\u0435\u0431\u044f \u0432 \u043d\u0430\u0448\u0443 \u0441\u0435\u043c\u044c\u044e \u0432 Hearthly: {0}",
                    argument,
                )
                // Not wrapped in runCatching, so a failure to start the chooser reaches the
                // caller.
                context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text),
                        null,
                    ),
                )
            }
            2 -> {
                // Skip the invite step
                StepFollowupScheduler.init(context)
                // The scheduler is initialised before its log is read. recordStepTaken runs only
                // when the log has no entry for argument, and this check happens before
                // recordStepAnswer runs.
                val existing = StepFollowupScheduler.loadLog()[argument]
                if (existing == null) recordStepTaken()
                StepFollowupScheduler.recordStepAnswer(context, argument, ChainStatus.done, 24)
            }
            // Unlike code 2, this branch neither initialises the scheduler nor calls
            // recordStepTaken.
            3 -> {
                // Mark the invite step done
                StepFollowupScheduler.recordStepAnswer(context, argument, ChainStatus.done, 24)
            }
            else -> {
                // Open the web page [argument] in the app language
                runCatching {
                    val lang = AppLanguage.resolveLanguage()
                    // Russian uses the root path, and every other language gets "/en".
                    // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the view.
                    val prefix = if (lang == "ru") "" else "/en"
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://hearthly.example$prefix/$argument"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
        return Unit
    }

    /**
     * Holds the phone number, share parameter, step key or page path, depending on code.
     */
    val argument: String
    val code: Int

    val context: Context
}
