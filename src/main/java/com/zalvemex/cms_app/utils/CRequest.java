package com.zalvemex.cms_app.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a URL, such as the activity id of a coupon link.
 */
public class CRequest {

    /**
     * The query parameters of url, decoded, by name; empty when url is null or has no query.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        // Everything after the first '?', with any '#' fragment cut off: "a?b=1#c" gives the query
        // "b=1".
        String query = url.substring(url.indexOf('?') + 1);
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' maps to "". A repeated name keeps its last value: "x=1&x=2" gives
            // x = "2".
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    /**
     * A malformed escape such as "%zz" leaves that piece as given rather than failing the whole
     * URL. '+' becomes a space.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
