/*
 * Immutable record for one sphere: an id, a display order, name and description maps, a wheel
 * string, two sc strings and a foundation flag. Equality and hashing use every field, so two
 * spheres differ if any string, map entry or flag differs. order is the value that
 * SortComparator's default kind sorts on.
 */
package app.onboarding;

import java.util.Map;

public final class Sphere2 {
    public final String id;
    public final int order;
    public final Map<String, String> name;
    public final Map<String, String> description;
    public final String wheel;
    public final String sc;
    public final String sc2;
    public final boolean foundation;

    public Sphere2(String id, int order, Map name, Map description,
                    String wheel, String sc, String sc2, boolean foundation) {
        this.id = id;
        this.order = order;
        this.name = name;
        this.description = description;
        this.wheel = wheel;
        this.sc = sc;
        this.sc2 = sc2;
        this.foundation = foundation;
    }

    public Map getNameMap() {
        // Returns the same name map, typed as a raw Map.
        return (Map) name;
    }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Sphere2)) return false;
        Sphere2 s = (Sphere2) other;
        // Every reference field must be non-null, because equals and hashCode are called on each
        // one; a null field throws NullPointerException.
        return id.equals(s.id) && order == s.order && name.equals(s.name)
                && description.equals(s.description) && wheel.equals(s.wheel)
                && sc.equals(s.sc) && sc2.equals(s.sc2)
                && foundation == s.foundation;
    }

    @Override public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, in the same field order as
        // equals; int overflow simply wraps.
        int h = id.hashCode();
        h = h * 31 + order;
        h = h * 31 + name.hashCode();
        h = h * 31 + description.hashCode();
        h = h * 31 + wheel.hashCode();
        h = h * 31 + sc.hashCode();
        h = h * 31 + sc2.hashCode();
        return h * 31 + Boolean.hashCode(foundation);
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text starts with Sphere( and labels the description field as desc.
        sb.append("Sphere(id=").append(id).append(", order=").append(order);
        sb.append(", name=").append(name);
        sb.append(", desc=").append(description);
        sb.append(", wheel=").append(wheel);
        sb.append(", sc=").append(sc);
        sb.append(", sc2=").append(sc2);
        sb.append(", foundation=").append(foundation).append(')');
        return sb.toString();
    }
}
