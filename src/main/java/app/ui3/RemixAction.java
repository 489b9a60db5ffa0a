/*
 * Click handler for the remix action. When nothing is in progress, it takes one of two routes. If
 * there are no Actions and appIsThere is false, it marks the shared busy state and launches a
 * RemixCoroutine in the given scope. Otherwise it hands the prompt, state holders and actions to
 * ShareSheet.handleShareResult.
 */
package app.ui3;

import android.content.Context;

import app.family.ui.Actions;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class RemixAction implements Function0 {
    public final Actions actions;
    public final boolean appIsThere;
    public final Context context;
    public final MutableState errorState;
    public final MutableState onDone;
    public final String prompt;
    public final MutableState resultState;
    public final CoroutineScope scope;
    public final VibeManifest vibe;
    public final MutableState busy;

    public RemixAction(Actions actions, boolean appIsThere, CoroutineScope coroutineScope, MutableState mutableState, Context context, String str, MutableState mutableState2, MutableState mutableState3, VibeManifest vibeManifest, MutableState mutableState4) {
        this.actions = actions;
        this.appIsThere = appIsThere;
        this.scope = coroutineScope;
        this.busy = mutableState;
        this.context = context;
        this.prompt = str;
        this.resultState = mutableState2;
        this.onDone = mutableState3;
        this.vibe = vibeManifest;
        this.errorState = mutableState4;
    }

    @Override
    public final Object invoke() {
        // busy guards against repeated taps: while it is true, invoking does nothing.
        if (!((Boolean) this.busy.getValue()).booleanValue()) {
            if (this.actions == null && !this.appIsThere) {
                // busy is set before launching so a second tap during the launch is ignored. The
                // coroutine receives the same busy state.
                this.busy.setValue(Boolean.TRUE);
                RemixCoroutine remixCoroutine = new RemixCoroutine(this.vibe, this.busy, this.errorState, this.appIsThere, this.context, this.prompt, this.resultState, this.onDone, null);
                // Launches with the default start mode and adds no extra context to the scope's
                // own.
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, remixCoroutine);
            } else {
                // This route runs without setting busy.
                ShareSheet.handleShareResult(this.appIsThere, this.context, this.prompt, this.resultState, this.onDone, this.actions);
            }
        }
        return Unit.INSTANCE;
    }
}
