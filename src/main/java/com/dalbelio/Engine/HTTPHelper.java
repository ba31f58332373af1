/*
 * Sends one HTTP request described by a JSON string and returns a JSON summary of the response.
 * httpSubmitRequest reads the keys method, host, url, headers and body, passes them to a new
 * HTTPHelper through its setters, then calls submitRequest and reads the results back through the
 * two getters. submitRequest builds the URL from host and url, applies the headers, writes the
 * body, and stores the status code, the response bytes and the flattened response headers in
 * instance fields. Each instance holds one request and its result. Failures are caught and logged
 * rather than thrown.
 */
package com.dalbelio.Engine;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPHelper {
    private static final String TAG = "HTTPHelper";
    private static final boolean DEBUGLOG = false;

    /**
     * Numeric method code read by methodToString; it stays -1 unless setMethod is called, and -1
     * maps to GET.
     */
    private int method = -1;
    private String url = null;
    private byte[] body = null;
    private String host = null;
    private String headers = null;

    /**
     * Filled in by submitRequest. response_code stays -1, and the other two stay null, if the
     * request fails before they are reached.
     */
    private int response_code = -1;
    private byte[] bytes_ret = null;
    private String headers_ret = null;

    public HTTPHelper() {
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBytesResponse() {
        return bytes_ret;
    }

    public String getHeadersResponse() {
        return headers_ret;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; a null stream
     * gives null rather than an empty array.
     */
    private static byte[] readInputStream(InputStream is) throws IOException {
        if(is == null) {
            return null;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while((count = is.read(buffer)) != -1) {
            bout.write(buffer, 0, count);
        }
        bout.flush();
        bout.close();
        is.close();
        return bout.toByteArray();
    }

    private static final String HTTP_GET	=	"GET";
    private static final String HTTP_POST	=	"POST";
    private static final String HTTP_HEAD	=	"HEAD";
    private static final String HTTP_PUT	=	"PUT";
    private static final String HTTP_DELETE	=	"DELETE";

    /**
     * Codes 1 to 5 select GET, POST, HEAD, PUT and DELETE; any other code, including the unset -1,
     * falls back to GET.
     */
    private static String methodToString(int m) {
        switch(m){
            case 1: return HTTP_GET;
            case 2: return HTTP_POST;
            case 3: return HTTP_HEAD;
            case 4: return HTTP_PUT;
            case 5: return HTTP_DELETE;
        }
        return HTTP_GET;
    }

    private static void Log(String msg) {
    }

    private void dumpRequest() {
        Log("method=" + this.method);
        if(this.url != null) {
            Log("url=[" + this.url + "]");
        }
        if(this.body != null) {
            Log("body.length=[" + this.body.length + "]");
        }
        if(this.host != null) {
            Log("host=[" + this.host + "]");
        }
        if(this.headers != null) {
            Log("headers=[" + this.headers + "]");
        }
    }

    private void dumpResponse() {
        Log("HTTP code: " + this.response_code);
        try {
            if(this.bytes_ret != null) {
                Log("bytes_ret = " + new String(this.bytes_ret, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Log("bytes_ret = [Unsupported encoding]");
        }
        Log("headers_ret = " + this.headers_ret);

    }

    /**
     * Returns the status code, or -1 if an exception is thrown before getResponseCode returns;
     * every exception is caught and the connection is disconnected in all cases.
     */
    private int submitRequest() {
        int rc = -1;
        HttpURLConnection urlconnection = null;
        try {
            HashMap<String, String> header_list = new HashMap<String, String>();
            // headers must be the text of a JSON object, such as {"Accept":"text/plain"}; text
            // that does not parse throws JSONException before any connection is opened, so rc
            // stays -1.
            if(this.headers != null) {
                JSONObject js = new JSONObject(this.headers);
                Iterator<String> it = js.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    String value = js.getString(key);
                    if(key != null && value != null) {
                        header_list.put(key, value);
                    }
                }
            }
            // host and url are joined with no separator, so host must end where url begins; with
            // host null, url alone must be a full URL.
            String rurl = "";
            if(this.host != null) {
                rurl += this.host;
            }
            if(this.url != null) {
                rurl += this.url;
            }
            URL url = new URL(rurl);
            urlconnection = (HttpURLConnection)url.openConnection();
            urlconnection.setRequestMethod(methodToString(this.method));
            // Only the connect timeout is set, to 60000 ms.
            urlconnection.setConnectTimeout(60 * 1000);
            boolean need_host_header = true;
            for (Map.Entry<String, String> kv : header_list.entrySet()) {
                urlconnection.setRequestProperty(kv.getKey(), kv.getValue());
                // Only the exact spellings Host and host stop the URL's host and port from being
                // set as the Host header below.
                if(kv.getKey().equals("Host") || kv.getKey().equals("host")) {
                    need_host_header = false;
                }
            }
            // getAuthority includes the port when the URL has one. The header is added only when a
            // non-empty host field was given.
            if(need_host_header) {
                if(this.host != null && this.host.length() > 0) {
                    urlconnection.setRequestProperty("Host", url.getAuthority());
                }
            }
            // Fixed-length streaming announces exactly body.length bytes, so the write must send
            // the whole array; a null or empty body sends no request body.
            if(this.body != null && this.body.length > 0) {
                urlconnection.setFixedLengthStreamingMode(this.body.length);
                urlconnection.setDoOutput(true);
                urlconnection.getOutputStream().write(this.body);
                urlconnection.getOutputStream().close();
            }
            // getResponseCode sends the request and waits for the status line.
            rc = urlconnection.getResponseCode();
            this.response_code = rc;
            // The error stream is read first whenever there is one. If it is null and
            // getInputStream throws, rc already holds the code, but bytes_ret and headers_ret stay
            // null.
            if(urlconnection.getErrorStream() != null) {
                this.bytes_ret = readInputStream(urlconnection.getErrorStream());
            } else {
                this.bytes_ret = readInputStream(urlconnection.getInputStream());
            }
            Map<String, List<String>> headers_hash = urlconnection.getHeaderFields();
            StringBuilder sb = new StringBuilder();
            // The status line has a null key and is written without a "key: " prefix. A header
            // with several values becomes one "Key: value\r\n" line per value, so two Set-Cookie
            // values give two lines.
            for (String key : headers_hash.keySet()) {
                StringBuilder result_http_header = new StringBuilder();
                result_http_header.append(key == null ? "" : (key + ": "));
                for (String line : headers_hash.get(key)) {
                    sb.append(result_http_header);
                    sb.append(line);
                    sb.append("\r\n");
                }
            }
            this.headers_ret = sb.toString();
        } catch (JSONException e) {
            Log("Error parsing json: " + e.toString());
        } catch (MalformedURLException e) {
            Log("Malformed URL: " + e.toString());
        } catch (IOException e) {
            Log("IO Exception: " + e.toString());
        } catch (Exception e) {
            Log("WHAT Exception: " + e.toString());
        }
        // Runs after success and after every caught exception.
        if(urlconnection != null) {
            urlconnection.disconnect();
        }
        return rc;
    }

    static String test_msg = "{ \"method\" : \"1\"," +
            "\"url\" : \"https://api-test.example/?command=user/authorize&udid=00000000000000000000000000000000&config_version=default&rand=52032121\"}";
    /**
     * Hands httpSubmitRequest with the fixed test_msg to Utils.executeAsyncTask and returns "" at
     * once without waiting for or using the result.
     */
    public static String httpSubmitRequest_test(Context context) {
        Utils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                httpSubmitRequest(test_msg);
                return null;
            }
        });
        return "";
    }

    /**
     * Returns a JSON string with code, headers, body and bodySize, or null if request_json does
     * not parse or the response cannot be built. A failed request still returns JSON, with code -1
     * and the null fields left out.
     */
    public static String httpSubmitRequest(String request_json) {
        String ret = null;
        try {
            JSONObject js_request = new JSONObject(request_json);
            int method = -1;
            if(js_request.has("method")) {
                method = js_request.getInt("method");
            }
            String hostval = null;
            if(js_request.has("host")) {
                hostval = js_request.getString("host");
            }
            String urlval = null;
            if(js_request.has("url")) {
                urlval = js_request.getString("url");
            }
            String headersval = null;
            if(js_request.has("headers")) {
                headersval = js_request.getString("headers");
            }
            byte[] body = null;
            if(js_request.has("body")) {
                String bodyval = js_request.getString("body");
                // The body string is encoded with the platform default charset.
                body = bodyval.getBytes();
            }
            HTTPHelper httphelper = new HTTPHelper();
            httphelper.setMethod(method);
            httphelper.setUrl(urlval);
            httphelper.setBody(body);
            httphelper.setHost(hostval);
            httphelper.setHeaders(headersval);
            int responsecode = httphelper.submitRequest();
            JSONObject js_response = new JSONObject();
            js_response.put("code", responsecode);
            // org.json removes the key when the value is null, so headers is absent when
            // submitRequest failed before reading them.
            js_response.put("headers", httphelper.getHeadersResponse());
            if(httphelper.getBytesResponse() != null) {
                // body is decoded with the default charset, while bodySize counts raw bytes. A
                // UTF-8 "é" gives a body of 1 char but a bodySize of 2.
                js_response.put("body", new String(httphelper.getBytesResponse()));
                js_response.put("bodySize", httphelper.getBytesResponse().length);
            }
            ret = js_response.toString();
        } catch (Exception e) {
            // Covers JSON parse errors in request_json as well as errors building the response
            // object.
            ret = null;
        }
        return ret;
    }
}
