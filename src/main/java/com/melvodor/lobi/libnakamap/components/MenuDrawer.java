/*
 * Inflates the side menu into a drawer and keeps its items in step with the screen shown. In
 * setMenuDrawer, a click on any item closes the drawer and, unless that item is already selected,
 * starts the path held in its tag. setMenuItems marks as selected the one item whose id matches.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvodor.lobi.sdk.R;

/**
 * The side menu: each item opens its screen's path (its tag in the layout).
 */
public class MenuDrawer {
    public static DrawerLayout setMenuDrawer(Activity activity, final DrawerLayout drawer, ViewGroup container) {
        // The menu is inflated with the drawer as parent but not attached, so it gets layout
        // params from the XML; these are copied below with gravity START to place it on the start
        // side.
        ViewGroup menu = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.lobi_menu_drawer, drawer, false);
        for (int i = 0; i < menu.getChildCount(); i++) {
            final View item = menu.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawers();
                    // The selected item is the current screen, so tapping it only closes the
                    // drawer.
                    if (!item.isSelected()) {
                        PathRouter.startPath((String) item.getTag());
                    }
                }
            });
        }
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menu.getLayoutParams());
        params.gravity = Gravity.START;
        drawer.addView(menu, params);
        return drawer;
    }

    /**
     * Marks the item of the screen that is showing.
     */
    public static void setMenuItems(DrawerLayout drawer, int selectedId) {
        // This depends on setMenuDrawer having already added the menu with the lobi_menu_drawer
        // id.
        ViewGroup menu = (ViewGroup) drawer.findViewById(R.id.lobi_menu_drawer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Passing an id that no item has clears every mark.
            menu.getChildAt(i).setSelected(menu.getChildAt(i).getId() == selectedId);
        }
    }
}
