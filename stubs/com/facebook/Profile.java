// Stand-in for the Facebook SDK (com.facebook): the signed-in account's public profile.
package com.facebook;

/**
 * Unlike the SDK's Profile, this one drops the first, middle and last names and the link it is
 * given.
 */
public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String firstName, String middleName, String lastName, String name, android.net.Uri linkUri) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
