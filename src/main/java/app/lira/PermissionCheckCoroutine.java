/*
 * Coroutine body that stops any speech playback and then either starts the voice session in the
 * foreground or asks for microphone permission. invoke builds a fresh instance through create and
 * runs invokeSuspend once. That run never returns COROUTINE_SUSPENDED, so it ends in a single
 * pass.
 */
package app.lira;

import android.content.pm.PackageManager;
import app.onboarding.SpeechPlayer;


import android.content.Context;
import android.speech.tts.TextToSpeech;

public final class PermissionCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final VoiceSession session;

    public final Context context;

    public final androidx.activity.result.ActivityResultLauncher<String> launcher;

    public PermissionCheckCoroutine(VoiceSession voiceSession, kotlin.coroutines.Continuation continuation, Context context, androidx.activity.result.ActivityResultLauncher<String> launcher) {
        super(2, continuation);
        this.session = voiceSession;
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PermissionCheckCoroutine(this.session, continuation, this.context, this.launcher);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is created on each call, so the scope argument is dropped and only the
        // captured session, context and launcher carry over.
        return ((PermissionCheckCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        VoiceSession voiceSession = this.session;
        // A null session returns at once, before SpeechPlayer is shut down, so playback keeps
        // going in that case.
        if (voiceSession == null) {
            return unit;
        }
        TextToSpeech textToSpeech = SpeechPlayer.tts;
        // SpeechPlayer is shut down before the permission check, so text-to-speech stops on both
        // the start path and the permission-request path.
        SpeechPlayer.shutdown();
        Context context = this.context;
        // When RECORD_AUDIO is granted, the session starts in the foreground. Otherwise
        // only the permission request is launched, and the session is not started here.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            LiraCallManager.INSTANCE.startForeground(context, voiceSession);
        } else {
            this.launcher.launch("android.permission.RECORD_AUDIO");
        }
        return unit;
    }
}
