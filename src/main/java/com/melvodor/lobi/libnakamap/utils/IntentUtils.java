package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;

public class IntentUtils {
    /**
     * Opens the public groups tree at the category that the data names (its "category" query
     * parameter); back from there loads the parent categories.
     */
    public static void startPublicGroupsTree(Context context, Uri data) {
        Bundle args = new Bundle();
        args.putString("path", "/community");
        args.putString("categoryId", data.getQueryParameter("category"));
        args.putBoolean("loadParentValue", true);
        PathRouter.startPath(args);
    }
}
