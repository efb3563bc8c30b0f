/*
 * Adapts ArrayMap and ArraySet to the col* callbacks that the collection views of the superclass
 * call, choosing the container by mode on every call. In map mode, entry i keeps its key at array
 * slot 2i and its value at 2i+1; in set mode, element i sits at slot i. Lookups, puts, removals
 * and clears are passed to the wrapped container. Writing a value or asking for the map fails in
 * set mode.
 */
package collections.internal;

import java.util.Map;

// Mode 0 wraps an ArrayMap, any other mode an ArraySet
public final class MapCollections extends androidx.collection.MapCollections {

    /**
     * Fixed at construction; it decides which cast every callback uses, so it must match the type
     * of collection.
     */
    public final int mode;
    public final Object collection;

    public MapCollections(Object obj, int mode) {
        this.mode = mode;
        this.collection = obj;
    }

    @Override
    public final int colGetSize() {
        switch (mode) {
            case 0:
                return ((ArrayMap) collection).count;
            default:
                return ((ArraySet) collection).count;
        }
    }

    @Override
    public final Object colGetEntry(int index, int offset) {
        switch (mode) {
            case 0:
                // Offset 0 reads the key and 1 the value: index 3 with offset 1 reads slot 7. In
                // set mode the offset is ignored, so key and value reads return the same element.
                return ((ArrayMap) collection).array[(index << 1) + offset];
            default:
                return ((ArraySet) collection).array[index];
        }
    }

    @Override
    public final int colIndexOfKey(Object obj) {
        switch (mode) {
            case 0:
                return ((ArrayMap) collection).indexOfKey(obj);
            default: {
                ArraySet arraySet = (ArraySet) collection;
                return obj == null ? arraySet.indexOfNull() : arraySet.indexOf(obj.hashCode(), obj);
            }
        }
    }

    /**
     * A set has no values, so in set mode this looks up the element the same way colIndexOfKey does.
     */
    @Override
    public final int colIndexOfValue(Object obj) {
        switch (mode) {
            case 0:
                return ((ArrayMap) collection).indexOfValue(obj);
            default: {
                ArraySet arraySet = (ArraySet) collection;
                return obj == null ? arraySet.indexOfNull() : arraySet.indexOf(obj.hashCode(), obj);
            }
        }
    }

    @Override
    public final void colPut(Object key, Object value) {
        switch (mode) {
            case 0:
                ((ArrayMap) collection).put(key, value);
                return;
            default:
                ((ArraySet) collection).add(key);
                return;
        }
    }

    @Override
    public final void colRemoveAt(int index) {
        switch (mode) {
            case 0:
                ((ArrayMap) collection).removeAt(index);
                return;
            default:
                ((ArraySet) collection).removeAt(index);
                return;
        }
    }

    @Override
    public final Object colSetValue(int index, Object value) {
        switch (mode) {
            case 0: {
                ArrayMap arrayMap = (ArrayMap) collection;
                // The value of entry index sits at the odd slot after its key. The value is
                // replaced in place and the previous one returned.
                int valueIndex = (index << 1) + 1;
                Object[] entries = arrayMap.array;
                Object oldValue = entries[valueIndex];
                entries[valueIndex] = value;
                return oldValue;
            }
            default:
                // Sets have no value slot to write.
                throw new UnsupportedOperationException("not a map");
        }
    }

    @Override
    public final void colClear() {
        switch (mode) {
            case 0:
                ((ArrayMap) collection).clear();
                return;
            default:
                ((ArraySet) collection).clear();
                return;
        }
    }

    @Override
    public final Map colGetMap() {
        switch (mode) {
            case 0:
                return (ArrayMap) collection;
            default:
                throw new UnsupportedOperationException("not a map");
        }
    }
}
