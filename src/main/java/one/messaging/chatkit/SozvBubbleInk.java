/*
 * Picks text colors for chat bubbles and measures how readable a color is on a background.
 * onBubble chooses between two fixed inks by relative luminance. secondaryLine and ownMeta derive
 * dimmer variants by swapping the alpha byte. composite and contrastOn flatten a translucent ink
 * onto its background before comparing luminances.
 */
package one.messaging.chatkit;

/**
 * Bubble foreground colors and WCAG contrast helpers.
 */
public final class SozvBubbleInk {

    public static final SozvBubbleInk INSTANCE = new SozvBubbleInk();
    public static final double MIN_CONTRAST = 4.5;
    public static final int DARK = 0xff111111;
    public static final int LIGHT = 0xffffffff;
    public static final int PEER_DARK_SECONDARY = 0xffe3dcf7;
    public static final int SECONDARY_ALPHA = 190;
    public static final int OWN_META_ALPHA = 204;

    private SozvBubbleInk() {
    }

    public int onBubble(int bubbleColor) {
        // Example: 0xffffffff has every channel at 1.0, so its luminance is 1.0, above 0.5, and
        // DARK is returned; 0xff000000 gives 0 and LIGHT.
        return luminance(bubbleColor) > 0.5 ? DARK : LIGHT;
    }

    public int secondaryLine(boolean isOwn, boolean bubbleIsDark, int onBubble, boolean agentPendingPlaceholder) {
        // Checked before bubbleIsDark, so an own placeholder on a dark bubble still gets the faded
        // onBubble color instead of PEER_DARK_SECONDARY.
        if (isOwn && agentPendingPlaceholder) return withAlpha(onBubble, OWN_META_ALPHA);
        if (bubbleIsDark) return PEER_DARK_SECONDARY;
        return withAlpha(onBubble, SECONDARY_ALPHA);
    }

    public int ownMeta(int onBubble) {
        return withAlpha(onBubble, OWN_META_ALPHA);
    }

    public int withAlpha(int color, int alpha) {
        int clamped = kotlin.ranges.RangesKt.coerceIn(alpha, 0, 255);
        // Keeps only the RGB bits and substitutes the clamped alpha. For example, withAlpha(c,
        // 300) gives full alpha and withAlpha(c, -5) gives zero alpha.
        return (color & 0xffffff) | (clamped << 24);
    }

    public int composite(int foreground, int background) {
        double alpha = ((foreground >>> 24) & 0xff) / 255.0;
        int r = mix(alpha, foreground, background, 16);
        int g = mix(alpha, foreground, background, 8);
        int b = mix(alpha, foreground, background, 0);
        // The result always has full alpha. With foreground alpha 0, each channel equals the
        // background's.
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    public double contrastOn(int foreground, int background) {
        return contrast(composite(foreground, background), background);
    }

    public double contrast(int a, int b) {
        double l1 = luminance(a);
        double l2 = luminance(b);
        double lighter = Math.max(l1, l2);
        double darker = Math.min(l1, l2);
        // Worked example: white against black is (1.0 + 0.05) / (0 + 0.05) = 21, and two equal
        // colors give 1.
        return (lighter + 0.05) / (darker + 0.05);
    }

    public double luminance(int color) {
        return 0.2126 * linear(channel(color, 16))
                + 0.7152 * linear(channel(color, 8))
                + 0.0722 * linear(channel(color, 0));
    }

    private double channel(int color, int shift) {
        return ((color >>> shift) & 0xff) / 255.0;
    }

    private double linear(double value) {
        return value <= 0.04045 ? value / 12.92 : Math.pow((value + 0.055) / 1.055, 2.4);
    }

    private int mix(double alpha, int foreground, int background, int shift) {
        int fg = (foreground >>> shift) & 0xff;
        int bg = (background >>> shift) & 0xff;
        return kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(fg * alpha + bg * (1 - alpha)), 0, 255);
    }
}
