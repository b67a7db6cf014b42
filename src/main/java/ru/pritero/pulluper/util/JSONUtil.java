/*
 * Turns org.json trees into plain Java maps and lists, and fetches a JSON object over HTTP.
 * jsonToMap and toValue call each other: jsonToMap walks the keys and hands each value to toValue,
 * which recurses into nested objects and arrays and returns any other value unchanged. objectByURL
 * reads the whole body through StringUtil.read and parses it.
 */
package ru.pritero.pulluper.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtil {

    /**
     * Objects become HashMaps and arrays ArrayLists, all the way down; numbers, strings and
     * booleans stay as org.json gives them.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON null arrives as JSONObject.NULL, which is neither an object nor an array, so it
            // is stored as that marker and not as Java null.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            // For example, [1, [2]] becomes an ArrayList of 1 and a second ArrayList holding 2.
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * GET request; the body is parsed as a JSON object. Any answer but 200 throws.
     */
    public static JSONObject objectByURL(String url) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and waits for the status.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return new JSONObject(StringUtil.read(conn.getInputStream()));
        } finally {
            // The connection is released whether the body was parsed or an exception was thrown.
            conn.disconnect();
        }
    }
}
