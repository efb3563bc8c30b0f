package com.melvodor.lobi.libnakamap;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.components.PathRouterEventReceiver;

/**
 * The base of the screens that PathRouter starts. A receiver given to onCreate hears of the paths
 * started while this screen is alive.
 */
public class PathRoutedActivity extends FragmentActivity {
    private PathRouterEventReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, (PathRouterEventReceiver) null);
    }

    protected void onCreate(Bundle savedInstanceState, PathRouterEventReceiver receiver) {
        super.onCreate(savedInstanceState);
        mReceiver = receiver;
        if (receiver != null) {
            PathRouter.addEventReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PathRouter.removeEventReceiver(mReceiver);
    }
}
