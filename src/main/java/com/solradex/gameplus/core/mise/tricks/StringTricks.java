/*
 * Static helpers for strings and GET-style URLs: an MD5 hex digest, a suffix inserted before the
 * last dot, and reading or rewriting the query part of a URL. parseGetUrl turns the text after '?'
 * into a key/value map, getAbsUrl keeps only the text before '?', and fillGetUrlParam rebuilds a
 * URL from that base and a map. putGetUrlParam chains all three to set one parameter. No state is
 * kept between calls.
 */
package com.solradex.gameplus.core.mise.tricks;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class StringTricks {

    public static String md5(String value) {
        String result;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same non-ASCII text can hash
            // differently on different platforms.
            digest.update(value.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives "ff". Byte
                // 10 gives "a", which the loop pads to "0a". The result is always 32 hex
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the input comes back unchanged rather than as a hash.
            result = value;
        }
        return result;
    }

    public static String handlePathWithSuffix(String url, String suffix) {
        // The suffix goes before the last dot, so ("img/a.png", "_s") gives "img/a_s.png". With no
        // dot the input is returned as is.
        int dotPos = url.lastIndexOf(".");
        if (dotPos >= 0) {
            String pre = url.substring(0, dotPos);
            String post = url.substring(dotPos, url.length());
            url = pre + suffix + post;
        }
        return url;
    }

    public static HashMap<String, String> parseGetUrl(String url) {
        HashMap<String, String> ret = new HashMap<String, String>();
        if (url != null) {
            int dotPos = url.indexOf('?');
            if (dotPos > -1) {

                // "a?x=1&y=2" gives {x=1, y=2}. A piece without '=' or with an empty value is
                // dropped, "k=a=b" keeps only "a", and for a repeated key the last one wins.
                String[] params = url.substring(dotPos + 1).split("&");
                for (String s : params) {
                    String[] keyvaluePair = s.split("=");
                    if (keyvaluePair != null && keyvaluePair.length >= 2) {
                        ret.put(keyvaluePair[0], keyvaluePair[1]);
                    }
                }
            }
        }
        return ret;
    }

    private static String getAbsUrl(String url) {
        String absurl = url;
        if (url != null) {
            int dotPos = url.indexOf('?');
            if (dotPos > -1) {
                absurl = url.substring(0, dotPos);
            }
        }
        return absurl;
    }

    /**
     * Query order follows HashMap iteration, not the order in the input URL.
     */
    public static String fillGetUrlParam(String url, HashMap<String, String> param) {
        String furl = null;
        String absurl = getAbsUrl(url);
        if (absurl != null && param != null && param.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(absurl);
            if (param.size() > 0) {
                sb.append("?");
            }
            for (String key : param.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(param.get(key));
                sb.append("&");
            }
            // Drops the trailing '&' left by the loop.
            furl = sb.subSequence(0, sb.length() - 1).toString();
        } else {
			// With a null or empty map the result is the bare base URL, so an existing query is
			// removed.
			furl = absurl;
		}
        return furl;
    }

    public static String putGetUrlParam(String url, String key, String value) {
        // Parsing, then putting, then rebuilding means an existing value for the key is replaced
        // rather than duplicated.
        HashMap<String, String> params = parseGetUrl(url);
        if (params != null && params.size() >= 0) {
            params.put(key, value);
        }
        String furl = fillGetUrlParam(url, params);
        return furl;
    }
}
