/*
 * Static string and file helpers: MD5 hex digests, query-string parsing into a map, charset-aware
 * file writing, and digit, emptiness and decode checks. The methods share no state except the log
 * sink, and checked exceptions are caught and logged instead of propagated.
 */
package com.dalvarel.itool;

import com.dalvarel.itool.logs.LogSink;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * 通用工具.
 */
public class ItoolUtils {

    /**
     * the logger
     */
    private static LogSink logger;

    /**
     * Returns the MD5 digest of the bytes as 32 lowercase hex chars, or null if MD5 is
     * unavailable.
     */
    public static String md5Hex(byte[] bytes) {
        String message = new String(bytes);
        char HEX[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] md = md5.digest();
            int remain;
            char[] str = new char[32];
            for (int i = 0, k = 0; i < 16; i++) {
                remain = md[i];
                // High nibble first; the masks drop sign extension, so byte -1 (0xff) becomes
                // "ff".
                str[k++] = HEX[(remain >>> 4) & 0xf];
                str[k++] = HEX[(remain) & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            log(e.getMessage());
        }
        return null;
    }

    /**
     * Returns null for null, empty or '='-less input; text up to the first '?' (or up to the first
     * '#' when there is no '?') is dropped.
     */
    public static Map<String,String> parseQuery(String query) {
        Map<String,String> result = null;
        if(query==null || "".equals(query)) {
            return result;
        }else {
            if(!query.contains("=")) {
                return result;
            }
        }
        if(query.contains("#") && !query.contains("?")) {
            query = query.substring(query.indexOf("#")+1);
        }

        if(query.contains("?")) {
            query = query.substring(query.indexOf("?")+1);
        }

        // A lone pair is stored undecoded and only if it splits into exactly two parts, so "a="
        // returns null.
        if(!query.contains("&")) {
            String[] kv = query.split("=");
            if(kv!=null && kv.length==2) {
                result = new HashMap<String, String>();
                result.put(kv[0],kv[1]);
            }
            return result;
        }
        String[] kvpairs  = query.split("&");
        if(kvpairs==null || kvpairs.length==0) return null;

        result = new HashMap<String, String>();
        for(String kv: kvpairs) {
            if(kv ==null || "".equals(kv)) continue;
            String[] keyValues = kv.split("=");
            // Pairs with an empty value or an extra '=' are skipped; others are URL-decoded, so
            // "a=1&b=x%20y" gives b="x y", and a repeated key keeps its last value.
            if(keyValues == null || keyValues.length !=2) continue;
            String key = keyValues[0];
            String value = keyValues[1];
            try {
                key =  URLDecoder.decode(key,"UTF-8");
                value = URLDecoder.decode(value,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.getLogger(ItoolUtils.class.getName()).log(Level.SEVERE, null, e);
            }
            result.put(key,value);
        }
        return result;
    }

    public static void writeFile(String filePath, String fileContent) {
        writeFile(filePath, fileContent, null);
    }

    /**
     * Overwrites filePath with the content, defaulting the encoding to UTF-8; a null or empty path
     * or content only logs a message.
     */
    public static void writeFile(String filePath, String fileContent, String encoding) {
        String msg = "File update seccussfully!";
        encoding = (encoding == null || "".equals(encoding)) ? "UTF-8" : encoding;
        if("".equals(filePath) || "".equals(fileContent) || fileContent ==null||filePath==null) {
            msg = "File content or file path is null,give up!";
            log(msg);
            return;
        }
        OutputStreamWriter writer = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            writer = new OutputStreamWriter(fos, encoding);
            writer.write(fileContent);
            writer.flush();
        } catch (IOException e) {
            log(e.getMessage());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                log(e.getMessage());
            }
        }
        log(msg);
    }

    /**
     * Null and empty return false first, so only one or more ASCII digits pass: "007" is true,
     * "-1" is false.
     */
    public static boolean isNumeric(String str) {
        if("".equals(str) || str==null) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Null for null or empty input; otherwise the decoder's bytes are read as UTF-8.
     */
    public static String decodeString(String str) {
        if (str == null || "".equals(str) || str.length() <= 0) return null;
        byte[] bytes = null;
        try {
            bytes = com.dalvarel.itool.utils.StringDecoder.decode(str);
        } catch (UnsupportedEncodingException e) {
            log(e.getMessage());
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Whitespace-only strings count as non-empty.
     */
    public static boolean isEmpty(String string) {
        return "".equals(string) || string == null;
    }

    private static void log(String message) {
        // Messages go out at debug level and are dropped while the sink is null.
        if (logger == null) return;
        //we only show the logs on the debug mode
        logger.debug(message);
    }


}
