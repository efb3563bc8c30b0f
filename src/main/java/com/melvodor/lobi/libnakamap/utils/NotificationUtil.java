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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notifications button of a screen's action bar: it shows the count of unread notifications
 * and, when tapped, their titles.
 */
public class NotificationUtil {
    public static ActionBar.TextButton setupActionBarNotifications(final Context context, ActionBar actionBar) {
        final ActionBar.TextButton button = new ActionBar.TextButton(context);
        button.setText(context.getString(R.string.lobi_notifications, 0));
        button.setTag(new ArrayList<String>());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.createTextDialog(context, TextUtils.join("\n", (List<?>) button.getTag())).show();
            }
        });
        actionBar.addActionBarButton(button);
        return button;
    }

    public static void getNotifications(final Context context, final ActionBar actionBar) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AccountDatastore.getCurrentUser().getToken());
        CoreAPI.getMeNotifications(params, new CoreAPI.DefaultAPICallback<APIRes.GetMeNotifications>(context) {
            @Override
            public void onResponse(final APIRes.GetMeNotifications res) {
                actionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < actionBar.getChildCount(); i++) {
                            if (actionBar.getChildAt(i) instanceof ActionBar.TextButton) {
                                ActionBar.TextButton button = (ActionBar.TextButton) actionBar.getChildAt(i);
                                button.setText(context.getString(R.string.lobi_notifications, res.unread));
                                button.setTag(res.titles);
                            }
                        }
                    }
                });
            }
        });
    }
}
