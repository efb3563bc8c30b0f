/*
 * Exposes the platform's file path separator character, copied once from File when the class
 * loads.
 */
package app.io;

import java.io.File;

public abstract class PathChars {
    public static final char separatorChar;

    static {
        separatorChar = File.separatorChar;
    }
}
