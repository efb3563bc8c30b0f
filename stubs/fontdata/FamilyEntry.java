/*
 * Stand-in for a renamed third-party piece: a parsed font family (a type only).
 */
package fontdata;

public abstract class FamilyEntry {
}
