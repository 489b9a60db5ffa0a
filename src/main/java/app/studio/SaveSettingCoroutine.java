/*
 * Coroutine body that sends a report through StoreApi.reportVibe. It uses the captured key and
 * value, with the current text of a Compose text state as the comment. The text is read and
 * trimmed when the body runs, not when the coroutine is built, so later edits are included.
 * Success yields Unit and any error becomes a failure; ResultBox boxes both.
 */
package app.studio;


import android.content.Context;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveSettingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $key;
    public final androidx.compose.runtime.MutableState $textState;
    public final String $value;
    public Object scope;

    /**
     * Parameter order differs from the field order: the text state comes first and the key and
     * value last.
     */
    public SaveSettingCoroutine(androidx.compose.runtime.MutableState textState, Continuation continuation, String key, String value) {
        super(2, continuation);
        this.$key = key;
        this.$value = value;
        this.$textState = textState;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        SaveSettingCoroutine saveSettingCoroutine = new SaveSettingCoroutine(this.$textState, continuation, this.$key, this.$value);
        saveSettingCoroutine.scope = scopeArg;
        return saveSettingCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((SaveSettingCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            Context context = StoreApi.appContext;
            String key = this.$key;
            String value = this.$value;
            // For example, "  hi " is sent as "hi", while a text of only spaces trims to empty.
            // The state must hold a String; any other value fails the cast inside the try and
            // comes back as a failure.
            String trim = kotlin.text.StringsKt.trim((CharSequence) (String) this.$textState.getValue()).toString();
            // An empty comment is sent as null
            StoreApi.reportVibe(key, value, trim.length() == 0 ? null : trim);
            outcome = Unit.INSTANCE;
        } catch (Throwable error) {
            outcome = kotlin.ResultKt.createFailure(error);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
