package com.melvodor.lobi.libnakamap.utils;

import android.view.View;

public class ViewUtils {
    /**
     * The view with that id under the given one; it must be there.
     */
    public static View findViewById(View view, int id) {
        View found = view.findViewById(id);
        DebugAssert.assertNotNull(found);
        return found;
    }
}
