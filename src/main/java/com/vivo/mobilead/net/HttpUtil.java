/*
 * Performs blocking HTTP GETs and builds query URLs. get decodes the bytes from getBytes as UTF-8.
 * getBytes uses equal connect and read timeouts and turns any status outside 200–299 into
 * HttpStatusException. It reads the whole body into memory and always disconnects. buildUrl
 * appends URL-encoded parameters in map iteration order, choosing each separator from what the URL
 * already holds.
 */
package com.vivo.mobilead.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Plain HTTP GET over HttpURLConnection. Call it on a worker thread. */
public class HttpUtil {

    /** Thrown for a non-2xx answer; status is the HTTP status code. */
    public static class HttpStatusException extends IOException {
        public final int status;

        public HttpStatusException(int status, String url) {
            super("HTTP " + status + " for " + url);
            this.status = status;
        }
    }

    /** The body decoded as UTF-8. timeoutMs applies to connecting and to reading. */
    public static String get(String url, int timeoutMs) throws IOException {
        return new String(getBytes(url, timeoutMs), StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String url, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("GET");
            // getResponseCode sends the request; a timeout or network error throws IOException
            // here.
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new HttpStatusException(status, url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads 8 KB chunks until end of stream; the whole body is kept in memory, so a
                // large file costs its full size.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** base followed by the URL-encoded params as a query; entries with a null value are skipped. */
    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        if (params == null) {
            return sb.toString();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append(sb.indexOf("?") >= 0 ? '&' : '?');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms are required to support UTF-8, so this is wrapped as unchecked rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }
}
