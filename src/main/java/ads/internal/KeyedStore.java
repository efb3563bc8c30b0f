/*
 * Abstract named store with a priority that defaults to 5 and a TreeMap of entries.
 */
package ads.internal;

import java.util.TreeMap;

public abstract class KeyedStore {
    public final String name;
    public int priority;
    public final TreeMap entries;

    {
        priority = 5;
        entries = new TreeMap<>();
    }

    public KeyedStore(String name) {
        this.name = name;
    }
}
