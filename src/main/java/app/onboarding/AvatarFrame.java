/*
 * Immutable value holding an avatar crop's zoom factor and pan offset, compared by value.
 */
package app.onboarding;

/**
 * Avatar crop state: [zoom] factor and [dx]/[dy] pan offset.
 */
public final class AvatarFrame {
    public final float zoom;
    public final float dx;
    public final float dy;

    public AvatarFrame() {
        // The default frame is zoom 1 with no offset.
        this(1.0f, 0.0f, 0.0f);
    }

    public AvatarFrame(float zoom, float dx, float dy) {
        this.zoom = zoom;
        this.dx = dx;
        this.dy = dy;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AvatarFrame)) return false;
        AvatarFrame f = (AvatarFrame) other;
        // Float.compare makes NaN equal to NaN and makes 0.0f differ from -0.0f, which matches the
        // Float.hashCode values used in hashCode.
        return Float.compare(zoom, f.zoom) == 0
                && Float.compare(dx, f.dx) == 0
                && Float.compare(dy, f.dy) == 0;
    }

    @Override public int hashCode() {
        int h = Float.hashCode(zoom);
        h = h * 31 + Float.hashCode(dx);
        return h * 31 + Float.hashCode(dy);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AvatarFrame(zoom=").append(zoom);
        sb.append(", dx=").append(dx);
        sb.append(", dy=").append(dy).append(')');
        return sb.toString();
    }
}
