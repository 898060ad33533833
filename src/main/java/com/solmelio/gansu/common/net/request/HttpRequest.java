/*
 * Sends one HTTP request over HttpURLConnection and turns the outcome into a parsed object, a
 * string or a status code. Every public call goes through connect, which builds the target, writes
 * any form or multipart body and throws on a non-2xx status; body or copy then reads the reply.
 * The public calls catch IOException and RuntimeException, log them and return a failure value
 * instead of throwing.
 */
package com.solmelio.gansu.common.net.request;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.progress.ProgressHelper;
import com.solmelio.gansu.common.net.request.param.RequestMethod;
import com.solmelio.gansu.common.net.request.param.RequestParam;
import com.solmelio.gansu.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * An HTTP request; a relative url is joined to the base URL of the server config.
 */
public class HttpRequest {
    private static final Gson GSON = new Gson();

    private final String url;
    private final IServerConfig serverConfig;

    public HttpRequest(String url, IServerConfig serverConfig) {
        this.url = url;
        this.serverConfig = serverConfig;
    }

    public RequestParam param(String name, Object value) {
        return new RequestParam(name, value);
    }

    /**
     * Sends the params as the query for GET, a form for POST, or multipart fields beside each
     * part's File for POSTFILE. A failure gives a new T, _success false.
     */
    public <T extends CommonResponse> T request(Class<T> type, RequestMethod method,
                                                Map<String, String> params, RequestParam... parts) {
        // An empty path makes the target url alone. POST and POSTFILE need a non-null params map;
        // with null, form or the field loop throws NullPointerException and the failure result
        // comes back.
        try {
            return parse(body(connect("", method, params, parts)), type);
        } catch (IOException | RuntimeException e) {
            LogUtils.error("HttpRequest " + url + ": " + e);
            return GSON.fromJson("{}", type);
        }
    }

    /** JSON text as a T, _success true; null or unreadable text gives a new T, _success false. */
    public static <T extends CommonResponse> T parse(String json, Class<T> type) {
        try {
            // Gson gives null for null or empty text, and requireNonNull turns that into an
            // exception; malformed text such as "[" throws JsonSyntaxException by itself.
            T result = Objects.requireNonNull(GSON.fromJson(json, type), "no text");
            // This is set after reading, so _success is true even when the JSON says "_success":
            // false, and "{}" counts as a success.
            result.set_success(true);
            return result;
        } catch (RuntimeException e) {
            LogUtils.error("HttpRequest " + e);
            return GSON.fromJson("{}", type);
        }
    }

    /** The body of url + path, or null on failure. */
    public String requestString(String path, RequestMethod method) {
        try {
            return body(connect(path, method, null));
        } catch (IOException | RuntimeException e) {
            LogUtils.error("HttpRequest " + url + path + ": " + e);
            return null;
        }
    }

    /**
     * 0 on success, -1 otherwise. DOWNLOAD writes the body into the File of the part "file",
     * reporting to the part "callback"; a failed download leaves no file.
     */
    public int requestStatus(String path, RequestMethod method, RequestParam... parts) {
        File file = method == RequestMethod.DOWNLOAD ? (File) find("file", parts) : null;
        try {
            HttpURLConnection conn = connect(path, method, null);
            if (file != null) {
                // FileOutputStream truncates any existing file; the stream is closed before the
                // catch runs, so delete there acts on a closed file.
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(conn, out, (ProgressHelper.Progress.Listener) find("callback", parts));
                }
            }
            // Without a "file" part, or for other methods, success means only a 2xx status; the
            // body is never read.
            return 0;
        } catch (IOException | RuntimeException e) {
            LogUtils.error("HttpRequest " + url + path + ": " + e);
            if (file != null) {
                file.delete();
            }
            return -1;
        }
    }

    private HttpURLConnection connect(String path, RequestMethod method, Map<String, String> params,
                                      RequestParam... parts) throws IOException {
        // new URL(base, target) resolves like a link: with a base ending in /x/, "a/b" gives
        // /x/a/b, "/a/b" gives /a/b, and an absolute url replaces the base.
        String target = url + path;
        // Only GET puts params in the query, e.g. {k: "v w"} gives "?k=v+w"; DOWNLOAD never passes
        // params.
        if (method == RequestMethod.GET && params != null && !params.isEmpty()) {
            target += "?" + form(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(new URL(serverConfig.getBaseUrl()), target)
                .openConnection();
        // No method is set; the setDoOutput call and the body in send make HttpURLConnection turn
        // its default GET into POST.
        if (method == RequestMethod.POST) {
            send(conn, "application/x-www-form-urlencoded", form(params).getBytes(UTF_8));
        } else if (method == RequestMethod.POSTFILE) {
            // Each delimiter line is two dashes plus this random UUID; substring(2) gives the
            // header's boundary, and the closing line adds two more dashes.
            String dashes = "--" + UUID.randomUUID();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> field : params.entrySet()) {
                body.write((dashes + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n").getBytes(UTF_8));
            }
            // Every part's value must be a File, and each file is read whole into memory, so the
            // full body is buffered before send.
            for (RequestParam part : parts) {
                File file = (File) part.getValue();
                body.write((dashes + "\r\nContent-Disposition: form-data; name=\"" + part.getName() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
                body.write(Files.readAllBytes(file.toPath()));
                body.write("\r\n".getBytes(UTF_8));
            }
            body.write((dashes + "--\r\n").getBytes(UTF_8));
            send(conn, "multipart/form-data; boundary=" + dashes.substring(2), body.toByteArray());
        }
        int code = conn.getResponseCode();
        // Integer division keeps 200 to 299: 204 passes, while 304 or 500 throw, and the public
        // callers' catch turns that into their failure value.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code);
        }
        return conn;
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined by & in map order, e.g. {k: "v w", a:
     * "b&c"} gives "k=v+w&a=b%26c"; an empty map gives "".
     */
    private static String form(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : params.entrySet()) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static void send(HttpURLConnection conn, String contentType, byte[] body) throws IOException {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
    }

    private static String body(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(conn, body, null);
        return body.toString("UTF-8");
    }

    private static void copy(HttpURLConnection conn, OutputStream out, ProgressHelper.Progress.Listener listener)
            throws IOException {
        // The length is -1 when the reply gives none, as with chunked replies, so listeners may
        // see a total of -1.
        long total = conn.getContentLengthLong();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = conn.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Called once per read of up to 8192 bytes, e.g. a 20000-byte body gives at least
                // three calls, ending at 20000.
                if (listener != null) {
                    listener.onProgress(done, total, false);
                }
            }
        }
        // This is reached only when the stream ends normally; a broken stream throws first, so
        // done true never follows a failed copy.
        if (listener != null) {
            listener.onProgress(done, total, true);
        }
    }

    private static Object find(String name, RequestParam... parts) {
        for (RequestParam part : parts) {
            if (name.equals(part.getName())) {
                return part.getValue();
            }
        }
        return null;
    }
}
