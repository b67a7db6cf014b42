package ru.pritero.pulluper.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {
    /**
     * Nothing to keep: each call below is handed its context.
     */
    public static void init(Context c) {
    }

    /**
     * Reads the asset at the given path, e.g. "training/basic.json", as UTF-8 text.
     */
    public static String getStringFromFile(String path, Context context) throws IOException {
        return read(context.getAssets().open(path));
    }

    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
