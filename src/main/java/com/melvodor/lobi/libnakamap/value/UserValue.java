/*
 * Holds a user's fields, fixed at construction, and moves them between Android components as a
 * Parcel. writeToParcel and CREATOR must keep the same order: five strings, then an int for the
 * default flag, then the app's name. A field added on one side needs the same slot on the other.
 * The app travels as its name only, and null stands for no app.
 */
package com.melvodor.lobi.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server gives it; the current user also carries the token that signs the calls
 * and the app that the account belongs to.
 */
public class UserValue implements Parcelable {
    /**
     * Only the name is kept, which is all that the parcel carries for the app.
     */
    public static final class App {
        private final String mName;

        public App(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private final String mToken;
    private final String mUid;
    private final String mName;
    private final String mIcon;
    private final String mDescription;
    private final boolean mIsDefault;
    private final App mApp;

    public UserValue(String token, String uid, String name, String icon, String description, boolean isDefault, App app) {
        mToken = token;
        mUid = uid;
        mName = name;
        mIcon = icon;
        mDescription = description;
        mIsDefault = isDefault;
        mApp = app;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public App getApp() {
        return mApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order token, uid, name, icon, description must match the reads in createFromParcel.
        dest.writeString(mToken);
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mIcon);
        dest.writeString(mDescription);
        // The flag is written as an int, 1 for true and 0 for false; reading treats only 1 as
        // true.
        dest.writeInt(mIsDefault ? 1 : 0);
        // A missing app is written as a null string, which createFromParcel turns back into a null
        // app.
        dest.writeString(mApp == null ? null : mApp.getName());
    }

    public static final Parcelable.Creator<UserValue> CREATOR = new Parcelable.Creator<UserValue>() {
        @Override
        public UserValue createFromParcel(Parcel source) {
            String token = source.readString();
            String uid = source.readString();
            String name = source.readString();
            String icon = source.readString();
            String description = source.readString();
            boolean isDefault = source.readInt() == 1;
            String app = source.readString();
            // A non-null name becomes a new App object, so the copy never shares its App with the
            // sender.
            return new UserValue(token, uid, name, icon, description, isDefault, app == null ? null : new App(app));
        }

        @Override
        public UserValue[] newArray(int size) {
            return new UserValue[size];
        }
    };
}
