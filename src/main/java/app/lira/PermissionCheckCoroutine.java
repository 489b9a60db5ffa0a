package app.lira;

import app.onboarding.SpeechPlayer;


import android.content.Context;
import android.speech.tts.TextToSpeech;

public final class PermissionCheckCoroutine extends a6.i_2 implements h6.e_2 {

    public final VoiceSession session;

    public final Context context;

    public final d.g_2 launcher;

    public PermissionCheckCoroutine(VoiceSession voiceSession, Y5.d_2 continuation, Context context, d.g_2 launcher) {
        super(2, continuation);
        this.session = voiceSession;
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new PermissionCheckCoroutine(this.session, continuation, this.context, this.launcher);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PermissionCheckCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        T5.o_2 unit = T5.o_2.a;
        VoiceSession voiceSession = this.session;
        // With no session there is nothing to start, so the body returns at once.
        if (voiceSession == null) {
            return unit;
        }
        TextToSpeech textToSpeech = SpeechPlayer.speak;
        // Speech playback is shut down before the session starts or the permission prompt appears.
        SpeechPlayer.shutdown();
        Context context = this.context;
        // When the RECORD_AUDIO check returns 0, the session starts in the foreground. Otherwise
        // only the permission request is launched, and the session is not started here.
        if (u1.b_2.a(context, "android.permission.RECORD_AUDIO") == 0) {
            LiraCallManager.startForeground(context, voiceSession);
        } else {
            this.launcher.a("android.permission.RECORD_AUDIO");
        }
        return unit;
    }
}
