/*
 * Runs each HTTP request on its own new thread and reports the outcome to native code through
 * onComplete or onFailed, returning the caller's userdata so native code can match the reply to
 * its request. submit opens the connection and sets the method, timeout, headers and an optional
 * fixed-length body. It then reads the status, the headers and the body, using the error stream
 * instead when the server supplies one. Connection and I/O failures become a status of 1 or 4
 * instead of a response. The connect timeout is static state read at each request.
 */
package com.dalbelio.Engine;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HTTPUtils {
    /**
     * Connect timeout in milliseconds, 20 seconds by default; only the connect phase is bounded,
     * because no read timeout is set.
     */
    private static int defaultConnectionTimeout = 20 * 1000;

    /**
     * Applies to requests that open their connection after this call.
     */
    public static void setDefaultConnectionTimeout(int aDefaultConnectionTimeout) {
        defaultConnectionTimeout = aDefaultConnectionTimeout;
    }

    private static final int STATUS_INVALID_REQUEST = 1;
    private static final int STATUS_CANT_CONNECT = 4;


    /**
     * Returns null for a null stream; otherwise reads to end of stream in 1024-byte chunks and
     * closes the input stream.
     */
    private static byte[] readInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int size;
        while ((size = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, size);
        }

        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writes one "Key: value" line ending in CRLF per value, so a key with several values gives
     * several lines. The null key, which HttpURLConnection uses for the status line, is written as
     * the bare value.
     */
    private static String headersToString(Map<String, List<String>> headerMap) {
        if (headerMap == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            for (String value : entry.getValue()) {
                if (entry.getKey() != null) {
                    stringBuilder.append(entry.getKey()).append(": ");
                }
                stringBuilder.append(value).append("\r\n");
            }
        }
        return stringBuilder.toString();
    }

    private static void submit(final String method, final String urlStr, final Map<String, String> headerMap, final byte[] body, final long userdata) {
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(urlStr);
            httpUrlConnection = (HttpURLConnection) url
                    .openConnection();

            httpUrlConnection.setRequestMethod(method);
            httpUrlConnection.setConnectTimeout(defaultConnectionTimeout);

            if (headerMap != null && !headerMap.isEmpty()) {
                for (Map.Entry<String, String> headerEntry : headerMap.entrySet()) {
                    httpUrlConnection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
                }
            }

            // A body is sent only when it is non-empty; fixed-length mode sends it with a
            // Content-Length of body.length instead of buffering or chunking it.
            if (body != null && body.length > 0) {
                httpUrlConnection.setFixedLengthStreamingMode(body.length);
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.getOutputStream().write(body);
                httpUrlConnection.getOutputStream().close();
            }

            // The status comes first: getInputStream throws on a status of 400 or more.
            int responseCode = httpUrlConnection.getResponseCode();
            // getErrorStream is non-null only for an error status that has a body; that body then
            // replaces the normal one, and the response code tells native code which kind it got.
            InputStream httpErrorStream = httpUrlConnection.getErrorStream();

            byte[] httpContent = httpErrorStream != null ? readInputStream(httpErrorStream) : readInputStream(httpUrlConnection.getInputStream());

            onComplete(
                    responseCode,
                    headersToString(httpUrlConnection.getHeaderFields()),
                    httpContent,
                    userdata);
        } catch (MalformedURLException exception) {
            // MalformedURLException and ProtocolException both extend IOException, so these
            // catches must stay before the IOException catch. A bad URL or method reports 1; any
            // other I/O error, including a timeout or an error status with no body, reports 4.
            Log.d("HTTPUtils", exception.toString());
            onFailed(STATUS_INVALID_REQUEST, exception.getMessage(), userdata);
        } catch (ProtocolException exception) {
            Log.d("HTTPUtils", exception.toString());
            onFailed(STATUS_INVALID_REQUEST, exception.getMessage(), userdata);
        } catch (IOException exception) {
            Log.d("HTTPUtils", exception.toString());
            onFailed(STATUS_CANT_CONNECT, exception.getMessage(), userdata);
        }

        // Runs after either callback and releases the connection.
        if (httpUrlConnection != null) {
            httpUrlConnection.disconnect();
        }
    }

    /**
     * Returns at once. Each call starts a new thread, and the native callback runs on that thread,
     * not on the caller's.
     */
    public static void send(final String method, final String urlStr, final Map<String, String> headerMap, final byte[] body, final long userdata) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                submit(method, urlStr, headerMap, body, userdata);
            }
        }).start();
    }

    /**
     * Implemented in native code; userdata comes back unchanged from send.
     */
    public static native void onComplete(int responseCode, String responseHeaders, byte[] responseContent, long userdata);
    public static native void onFailed(int status, String message, long userdata);
}
