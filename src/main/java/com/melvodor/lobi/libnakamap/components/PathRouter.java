/*
 * Keeps a process-wide table from path strings to activity classes and launches the mapped
 * activity from the SDK's shared context. startPath(String) wraps the path in a Bundle under
 * "path" and passes it to startPath(Bundle). That method looks up the class, hands the same Bundle
 * to every registered receiver, then starts the activity. A path must be registered before it is
 * started; otherwise the call only logs a warning.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.sdk.LobiCore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the screen registered for a path, with the arguments (the path among them) as its
 * extras.
 */
public class PathRouter {
    /**
     * A concurrent map lets paths be registered and looked up from different threads without
     * locking. Registering the same path again replaces the earlier class.
     */
    private static final Map<String, Class<? extends Activity>> sPaths = new ConcurrentHashMap<String, Class<? extends Activity>>();
    /**
     * Copy-on-write means the loop in startPath walks a snapshot. A receiver can therefore remove
     * itself inside onStartPath without a ConcurrentModificationException.
     */
    private static final List<PathRouterEventReceiver> sReceivers = new CopyOnWriteArrayList<PathRouterEventReceiver>();

    public static void registerPath(String path, Class<? extends Activity> activity) {
        sPaths.put(path, activity);
    }

    public static void addEventReceiver(PathRouterEventReceiver receiver) {
        sReceivers.add(receiver);
    }

    public static void removeEventReceiver(PathRouterEventReceiver receiver) {
        sReceivers.remove(receiver);
    }

    public static void startPath(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        startPath(args);
    }

    public static void startPath(Bundle args) {
        String path = args.getString("path");
        Class<? extends Activity> activity = sPaths.get(path);
        // For an unregistered path no receiver is notified and no activity starts.
        if (activity == null) {
            Log.w("[router]", "no screen for " + path);
            return;
        }
        for (PathRouterEventReceiver receiver : sReceivers) {
            receiver.onStartPath(args);
        }
        Context context = LobiCore.sharedInstance().getContext();
        // The SDK context need not be an Activity, and Android refuses to start an activity from a
        // non-Activity context unless FLAG_ACTIVITY_NEW_TASK is set.
        context.startActivity(new Intent(context, activity).putExtras(args).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
