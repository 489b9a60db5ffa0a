/*
 * Holds a build's manifest JSON, its files map and an int named freeLeft as an immutable value,
 * with equality, hashing and a text form over all three fields.
 */
package app.family.ui;

import org.json.JSONObject;


import java.util.LinkedHashMap;

public final class BuildResult {
    public final JSONObject manifest;
    public final LinkedHashMap files;
    public final int freeLeft;

    public BuildResult(JSONObject manifest, LinkedHashMap files, int freeLeft) {
        this.manifest = manifest;
        this.files = files;
        this.freeLeft = freeLeft;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BuildResult)) {
            return false;
        }
        BuildResult other = (BuildResult) obj;
        return this.manifest.equals(other.manifest) && this.files.equals(other.files) && this.freeLeft == other.freeLeft;
    }

    @Override
    public final int hashCode() {
        // Folds the three hashes in the order manifest, files, freeLeft. With a manifest hash of
        // 1, a files hash of 2 and freeLeft 3, the result is (1*31 + 2)*31 + 3 = 1026.
        return Integer.hashCode(this.freeLeft) + ((this.files.hashCode() + (this.manifest.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BuildResult(manifest=");
        sb.append(this.manifest);
        sb.append(", files=");
        sb.append(this.files);
        sb.append(", freeLeft=");
        return sb.append(this.freeLeft).append(')').toString();
    }
}
