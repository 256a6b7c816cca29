/*
 * Parses a URL-like string into a map of scheme, action and query parameters. Each piece is
 * URL-decoded as UTF-8, and the raw text is kept if decoding fails.
 */
package unnamed;

import java.net.URLDecoder;
import java.util.HashMap;

public class UrlParser {

    public static HashMap parseQuery(String s) {
        HashMap hashtable = new HashMap();
        String s1 = s;
        int i = s1.indexOf("://");
        if (i == -1) {
            return hashtable;
        }
        hashtable.put("scheme", decode(s1.substring(0, i)));
        int q = s1.indexOf('?', i);
        if (q == -1) {
            return hashtable;
        }
        hashtable.put("action", decode(s1.substring(i + 3, q)));
        String s2 = s1.substring(q + 1);
        int k = 0;
        while (k != -1 && k < s2.length() - 1) {
            int j = s2.indexOf('&', k);
            String s3;
            if (j == -1) {
                s3 = s2.substring(k);
                k = s2.length();
            } else {
                s3 = s2.substring(k, j);
                k = j + 1;
            }
            j = s3.indexOf('=');
            if (j != -1) {
                String s4 = decode(s3.substring(0, j)).trim();
                hashtable.put(s4, decode(s3.substring(j + 1)).trim());
            }
        }
        return hashtable;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception _ex) {
            return v;
        }
    }
}
