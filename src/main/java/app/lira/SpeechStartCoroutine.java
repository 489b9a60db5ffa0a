package app.lira;

import app.onboarding.SpeechPlayer;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import O3.j4_2;

/**
 * Initializes speech output, then either starts voice recognition or asks for the microphone
 * permission.
 */
public final class SpeechStartCoroutine extends a6.i_2 implements h6.e_2 {
    public final Context context;
    public final VoiceSession recognizer;
    public final d.g_2 permissionLauncher;

    public SpeechStartCoroutine(VoiceSession voiceSession, Y5.d_2 continuation, Context context, d.g_2 launcher) {
        super(2, continuation);
        this.context = context;
        this.recognizer = voiceSession;
        this.permissionLauncher = launcher;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        VoiceSession voiceSession = this.recognizer;
        d.g_2 launcher = this.permissionLauncher;
        return new SpeechStartCoroutine(voiceSession, continuation, this.context, launcher);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SpeechStartCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(obj);
        TextToSpeech tts = SpeechPlayer.tts;
        // Runs before the permission check, so speech output is initialized in both branches.
        SpeechPlayer.initialize();
        // When this returns 0 for RECORD_AUDIO the recognizer starts at once; otherwise only the
        // permission request is launched, and nothing here starts recognition afterwards.
        if (u1.b_2.a(this.context, "android.permission.RECORD_AUDIO") == 0) {
            this.recognizer.start();
        } else {
            this.permissionLauncher.a("android.permission.RECORD_AUDIO");
        }
        return T5.o_2.a;
    }
}
