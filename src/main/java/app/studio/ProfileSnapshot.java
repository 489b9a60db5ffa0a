/*
 * Value holder pairing a profile with its listings and unlisted lists, with equality and hashing
 * over all three fields.
 */
package app.studio;

import java.util.ArrayList;

public final class ProfileSnapshot {
    public final Profile profile;
    public final ArrayList listings;
    public final ArrayList unlisted;

    public ProfileSnapshot(Profile profile, ArrayList listings, ArrayList unlisted) {
        this.profile = profile;
        this.listings = listings;
        this.unlisted = unlisted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ProfileSnapshot) {
            ProfileSnapshot profileSnapshot = (ProfileSnapshot) obj;
            // All three fields must be non-null, since both equals and hashCode call methods on
            // them.
            if (this.profile.equals(profileSnapshot.profile) && this.listings.equals(profileSnapshot.listings) && this.unlisted.equals(profileSnapshot.unlisted)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: field hashes 1, 2 and 3 give 3 + (1 * 31 + 2) * 31 = 1026.
        return this.unlisted.hashCode() + (this.profile.hashCode() * 31 + this.listings.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        // The printed label is Me, not the class name.
        return "Me(profile=" + this.profile + ", listings=" + this.listings + ", unlisted=" + this.unlisted + ")";
    }
}
