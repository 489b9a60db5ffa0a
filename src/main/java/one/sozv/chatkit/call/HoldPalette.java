/*
 * Holds a fixed set of colors, parsed once when the class is first initialized. They are exposed
 * both as package-private static fields and through getters on a single instance. Either route
 * gives the same values, because each getter only returns a static field.
 */
package one.sozv.chatkit.call;

import android.graphics.Color;

/**
 * Hold / switch / merge palette, returned as plain ARGB color ints.
 */
final class HoldPalette {
    public static final HoldPalette INSTANCE = new HoldPalette();

    // Held / switch accent.
    static final int heldTint = Color.parseColor("#FFD27A");
    /**
     * Eight hex digits put alpha first, so this is the heldTint color with a non-opaque alpha
     * byte. Color.parseColor accepts both the six-digit and the eight-digit form.
     */
    static final int heldTintBg = Color.parseColor("#2EFFD27A");

    // Surface and text chrome.
    static final int pillBg = Color.parseColor("#1FFFFFFF");
    static final int pillStroke = Color.parseColor("#33FFFFFF");
    static final int secondary = Color.parseColor("#B3FFFFFF");
    static final int scrim = Color.parseColor("#8C000000");

    // Merge accent.
    static final int merge = Color.parseColor("#2FA36B");

    // Decline accent.
    static final int decline = Color.parseColor("#E5484D");

    // Sheet surfaces.
    static final int sheetBg = Color.parseColor("#1C2333");
    static final int optionBg = Color.parseColor("#2C3449");
    static final int optionIconBg = Color.parseColor("#335990F5");
    static final int optionIcon = Color.parseColor("#9DB9FF");

    /**
     * Private, so INSTANCE is the only object. The getters need it only because they are instance
     * methods.
     */
    private HoldPalette() {}

    public final int getDecline() {
        return decline;
    }

    public final int getHeldTint() {
        return heldTint;
    }

    public final int getHeldTintBg() {
        return heldTintBg;
    }

    public final int getMerge() {
        return merge;
    }

    public final int getOptionBg() {
        return optionBg;
    }

    public final int getOptionIcon() {
        return optionIcon;
    }

    public final int getOptionIconBg() {
        return optionIconBg;
    }

    public final int getPillBg() {
        return pillBg;
    }

    public final int getPillStroke() {
        return pillStroke;
    }

    public final int getScrim() {
        return scrim;
    }

    public final int getSecondary() {
        return secondary;
    }

    public final int getSheetBg() {
        return sheetBg;
    }
}
