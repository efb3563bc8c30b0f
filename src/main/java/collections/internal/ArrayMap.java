/*
 * A map that stores its entries in the parallel hash and key/value arrays inherited from
 * SimpleArrayMap, and adds the java.util.Map views and a bulk put on top. entrySet, keySet and
 * values all go through one MapCollections adapter in mode 0. The adapter is created on the first
 * view request and kept in mapCollections, and each view is cached on it, so later calls return
 * the view objects already built. putAll grows the storage once to fit both maps, then inserts
 * every entry through put.
 */
package collections.internal;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayMap extends SimpleArrayMap implements Map {
    /**
     * Null until the first view request. After that, the one adapter behind all three views, built
     * in mode 0 so it reads this object as a map.
     */
    public MapCollections mapCollections;

    public ArrayMap() {
    }

    /**
     * A capacity of 0 takes the shared empty arrays and allocates nothing; any other capacity is
     * passed to allocate.
     */
    public ArrayMap(int capacity) {
        super(0);
        if (capacity == 0) {
            this.hashes = ContainerHelpers.EMPTY_INTS;
            this.array = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            allocate(capacity);
        }
        this.count = 0;
    }

    @Override
    public final Set entrySet() {
        if (this.mapCollections == null) {
            this.mapCollections = new MapCollections(this, 0);
        }
        androidx.collection.MapCollections mapCollections = this.mapCollections;
        // The second constructor argument picks the view kind: 0 here for entries, while keySet
        // passes 1 for the same class.
        if (((MapCollectionsSet) mapCollections.mEntrySet) == null) {
            mapCollections.mEntrySet = new MapCollectionsSet(mapCollections, 0);
        }
        return (MapCollectionsSet) mapCollections.mEntrySet;
    }

    @Override
    public final Set keySet() {
        if (this.mapCollections == null) {
            this.mapCollections = new MapCollections(this, 0);
        }
        androidx.collection.MapCollections mapCollections = this.mapCollections;
        if (((MapCollectionsSet) mapCollections.mKeySet) == null) {
            mapCollections.mKeySet = new MapCollectionsSet(mapCollections, 1);
        }
        return (MapCollectionsSet) mapCollections.mKeySet;
    }

    @Override
    public final void putAll(Map map) {
        int oldCount = this.count;
        // This is an upper bound: keys already present are overwritten rather than added, so fewer
        // slots may end up used.
        int size = oldCount + map.size();
        int currentCount = this.count;
        int[] oldHashes = this.hashes;
        // Example: 3 entries in arrays of length 4 plus a 5-entry map gives size 8. allocate(8)
        // runs, then 3 hashes and 6 object slots are copied, since keys and values interleave and
        // so need currentCount << 1. The old arrays are then recycled.
        if (oldHashes.length < size) {
            Object[] oldArray = this.array;
            allocate(size);
            if (this.count > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, currentCount);
                System.arraycopy(oldArray, 0, this.array, 0, currentCount << 1);
            }
            SimpleArrayMap.recycle(oldHashes, oldArray, currentCount);
        }
        // If count changed while storage was being swapped, the copied data no longer matches the
        // map, so the method fails instead of inserting.
        if (this.count != currentCount) {
            throw new ConcurrentModificationException();
        }
        // Each entry goes through put, so duplicate keys replace existing values, and growth
        // beyond the pre-sized capacity is still handled.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        if (this.mapCollections == null) {
            this.mapCollections = new MapCollections(this, 0);
        }
        androidx.collection.MapCollections mapCollections = this.mapCollections;
        if (((MapValuesCollection) mapCollections.mValues) == null) {
            mapCollections.mValues = new MapValuesCollection(mapCollections);
        }
        return (MapValuesCollection) mapCollections.mValues;
    }
}
