/*
 * Runs one of nine jobs, picked by kind, on whichever thread executes the task. The jobs are:
 * reporting a socket close to a VoiceSession, decoding picked image URIs into attachments, pumping
 * microphone audio into a pipe and a WAV file with level updates, delivering or cancelling an
 * activity result through a registry, forwarding an asset loader event, evaluating JavaScript in a
 * RustWebView, and two SozvAgentVoiceSession callbacks. The constructors only store an int value,
 * a target and a payload, and run casts them to the types its kind expects. Cases 1 and 2 hand
 * their results to a Handler instead of applying them here.
 */
package app.lira;

import app.ui.EmojiImageUtils;
import app.ui.MathUtils;
import app.views.AssetCallback;
import app.views.AssetLoader;
import app.invite.SyncRunner;
import app.onboarding.DictationController;
import app.onboarding.LevelUpdateTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import it.dalnetor.app.EvalCallback;
import it.dalnetor.app.RustWebView;

import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import one.sozv.chatkit.call.SozvTenantCallArgs;
import one.sozv.chatkit.voice.SozvAgentVoiceSession;
import one.sozv.chatkit.voice.SozvAgentVoiceSession$resolveWith$result$1;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run. Kinds 0 to 7 each have their own case, and every other value,
     * negative ones included, falls to the default branch.
     */
    public final int kind;
    public final int value;
    /**
     * Stored as Object and cast only inside run, so a target or payload of the wrong type for the
     * kind shows up as a ClassCastException when the task runs, not when it is built.
     */
    public final Object target;
    public final Object payload;

    public BackgroundTask(int value, Object target, Object payload, int kind) {
        this.kind = kind;
        this.value = value;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always kind 6. The string is the script to evaluate, and i is the callback id handed to
     * EvalCallback.
     */
    public BackgroundTask(RustWebView rustWebView, String str, int i) {
        this.kind = 6;
        this.target = rustWebView;
        this.payload = str;
        this.value = i;
    }

    /**
     * Stores the same four fields as the first constructor. Only the parameter order differs:
     * value comes first there and target comes first here.
     */
    public BackgroundTask(Object target, int value, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Every case runs inside this try. That lets checked exceptions, such as
        // InterruptedException from Thread.sleep or IOException from the file write, leave a
        // Runnable method that declares none.
        try {
            switch (this.kind) {
                case 0: {
                    VoiceSession session = (VoiceSession) this.target;
                    // For example, value 1000 with payload "bye" gives "ws closing 1000 bye",
                    // which is passed to fallBack with true.
                    String message = "ws closing " + this.value + " " + ((String) this.payload);
                    kotlin.Lazy lazyInstance = VoiceSession.lazyInstance;
                    session.fallBack(message, true);
                    return;
                }
                case 1: {
                    List<Uri> list = (List) this.target;
                    // Never below 1. Value 0 or -3 becomes 1, and value 5 stays 5.
                    int max = Math.max(this.value, 1);
                    Context context = (Context) this.payload;
                    Iterable<Uri> items = U5.n_2.b0(list, max);
                    ArrayList arrayList = new ArrayList();
                    for (Uri uri : items) {
                        Bitmap bitmap = AttachmentUiKt.decodeBitmap(context, uri);
                        LocalAttachment attachment;
                        // Only URIs that decode to a bitmap become attachments. Undecodable URIs
                        // are dropped without an error, and a null file name falls back to
                        // photo.jpg.
                        if (bitmap != null) {
                            String name = AttachmentUiKt.fileName(context, uri);
                            if (name == null) {
                                name = "photo.jpg";
                            }
                            attachment = EmojiImageUtils.createAttachment(name, bitmap);
                        } else {
                            attachment = null;
                        }
                        if (attachment != null) {
                            arrayList.add(attachment);
                        }
                    }
                    // The list, which may be empty, goes to the main thread wrapped in SyncRunner
                    // kind 2.
                    new Handler(Looper.getMainLooper()).post(new SyncRunner(2, arrayList));
                    return;
                }
                case 2: {
                    int bufferSize = this.value;
                    DictationController dictationController = (DictationController) this.target;
                    AudioRecord audioRecord = (AudioRecord) this.payload;
                    // value is the read size in bytes. The buffer is allocated once and reused for
                    // every read, and a negative value fails here with NegativeArraySizeException.
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        // recording is checked before every read, and the loop only ends when it
                        // is false.
                        if (dictationController.recording) {
                            int read = audioRecord.read(buffer, 0, bufferSize);
                            // A zero or negative read (AudioRecord reports errors as negative
                            // codes) writes nothing. The 20 ms pause is taken only while recording
                            // is still on, so a stop exits without that delay.
                            if (read <= 0) {
                                if (dictationController.recording) {
                                    Thread.sleep(20L);
                                }
                            } else {
                                Object unit;
                                // A failing pipe write is captured as a Kotlin failure result
                                // instead of ending the loop, and a null pipe gives null.
                                try {
                                    OutputStream outputStream = dictationController.pipeOut;
                                    if (outputStream != null) {
                                        outputStream.write(buffer, 0, read);
                                        unit = kotlin.Unit.INSTANCE;
                                    } else {
                                        unit = null;
                                    }
                                } catch (Throwable th) {
                                    unit = kotlin.ResultKt.createFailure(th);
                                }
                                // When T5.k.a returns non-null for that outcome, pipeOut is
                                // cleared, so later chunks skip the pipe while the WAV file keeps
                                // receiving data.
                                if (T5.k.a(unit) != null) {
                                    dictationController.pipeOut = null;
                                }
                                // Locks the controller so the file write and the bytesWritten
                                // increment happen together, with respect to any other block that
                                // locks the same controller.
                                synchronized (dictationController) {
                                    RandomAccessFile wavFile = dictationController.wavFile;
                                    if (wavFile != null) {
                                        wavFile.write(buffer, 0, read);
                                    }
                                    // Counts every byte read, even when wavFile is null.
                                    dictationController.bytesWritten += read;
                                }
                                // Sum of squared 16-bit little-endian samples, for the RMS level.
                                double sum = 0.0d;
                                // Reads bytes in pairs while a full pair remains, so a trailing
                                // odd byte is ignored. With read 5, the indices used are 0 and 2.
                                for (int i = 0; i + 1 < read; i += 2) {
                                    double sample = ((short) ((buffer[i] & 255) | (buffer[i + 1] << 8))) / 32768.0d;
                                    sum += sample * sample;
                                }
                                int samples = read / 2;
                                // A 1-byte read gives 0 samples. Raising it to 1 avoids dividing
                                // by zero, and since the sum is 0 the level is 0.
                                if (samples < 1) {
                                    samples = 1;
                                }
                                // RMS scaled by 8, then clamped. A steady amplitude of 0.05 gives
                                // 0.4, and two samples 0 and 0.5 give sqrt(0.125) × 8 ≈ 2.83,
                                // clamped to 1.
                                float level = MathUtils.coerceIn((float) (Math.sqrt(sum / samples) * 8), 0.0F, 1.0F);
                                // One LevelUpdateTask is posted per non-empty read.
                                dictationController.handler.post(new LevelUpdateTask(dictationController, level));
                            }
                        } else {
                            return;
                        }
                    }
                }
                case 3: {
                    f.i_2 registry = (c.j) this.target;
                    int requestCode = this.value;
                    // Only the o_3 field of the payload is delivered, cast to Serializable.
                    Serializable serializable = (Serializable) ((a5.c_2) this.payload).o_3;
                    String key = (String) registry.a.get(requestCode);
                    // A request code with no key in registry.a is ignored.
                    if (key != null) {
                        f.e_2 entry = (f.e_2) registry.e.get(key);
                        if ((entry != null ? entry.a : null) != null) {
                            f.b_2 callback = entry.a;
                            // With a non-null callback, it is invoked only when removing the key
                            // from registry.d reports a removal. Otherwise nothing is delivered
                            // and nothing is stored.
                            if (registry.d.remove(key)) {
                                callback.e(serializable);
                                return;
                            }
                            return;
                        }
                        // Without a callback, the key is removed from registry.g and the result is
                        // kept in registry.f_3 under that key.
                        registry.g.remove(key);
                        registry.f_3.put(key, serializable);
                        return;
                    }
                    return;
                }
                case 4: {
                    f.i_2 registry = (c.j) this.target;
                    // Reports the SendIntentException as Activity.RESULT_CANCELED,
                    // with the androidx intent-sender-request action.
                    registry.a(this.value, Activity.RESULT_CANCELED, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload));
                    return;
                }
                case 5: {
                    AssetLoader assetLoader = (AssetLoader) this.target;
                    ((AssetCallback) assetLoader.callback).onEvent(this.value, this.payload);
                    return;
                }
                case 6: {
                    RustWebView rustWebView = (RustWebView) this.target;
                    String script = (String) this.payload;
                    int callbackId = this.value;
                    int counter = RustWebView.counter;
                    // Each evaluation gets a fresh EvalCallback that pairs this web view with the
                    // callback id.
                    rustWebView.evaluateJavascript(script, new EvalCallback(rustWebView, callbackId));
                    return;
                }
                case 7:
                    // Passes value, target and payload in that order as the int, the session and
                    // the JSON object.
                    SozvAgentVoiceSession.onStartAckFor(this.value, (SozvAgentVoiceSession) this.target, (org.json.JSONObject) this.payload);
                    return;
                default:
                    // Reached for every kind outside 0 to 7, and always treats the payload as
                    // SozvTenantCallArgs.
                    SozvAgentVoiceSession$resolveWith$result$1.b(this.value, (SozvAgentVoiceSession) this.target, (SozvTenantCallArgs) this.payload);
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw statement only satisfies Java's flow analysis,
            // and the original Throwable, checked or not, propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from run() without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
