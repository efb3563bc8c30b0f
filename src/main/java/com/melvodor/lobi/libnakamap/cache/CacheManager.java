package com.melvodor.lobi.libnakamap.cache;

public class CacheManager {
    /**
     * The SDK's stores write through to SQLite as they change, so no cached data is left to
     * write out here.
     */
    public static void startSyncCache() {
    }
}
