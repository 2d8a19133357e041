package com.ap.x.t.openadsdk.utils;

public final class FileNames {
    /** The file of a package: its name with what a file name cannot hold replaced. */
    public static String fromName(String name) {
        // Every character outside ASCII letters, digits, dot, underscore and hyphen becomes one
        // underscore, so the length never changes.
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
