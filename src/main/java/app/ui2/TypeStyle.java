/*
 * Value holder for a text style's size, weight and tracking, with equality, hashing and a readable
 * string all built from those three fields.
 */
package app.ui2;

public final class TypeStyle {
    public final int weight;
    public final float size;
    public final float tracking;

    public TypeStyle(float f, int i, float f1) {
        this.size = f;
        this.weight = i;
        this.tracking = f1;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TypeStyle) {
                TypeStyle textStyle = (TypeStyle) obj;
                // The floats are compared with Float.compare, so NaN equals NaN and 0.0 differs
                // from -0.0, which keeps equals consistent with hashCode.
                if (Float.compare(this.size, textStyle.size) == 0 && this.weight == textStyle.weight && Float.compare(this.tracking, textStyle.tracking) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the fields as (hash(size) * 31 + weight) * 31 + hash(tracking).
        return Float.hashCode(this.tracking) + (Integer.hashCode(this.weight) + Float.hashCode(this.size) * 31) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return new StringBuilder("DalnetorTypeStyle(size=").append(this.size).append(", weight=").append(this.weight).append(", tracking=").append(this.tracking).append(')').toString();
    }
}
