/*
 * getSig turns a set of request fields into a signature that does not depend on their given order.
 * The fields are sorted by name, encoded and joined into one text, and the MD5 of that text is
 * returned as lowercase hex.
 */
package cn.velvotor.connection.NewApi;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Signs a request: the MD5 of its fields, sorted by name and URL-encoded as name=value pairs
 * joined by '&'.
 */
public class SignUtil {

    public static String getSig(List<NameValuePair> fields) throws UnsupportedEncodingException {
        // Sorting a copy leaves the caller's list in its own order. Collections.sort is stable, so
        // fields sharing a name keep their given order.
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(fields);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder text = new StringBuilder();
        for (NameValuePair field : sorted) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest
            // starting with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
