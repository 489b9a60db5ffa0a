package app.lira;

import android.content.pm.PackageManager;
import app.onboarding.SpeechPlayer;

import android.content.Context;
import android.speech.tts.TextToSpeech;


/**
 * Shuts speech output down, then either starts voice recognition or asks for the microphone
 * permission.
 */
public final class SpeechStartCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final VoiceSession recognizer;
    public final androidx.activity.result.ActivityResultLauncher permissionLauncher;

    public SpeechStartCoroutine(VoiceSession voiceSession, kotlin.coroutines.Continuation continuation, Context context, androidx.activity.result.ActivityResultLauncher launcher) {
        super(2, continuation);
        this.context = context;
        this.recognizer = voiceSession;
        this.permissionLauncher = launcher;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        VoiceSession voiceSession = this.recognizer;
        androidx.activity.result.ActivityResultLauncher launcher = this.permissionLauncher;
        return new SpeechStartCoroutine(voiceSession, continuation, this.context, launcher);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SpeechStartCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        TextToSpeech tts = SpeechPlayer.tts;
        // Speech playback is shut down before recognition starts or the permission prompt appears.
        SpeechPlayer.shutdown();
        // When RECORD_AUDIO is granted the recognizer starts at once; otherwise only the
        // permission request is launched, and nothing here starts recognition afterwards.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            this.recognizer.start();
        } else {
            this.permissionLauncher.launch("android.permission.RECORD_AUDIO");
        }
        return kotlin.Unit.INSTANCE;
    }
}
