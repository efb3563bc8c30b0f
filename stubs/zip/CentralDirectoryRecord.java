/*
 * Stand-in for a renamed third-party piece: a zip file's central directory size and offset.
 */
package zip;

public final class CentralDirectoryRecord {
    public long size;
    public long offset;
}
