/*
 * Caches downloaded ad materials as files and answers lookups by URL. Each URL maps to one file
 * named by the hex MD5 of the URL, so equal URLs share a cache entry. getBitmap and has only check
 * for that file. fetch downloads it through HttpUtil into a per-thread temporary file and renames
 * it into place. dir creates its directory on every call, so callers never have to prepare it.
 */
package com.vivo.mobilead.marterial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.common.AppContextProvider;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The material cache: files under filesDir/Constants.MATERIAL_PATH, named by the MD5 of their URL.
 * Downloads land in MATERIAL_TEMP_PATH first and are renamed in, so a reader never sees half a file.
 */
public class MaterialHelper {

    private static final MaterialHelper INSTANCE = new MaterialHelper();

    public static MaterialHelper from() {
        return INSTANCE;
    }

    private File dir(String path) {
        File d = new File(AppContextProvider.getContext().getFilesDir(), path);
        d.mkdirs();
        return d;
    }

    private File file(String url) {
        return new File(dir(Constants.MATERIAL_PATH), md5(url));
    }

    /** The cached bitmap of url, or null when it is not (or not decodably) in the cache. */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url) || AppContextProvider.getContext() == null) {
            return null;
        }
        File f = file(url);
        // decodeFile gives null for bytes it cannot decode, so a damaged file reads as a cache
        // miss.
        return f.isFile() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    public boolean has(String url) {
        return !TextUtils.isEmpty(url) && file(url).isFile();
    }

    /** Downloads url into the cache unless it is there already. */
    public void fetch(String url, int timeoutMs) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty material url");
        }
        if (has(url)) {
            return;
        }
        byte[] bytes = HttpUtil.getBytes(url, timeoutMs);
        // The thread id in the temporary name keeps two threads fetching the same URL from writing
        // into one file.
        File tmp = new File(dir(Constants.MATERIAL_TEMP_PATH), md5(url) + "." + Thread.currentThread().getId());
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        // A failed rename still counts as success when another thread has stored the same URL
        // meanwhile; the call fails only if the cached file is still missing.
        if (!tmp.renameTo(file(url))) {
            tmp.delete();
            if (!has(url)) throw new IOException("cannot store material " + url);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, so a 16-byte MD5 digest gives a 32-character
                // file name.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(s.hashCode());
        }
    }
}
