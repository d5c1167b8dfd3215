// Part of the server stand-in (see ZonoaServer): not the app's real server.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the server stand-in: its path arguments, its caller once the token is checked,
 * and its body read as form fields, JSON or multipart parts.
 */
class Request {
    final String mMethod;
    final String mPath;
    final List<String> mArgs = new ArrayList<>();
    ZonoaServer.Account mAccount;

    private final HttpExchange mExchange;
    private final byte[] mBody;
    private Map<String, String> mForm;

    Request(HttpExchange _exchange) throws IOException {
        mExchange = _exchange;
        mMethod = _exchange.getRequestMethod();
        mPath = _exchange.getRequestURI().getPath();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = _exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        mBody = out.toByteArray();
    }

    String arg(int _index) {
        return mArgs.get(_index);
    }

    String header(String _name) {
        return mExchange.getRequestHeaders().getFirst(_name);
    }

    /** A field of an application/x-www-form-urlencoded body, or null when absent. */
    String field(String _key) {
        if (mForm == null) {
            mForm = new HashMap<>();
            for (String pair : new String(mBody, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    mForm.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return mForm.get(_key);
    }

    JsonObject json() {
        try {
            return JsonParser.parseString(new String(mBody, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException _e) {
            throw new ZonoaServer.ApiError(400, "Le corps de la requête n'est pas un objet JSON.", null);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    Map<String, Part> multipart() {
        String type = header("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            throw new ZonoaServer.ApiError(400, "Le corps de la requête n'est pas multipart.", null);
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // A leading CRLF lets the first delimiter match like the others.
        byte[] body = new byte[mBody.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(mBody, 0, body, 2, mBody.length);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, blankLine, headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                part.mFileName = fileName.find() ? fileName.group(1) : null;
                part.mData = new byte[next - headersEnd - blankLine.length];
                System.arraycopy(body, headersEnd + blankLine.length, part.mData, 0, part.mData.length);
                parts.put(name.group(1), part);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] _data, byte[] _pattern, int _from) {
        outer:
        for (int i = _from; i <= _data.length - _pattern.length; i++) {
            for (int j = 0; j < _pattern.length; j++) {
                if (_data[i + j] != _pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String _value) {
        try {
            return URLDecoder.decode(_value, "UTF-8");
        } catch (UnsupportedEncodingException _e) {
            throw new IllegalStateException(_e);
        }
    }

    /** One multipart part. */
    static class Part {
        String mFileName;
        byte[] mData;
    }
}
