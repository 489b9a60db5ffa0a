/*
 * Immutable value holding an id, a manifest string and a map of files, with equality, hash and
 * text form built from all three.
 */
package app.ui3;

import java.util.LinkedHashMap;

public final class Item {
    public final LinkedHashMap files;
    public final String id;
    public final String manifest;

    public Item(String str, String str2, LinkedHashMap linkedHashMap) {
        this.id = str;
        this.manifest = str2;
        this.files = linkedHashMap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return false;
        }
        Item item = (Item) obj;
        // The file maps are compared by content, so two items with equal ids, manifests and equal
        // map entries match even if the maps are different objects.
        return this.id.equals(item.id) && this.manifest.equals(item.manifest) && this.files.equals(item.files);
    }

    @Override
    public final int hashCode() {
        // Hash is (h(id)*31 + h(manifest))*31 + h(files).
        return this.files.hashCode() + (this.id.hashCode() * 31 + this.manifest.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "Item(id=" + this.id + ", manifest=" + this.manifest + ", files=" + this.files + ")";
    }
}
