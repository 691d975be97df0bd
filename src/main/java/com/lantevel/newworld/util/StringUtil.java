/*
 * String helpers for building requests: splitting query-like strings into maps, signing a
 * parameter map, joining it into a URL, parsing ints leniently and hex-encoding MD5 digests.
 * getReqUrl() ties these together by first signing the map in place with dosign() and then
 * appending join(params) to the base URL.
 */
package com.lantevel.newworld.util;

import android.net.Uri;
import android.text.TextUtils;

import com.lantevel.newworld.NZConstant;
import com.xs.meteor.collection.Lists;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringUtil {


    public static Map<String, String> split(String split, String kvSpliter, String data) {
        Map<String, String> params = new HashMap<String, String>();

        if(data != null) {
            // Both separators are treated as regular expressions. Only pieces with exactly one key
            // and one non-empty value are kept, so "a=1&b&c=2=3&d=" yields {a=1}. Later duplicates
            // overwrite earlier ones, and values are not URL-decoded.
            String[] kvData = TextUtils.split(data, split);
            for(String s : kvData) {
                String[] pair = s.split(kvSpliter);
                if(pair.length == 2) {
                    params.put(pair[0], pair[1]);
                }
            }
        }

        return params;
    }


    public static void dosign(Map<String, String> params) {
        if(params != null) {

            params.put("app_key", NZConstant.APP_SECRET);
            params.put("timestamp", "" + (System.currentTimeMillis() / 1000) );

            params.put("app_key", "YOUR_APP_KEY");
            params.put("platform", "iphone");

            // Sorting by key makes the signature independent of map order. Keys and values then
            // alternate, so entries b=2 and a=1 contribute "a1b2". The joined text is wrapped in
            // the secret on both sides, MD5-hashed and uppercased. Any "sign" already in the map
            // is part of the input.
            TreeMap<String, String> signParams = new TreeMap<String, String>(params);

            List<String> keysAndValues = Lists.newArrayList();

            for(Map.Entry<String, String> entry : signParams.entrySet()) {
                keysAndValues.add(entry.getKey());
                keysAndValues.add(entry.getValue());
            }

            String result = TextUtils.join("", keysAndValues);
            String sign = md5(NZConstant.APP_SECRET + result + NZConstant.APP_SECRET).toUpperCase();
            params.put("sign", sign);
        }
    }

    public static String getReqUrl(String url, Map<String, String> params) {
        dosign(params);
        // No "?" is added, so url must already end with the separator the query needs. join()
        // follows HashMap order and encodes values only, not keys.
        return url + join(params);

    }

    public static int getIntValue(String value) {
        int i = 0;

        try{
            // Null, non-numeric or out-of-range input yields 0.
            i = Integer.valueOf(value);
        } catch (Exception e) {

        }
        return i;
    }

    public static final String join(Map<String, String> params) {
        ArrayList<String> data = new ArrayList<String>();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            data.add(entry.getKey() + "=" + Uri.encode(entry.getValue()));
        }

        return TextUtils.join("&", data);
    }

    public static final String md5(final String s) {//用来将字节转换成 16 进制表示的字符
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255, and the loop pads single
                // digits, so 0x0a becomes "0a" and the output is 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }


}
