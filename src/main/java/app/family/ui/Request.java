/*
 * Value holder pairing a list of spheres with a JSON body, with equality and hashing over both
 * fields.
 */
package app.family.ui;

import java.util.ArrayList;

public final class Request {
    public final org.json.JSONObject body;
    public final ArrayList spheres;

    public Request(ArrayList spheres, org.json.JSONObject body) {
        this.spheres = spheres;
        this.body = body;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Request) {
                Request that = (Request) other;
                // Both fields are dereferenced without a null check, so a Request built with a
                // null field throws here unless compared to itself.
                return spheres.equals(that.spheres)
                        && body.equals(that.body);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = spheres.hashCode();
        // Combines the two hashes as 31 times the spheres hash plus the body hash. For example,
        // hashes 2 and 5 give 67.
        return body.hashCode() + (result * 31);
    }

    @Override
    public final String toString() {
        return "Request(spheres=" + spheres + ", body=" + body + ")";
    }
}
