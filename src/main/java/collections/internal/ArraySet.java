/*
 * A set that keeps its elements in an array ordered by hash code, with a parallel int array
 * holding those hashes. A lookup binary-searches the hashes, then scans the neighbours with the
 * same hash for an equals match. A miss returns the complement of the insertion point, which add
 * and remove use directly. Storage grows by half when full and shrinks once it is under a third
 * used. Arrays of length 4 and 8 go into static free lists that all instances share, locked on the
 * class, so allocate takes from the same pools that recycle fills. Iteration runs through a
 * MapCollections adapter in set mode.
 */
package collections.internal;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet implements Collection, Set {
    /**
     * Shared by every empty instance. Having length 0, they are never written, so sharing them is
     * harmless.
     */
    public static final int[] emptyHashes = new int[0];
    public static final Object[] emptyArray = new Object[0];
    /**
     * Head of a singly linked list of cached length-4 object arrays. Each node stores the next
     * node in slot 0 and its matching hash array in slot 1.
     */
    public static Object[] freeArrays4;
    /**
     * Number of nodes in freeArrays4, capped at 10 by recycle.
     */
    public static int freeArrays4Count;
    public static Object[] freeArrays8;
    public static int freeArrays8Count;
    public Object[] array;
    public int count;
    public int[] hashes;
    public MapCollections mapCollections;

    public ArraySet(int initialCapacity) {
        if (initialCapacity == 0) {
            this.hashes = emptyHashes;
            this.array = emptyArray;
        } else {
            allocate(initialCapacity);
        }
        this.count = 0;
    }

    // Caches arrays of size 4 and 8 in a linked free list (slot 0: next, slot 1: hashes)
    public static void recycle(int[] oldHashes, Object[] oldArray, int size) {
        if (oldHashes.length == 8) {
            synchronized (ArraySet.class) {
                // Once ten arrays are cached, further ones are not linked in and are left to the
                // garbage collector.
                if (freeArrays8Count < 10) {
                    oldArray[0] = freeArrays8;
                    oldArray[1] = oldHashes;
                    // Element slots from size-1 down to 2 are cleared, so a cached array keeps no
                    // references to old elements. Slots 0 and 1 were just overwritten with the
                    // link and the hash array.
                    for (int i = size - 1; i >= 2; i--) {
                        oldArray[i] = null;
                    }
                    freeArrays8 = oldArray;
                    freeArrays8Count++;
                }
            }
            return;
        }
        if (oldHashes.length == 4) {
            synchronized (ArraySet.class) {
                if (freeArrays4Count < 10) {
                    oldArray[0] = freeArrays4;
                    oldArray[1] = oldHashes;
                    for (int i = size - 1; i >= 2; i--) {
                        oldArray[i] = null;
                    }
                    freeArrays4 = oldArray;
                    freeArrays4Count++;
                }
            }
        }
    }

    /**
     * For sizes 8 and 4, pops the head of the matching free list: the node becomes the object
     * array, slot 0 gives the new head, and slot 1 gives the hash array. Both slots are then
     * cleared so no link leaks into the set. Any other size, or an empty list, falls through to
     * fresh arrays.
     */
    public final void allocate(int size) {
        if (size == 8) {
            synchronized (ArraySet.class) {
                Object[] cached = freeArrays8;
                if (cached != null) {
                    this.array = cached;
                    freeArrays8 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    freeArrays8Count--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (ArraySet.class) {
                Object[] cached = freeArrays4;
                if (cached != null) {
                    this.array = cached;
                    freeArrays4 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    freeArrays4Count--;
                    return;
                }
            }
        }
        this.hashes = new int[size];
        this.array = new Object[size];
    }

    @Override
    public final boolean add(Object obj) {
        int index;
        int hashCode;
        if (obj == null) {
            index = indexOfNull();
            hashCode = 0;
        } else {
            hashCode = obj.hashCode();
            index = indexOf(hashCode, obj);
        }
        // A non-negative index means an equal element is already present, so nothing changes.
        if (index >= 0) {
            return false;
        }
        // Undoes the complement from indexOf; for example, -3 becomes insertion point 2.
        int insertAt = ~index;
        int oldCount = this.count;
        int[] oldHashes = this.hashes;
        // Growth sizes: count below 4 gives 4, count 4 to 7 gives 8, and count 8 or more grows by
        // half, for example 8 to 12 and 12 to 18.
        if (oldCount >= oldHashes.length) {
            int newSize = 8;
            if (oldCount >= 8) {
                newSize = (oldCount >> 1) + oldCount;
            } else if (oldCount < 4) {
                newSize = 4;
            }
            Object[] oldArray = this.array;
            allocate(newSize);
            int[] newHashes = this.hashes;
            if (newHashes.length > 0) {
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, this.array, 0, oldArray.length);
            }
            // Only arrays of length 4 or 8 are actually kept by recycle; others are dropped.
            recycle(oldHashes, oldArray, this.count);
        }
        int currentCount = this.count;
        // Shifts the tail right by one to open a slot at insertAt, keeping the hashes in ascending
        // order for binarySearch.
        if (insertAt < currentCount) {
            int[] currentHashes = this.hashes;
            int next = insertAt + 1;
            System.arraycopy(currentHashes, insertAt, currentHashes, next, currentCount - insertAt);
            Object[] currentArray = this.array;
            System.arraycopy(currentArray, insertAt, currentArray, next, this.count - insertAt);
        }
        // A null element is stored with hash 0, which is how indexOfNull finds it.
        this.hashes[insertAt] = hashCode;
        this.array[insertAt] = obj;
        this.count++;
        return true;
    }

    /**
     * Pre-sizes to the current count plus the collection size, an upper bound because duplicates
     * are skipped, then adds each element. Returns true if any add changed the set.
     */
    @Override
    public final boolean addAll(Collection collection) {
        int oldCount = this.count;
        int size = collection.size() + oldCount;
        int[] oldHashes = this.hashes;
        boolean changed = false;
        if (oldHashes.length < size) {
            Object[] oldArray = this.array;
            allocate(size);
            int currentCount = this.count;
            if (currentCount > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, currentCount);
                System.arraycopy(oldArray, 0, this.array, 0, this.count);
            }
            recycle(oldHashes, oldArray, this.count);
        }
        for (Object element : collection) {
            changed |= add(element);
        }
        return changed;
    }

    // Returns the index of key, or the bitwise complement of the insertion point
    public final int indexOf(int hash, Object key) {
        int size = this.count;
        // An empty set returns -1, which is the complement of insertion point 0.
        if (size == 0) {
            return -1;
        }
        int found = ContainerHelpers.binarySearch(size, hash, this.hashes);
        // Either the search missed, and the negative value already encodes the insertion point, or
        // it landed right on the key.
        if (found < 0 || key.equals(this.array[found])) {
            return found;
        }
        // The binary search may land anywhere in a run of equal hashes, so the run is scanned
        // forward and then backward. After the forward scan, end sits just past the run, so a miss
        // inserts at the run's end. Example: hashes [5,7,7,9], a new key with hash 7, found=1:
        // index 2 is checked, end=3, the backward scan stops at hash 5, and the result is ~3 = -4.
        int end = found + 1;
        while (end < size && this.hashes[end] == hash) {
            if (key.equals(this.array[end])) {
                return end;
            }
            end++;
        }
        for (int i = found - 1; i >= 0 && this.hashes[i] == hash; i--) {
            if (key.equals(this.array[i])) {
                return i;
            }
        }
        return ~end;
    }

    @Override
    public final void clear() {
        // Only a non-empty set recycles its arrays; afterwards it points back at the shared empty
        // arrays.
        int size = this.count;
        if (size != 0) {
            recycle(this.hashes, this.array, size);
            this.hashes = emptyHashes;
            this.array = emptyArray;
            this.count = 0;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return (obj == null ? indexOfNull() : indexOf(obj.hashCode(), obj)) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object element : collection) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal to any Set of the same size that contains every element here. NullPointerException
        // or ClassCastException from the other set's contains counts as not equal.
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.count != set.size()) {
            return false;
        }
        for (int i = 0; i < this.count; i++) {
            try {
                if (!set.contains(this.array[i])) {
                    return false;
                }
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Sums the cached hashes, with null counting as 0, which equals the sum of element hash
        // codes that the Set contract requires.
        int[] hashArray = this.hashes;
        int size = this.count;
        int result = 0;
        for (int i = 0; i < size; i++) {
            result += hashArray[i];
        }
        return result;
    }

    /**
     * Same search as indexOf, fixed to hash 0 and comparing by identity with null instead of
     * calling equals.
     */
    public final int indexOfNull() {
        int size = this.count;
        if (size == 0) {
            return -1;
        }
        int found = ContainerHelpers.binarySearch(size, 0, this.hashes);
        if (found < 0 || this.array[found] == null) {
            return found;
        }
        int end = found + 1;
        while (end < size && this.hashes[end] == 0) {
            if (this.array[end] == null) {
                return end;
            }
            end++;
        }
        for (int i = found - 1; i >= 0 && this.hashes[i] == 0; i--) {
            if (this.array[i] == null) {
                return i;
            }
        }
        return ~end;
    }

    @Override
    public final boolean isEmpty() {
        return this.count <= 0;
    }

    @Override
    public final Iterator iterator() {
        // Builds the adapter in set mode (1) and iterates its key-set view; in set mode
        // colGetEntry ignores the offset and returns array[index].
        if (this.mapCollections == null) {
            this.mapCollections = new MapCollections(this, 1);
        }
        androidx.collection.MapCollections mapCollections = this.mapCollections;
        if (((MapCollectionsSet) mapCollections.mKeySet) == null) {
            mapCollections.mKeySet = new MapCollectionsSet(mapCollections, 1);
        }
        return ((MapCollectionsSet) mapCollections.mKeySet).iterator();
    }

    /**
     * Removing the only element recycles the arrays and goes back to the shared empty arrays.
     */
    public final void removeAt(int index) {
        Object[] oldArray = this.array;
        Object removed = oldArray[index];
        int oldCount = this.count;
        if (oldCount <= 1) {
            recycle(this.hashes, oldArray, oldCount);
            this.hashes = emptyHashes;
            this.array = emptyArray;
            this.count = 0;
            return;
        }
        int[] oldHashes = this.hashes;
        int length = oldHashes.length;
        int newSize = 8;
        // Shrink the storage when it is less than a third used
        if (length > 8 && oldCount < oldHashes.length / 3) {
            // The new capacity is 8, or count times 1.5 when count exceeds 8. Example: length 48
            // holding 10 elements passes 10 < 16, so allocate(15). The head [0,index) and the tail
            // after index are then copied into the new arrays, skipping the removed slot.
            if (oldCount > 8) {
                newSize = (oldCount >> 1) + oldCount;
            }
            allocate(newSize);
            this.count--;
            if (index > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                System.arraycopy(oldArray, 0, this.array, 0, index);
            }
            int newCount = this.count;
            if (index < newCount) {
                int next = index + 1;
                System.arraycopy(oldHashes, next, this.hashes, index, newCount - index);
                System.arraycopy(oldArray, next, this.array, index, this.count - index);
                return;
            }
            return;
        }
        // Otherwise the tail shifts left in place, and the freed last object slot is nulled so it
        // holds no stale reference.
        int newCount = oldCount - 1;
        this.count = newCount;
        if (index < newCount) {
            int next = index + 1;
            System.arraycopy(oldHashes, next, oldHashes, index, newCount - index);
            Object[] currentArray = this.array;
            System.arraycopy(currentArray, next, currentArray, index, this.count - index);
        }
        this.array[this.count] = null;
    }

    @Override
    public final boolean remove(Object obj) {
        int index = obj == null ? indexOfNull() : indexOf(obj.hashCode(), obj);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        boolean changed = false;
        for (Object element : collection) {
            changed |= remove(element);
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the end so the left shift inside removeAt never moves an unchecked element
        // into an index already visited.
        for (int i = this.count - 1; i >= 0; i--) {
            if (!collection.contains(this.array[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object[] toArray() {
        // Returns a new array of exactly count elements; spare capacity is not included.
        Object[] result = new Object[this.count];
        System.arraycopy(this.array, 0, result, 0, result.length);
        return result;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // The capacity guess is 14 characters per element. An element that is this set itself
        // prints as "(this Set)", which avoids endless recursion.
        StringBuilder stringBuilder = new StringBuilder(this.count * 14);
        stringBuilder.append('{');
        for (int i = 0; i < this.count; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            Object obj = this.array[i];
            if (obj != this) {
                stringBuilder.append(obj);
            } else {
                stringBuilder.append("(this Set)");
            }
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public final Object[] toArray(Object[] target) {
        // A target too small is replaced by a new array of the same component type. When the
        // target is larger, the slot right after the last element is set to null.
        if (target.length < this.count) {
            target = (Object[]) Array.newInstance(target.getClass().getComponentType(), this.count);
        }
        System.arraycopy(this.array, 0, target, 0, this.count);
        if (target.length > this.count) {
            target[this.count] = null;
        }
        return target;
    }
}
