/*
 * Stand-in for a renamed third-party piece: a map that keeps its keys in insertion order.
 */
package factory;

import java.util.LinkedHashMap;

public final class InsertionOrderedMap extends LinkedHashMap {
}
