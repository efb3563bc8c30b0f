package com.melvodor.lobi.libnakamap.value;

/**
 * What a profile shows: its user.
 */
public class ProfileValue {
    private final UserValue mUser;

    public ProfileValue(UserValue user) {
        mUser = user;
    }

    public UserValue getUser() {
        return mUser;
    }
}
