package com.melvodor.lobi.libnakamap.components;

import android.os.Bundle;

/**
 * Told of each path that PathRouter starts while its screen is alive.
 */
public interface PathRouterEventReceiver {
    void onStartPath(Bundle args);
}
