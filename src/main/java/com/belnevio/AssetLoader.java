/*
 * Keeps one folder in static state and reads and writes files by name in it. setDirectory must run
 * first: until then fileExists answers false, readFile returns null and writeFile throws.
 */
package com.belnevio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The SDK's own files, kept in the app's private files folder (set when MMEController.initiate runs). */
public final class AssetLoader {
    /**
     * Null until setDirectory runs. readFile checks it through fileExists, and writeFile checks it
     * itself.
     */
    private static File directory;

    private AssetLoader() {
    }

    static void setDirectory(File dir) {
        directory = dir;
    }

    public static boolean fileExists(String name) {
        return directory != null && new File(directory, name).isFile();
    }

    /** The file's content; null when there is no such file. */
    public static byte[] readFile(String name) throws IOException {
        if (!fileExists(name)) {
            return null;
        }
        File file = new File(directory, name);
        // The buffer is sized from the file's length at this moment.
        byte[] content = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // Loops because one read may fill only part of the buffer. It stops at a full buffer,
            // or when read returns 0 or -1.
            for (int n; read < content.length && (n = in.read(content, read, content.length - read)) > 0; ) {
                read += n;
            }
        }
        return content;
    }

    public static void writeFile(String name, byte[] content) throws IOException {
        if (directory == null) {
            throw new IOException("the SDK is not initiated: no folder for " + name);
        }
        // Opening the stream replaces any existing file of that name.
        try (FileOutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(content);
        }
    }
}
