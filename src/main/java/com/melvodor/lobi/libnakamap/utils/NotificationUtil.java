/*
 * Builds an action-bar text button whose label shows the unread notification count.
 * setupActionBarNotifications adds the button with a count of zero. getNotifications refreshes the
 * count quietly, while a tap refreshes it and then opens a dialog of notification titles. Both
 * paths go through load, which asks the server with the current user's token and applies the
 * answer on the action bar's thread.
 */
package com.melvodor.lobi.libnakamap.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The notifications button of a screen's action bar: it shows the count of unread notifications
 * and, when tapped, their titles as the server has them then.
 */
public class NotificationUtil {
    public static ActionBar.TextButton setupActionBarNotifications(final Context context, final ActionBar actionBar) {
        final ActionBar.TextButton button = new ActionBar.TextButton(context);
        // The label starts at zero until a load answers.
        button.setText(context.getString(R.string.lobi_notifications, 0));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(context, actionBar, true);
            }
        });
        actionBar.addActionBarButton(button);
        return button;
    }

    public static void getNotifications(Context context, ActionBar actionBar) {
        load(context, actionBar, false);
    }

    private static void load(final Context context, final ActionBar actionBar, final boolean open) {
        Map<String, String> params = new HashMap<String, String>();
        // A signed-in user is a precondition, because the token is read from getCurrentUser
        // without a null check.
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        CoreAPI.getMeNotifications(params, new CoreAPI.DefaultAPICallback<APIRes.GetMeNotifications>(context) {
            @Override
            public void onResponse(final APIRes.GetMeNotifications res) {
                // The response is applied through post, so the label and dialog are changed on the
                // thread that draws the action bar.
                actionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every direct child that is a TextButton gets the new count, not only the
                        // button made in setup, so any other text button on the same bar is
                        // relabelled too.
                        for (int i = 0; i < actionBar.getChildCount(); i++) {
                            if (actionBar.getChildAt(i) instanceof ActionBar.TextButton) {
                                ((ActionBar.TextButton) actionBar.getChildAt(i)).setText(context.getString(R.string.lobi_notifications, res.unread));
                            }
                        }
                        // Only a tap passes open as true. The titles are joined one per line:
                        // ["A", "B"] shows "A\nB".
                        if (open) {
                            CustomDialog.createTextDialog(context, TextUtils.join("\n", res.titles)).show();
                        }
                    }
                });
            }
        });
    }
}
