package one.sozv.chatkit.call;

import android.os.SystemClock;

/**
 * Peak of the microphone's most recent frames (0..1); the hand-off
 * between threads is a pair of volatile fields.
 */
public final class NativeMicLevel {
    private static final long FRESH_MS = 1000L;

    public static final NativeMicLevel INSTANCE = new NativeMicLevel();

    private static volatile double peak = 0.0;
    private static volatile long updatedAtMs = 0L;

    private NativeMicLevel() {
    }

    /** Folds the RMS of one captured 16-bit little-endian PCM frame into the running peak. */
    public static void onSamples(byte[] bytes, int bytesPerSample) {
        // Only 16-bit samples are handled. Other widths and frames shorter than one sample are
        // ignored and leave the level unchanged.
        if (bytes == null || bytes.length < 2 || bytesPerSample != 2) {
            return;
        }

        double sum = 0.0;
        int count = 0;
        int i = 0;
        while (i + 1 < bytes.length) {
            // Little-endian: the high byte is sign-extended and the low byte masked, so bytes
            // 0x00, 0x80 give -32768.
            int sample = (short) (((int) bytes[i + 1] << 8) | (int) (bytes[i] & 0xff));
            sum += (double) sample * (double) sample;
            count++;
            i += 2;
        }

        if (count == 0) {
            return;
        }

        // Dividing by 32768 maps full scale to 1.0; a constant sample of 16384 gives 0.5.
        double rms = Math.sqrt(sum / (double) count) / 32768.0;
        long now = SystemClock.elapsedRealtime();
        // Frames within 300 ms keep the highest RMS, and after a longer gap the old peak is
        // dropped.
        peak = (now - updatedAtMs) <= 300L ? Math.max(peak, rms) : rms;
        updatedAtMs = now;
    }

    /** Returns the recent level and resets it; 0 when the last frame is stale. */
    public static double take() {
        // A level older than one second reads as 0 but is not cleared here.
        if ((SystemClock.elapsedRealtime() - updatedAtMs) > FRESH_MS) {
            return 0.0;
        }

        double value = peak;
        peak = 0.0;
        return value;
    }
}
