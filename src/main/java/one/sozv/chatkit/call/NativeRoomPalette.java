/*
 * A singleton holding two parallel four-colour tables, one for tiles and one for waves. tile and
 * wave each turn an integer kind into a colour by clamping negatives to 0 and wrapping the result
 * modulo the table length.
 */
package one.sozv.chatkit.call;

import android.graphics.Color;

public final class NativeRoomPalette {
    public static final NativeRoomPalette INSTANCE = new NativeRoomPalette();

    /**
     * Parsed once at class load; Color.parseColor throws on a malformed string, which would fail
     * class initialisation.
     */
    private static final int[] tiles = new int[]{
        Color.parseColor("#2F7AD8"),
        Color.parseColor("#8A5CC7"),
        Color.parseColor("#2E6B72"),
        Color.parseColor("#B4567F")
    };
    private static final int[] wave = new int[]{
        Color.parseColor("#D8E46A"),
        Color.parseColor("#7FD4FF"),
        Color.parseColor("#F0A6FF"),
        Color.parseColor("#FFB27A")
    };

    /** Mic level treated as speaking. */
    public static final double SPEAKING_LEVEL = 0.3;

    /**
     * Private, so INSTANCE is the only object.
     */
    private NativeRoomPalette() {
    }

    public final int tile(int kind) {
        // The clamp matters because Java's % keeps the sign of the left operand: -3 % 4 is -3, an
        // invalid index. With the clamp, kind -3 gives index 0, and kind 5 gives 5 % 4 = 1, the
        // second colour.
        int i = kind < 0 ? 0 : kind;
        return tiles[i % tiles.length];
    }

    public final int wave(int kind) {
        int i = kind < 0 ? 0 : kind;
        return wave[i % wave.length];
    }
}
