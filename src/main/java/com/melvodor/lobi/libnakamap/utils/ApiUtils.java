package com.melvodor.lobi.libnakamap.utils;

import com.melvodor.lobi.libnakamap.value.UserValue;

public class ApiUtils {
    /**
     * The user with "" for each text that the server left out.
     */
    public static UserValue checkNullValue(UserValue user) {
        return new UserValue(or(user.getToken()), or(user.getUid()), or(user.getName()), or(user.getIcon()),
                or(user.getDescription()), user.isDefault(), user.getApp());
    }

    private static String or(String value) {
        return value == null ? "" : value;
    }
}
