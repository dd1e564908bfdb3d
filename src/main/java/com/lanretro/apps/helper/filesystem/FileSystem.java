package com.lanretro.apps.helper.filesystem;

import android.content.Context;
import android.os.Environment;

import com.lanretro.apps.activities.resource.ResourceContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystem {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The public pictures folder, created when it is missing.
     */
    public static String getPublicPicturesExternal() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        return pictures.getAbsolutePath();
    }

    public static void copy(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The path of a new empty file in the app's cache, in the external one where there is one so
     * that other apps can read it.
     */
    public static String getTempFile(String extension) {
        Context context = ResourceContext.getContext();
        File folder = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        try {
            return File.createTempFile("temp_", "." + extension, folder).getAbsolutePath();
        } catch (IOException e) {
            return new File(folder, "temp_" + System.currentTimeMillis() + "." + extension).getAbsolutePath();
        }
    }
}
