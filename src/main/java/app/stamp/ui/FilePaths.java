/*
 * Normalizes a path string by the platform's rules; for example, "a/./b/../c" becomes "a/c".
 */
package app.stamp.ui;

import java.nio.file.Paths;

/**
 * File path helpers.
 */
public final class FilePaths {

    private FilePaths() {
    }

    /** The path with "." and ".." steps and doubled separators removed. */
    public static String normalize(String path) {
        return Paths.get(path).normalize().toString();
    }
}
