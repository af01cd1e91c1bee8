/*
 * Builds the EAP-AKA inputs of the entitlement exchange from an IMSI and the SIM's answer. The
 * response path parses RES, CK and IK, hashes the identity with IK and CK into MK, expands MK
 * through the PRF and the SHA-1 compression helper to get K_aut, then signs the packet with
 * HMAC-SHA1. All methods are static and keep no state; failures are logged and returned as null or
 * an error text.
 */
package com.att.halox.plugin.core;

import com.att.halox.plugin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * EAP-AKA parts (RFC 4187) of the entitlement exchange: the permanent identity, and the
 * EAP-Response/AKA-Challenge built from the SIM's answer.
 */
public class EakAkaUtil {

    private static final int EAP_RESPONSE = 2;
    /** The challenge's own identifier is not handed on, so the response carries this one. */
    private static final int EAP_IDENTIFIER = 0;
    private static final int EAP_TYPE_AKA = 23;
    private static final int SUBTYPE_AKA_CHALLENGE = 1;
    private static final int AT_RES = 3;
    private static final int AT_MAC = 11;
    /** Tag of a successful USIM answer: RES, CK and IK, each after its length byte. */
    private static final int ICC_AUTH_SUCCESS = 0xDB;

    /**
     * The permanent identity "0&lt;IMSI&gt;@nai.epc.mnc&lt;MNC&gt;.mcc&lt;MCC&gt;.3gppnetwork.org"
     * (3GPP TS 23.003); North American MCCs have three-digit MNCs.
     */
    public static String buildImsiEap(String imsi) {
        // Six digits are the fewest needed to read the MCC and a three-digit MNC.
        if (imsi == null || imsi.length() < 6) {
            return null;
        }
        String mcc = imsi.substring(0, 3);
        // MCCs compare as three-character strings, so the range check matches 310 to 316. Example:
        // 310150123456789 gives mnc150.mcc310, while 262011234567890 gives the two-digit MNC 01,
        // padded to 001.
        boolean threeDigitMnc = "302".equals(mcc) || "334".equals(mcc) || (mcc.compareTo("310") >= 0 && mcc.compareTo("316") <= 0);
        String mnc = threeDigitMnc ? imsi.substring(3, 6) : "0" + imsi.substring(3, 5);
        return "0" + imsi + "@nai.epc.mnc" + mnc + ".mcc" + mcc + ".3gppnetwork.org";
    }

    /**
     * Turns the Base64 getIccAuthentication answer into the Base64 EAP-Response/AKA-Challenge
     * (AT_RES, AT_MAC keyed with K_aut from MK = SHA1(identity|IK|CK)). Null when the SIM did not
     * answer with RES.
     */
    public static String getSESResponse(String iccAuthentication, String imsiEap) {
        if (iccAuthentication == null || iccAuthentication.isEmpty() || imsiEap == null) {
            return null;
        }
        try {
            byte[] answer = Base64.decode(iccAuthentication);
            // The first byte is the answer tag; any other tag, or an answer shorter than two
            // bytes, yields null.
            if (answer.length < 2 || (answer[0] & 0xff) != ICC_AUTH_SUCCESS) {
                LogUtil.LogMe("no RES in the SIM answer, tag:" + (answer.length > 0 ? (answer[0] & 0xff) : -1));
                return null;
            }
            // RES, CK and IK follow as runs, each after the length byte at pos; a length byte past
            // the end throws and is caught below, so the result is null.
            int pos = 1;
            byte[] res = Arrays.copyOfRange(answer, pos + 1, pos + 1 + (answer[pos] & 0xff));
            pos += 1 + res.length;
            byte[] ck = Arrays.copyOfRange(answer, pos + 1, pos + 1 + (answer[pos] & 0xff));
            pos += 1 + ck.length;
            byte[] ik = Arrays.copyOfRange(answer, pos + 1, pos + 1 + (answer[pos] & 0xff));

            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(imsiEap.getBytes(StandardCharsets.UTF_8));
            sha1.update(ik);
            sha1.update(ck);
            // The PRF gives K_encr in bytes 0 to 15 and K_aut in bytes 16 to 31; only K_aut is
            // needed to sign.
            byte[] kAut = Arrays.copyOfRange(prf(sha1.digest()), 16, 32);

            // RES is padded to a multiple of four bytes; the packet is the 8-byte EAP header, the
            // 4-byte AT_RES header, the padded RES and the 20-byte AT_MAC. Example: a 5-byte RES
            // pads to 8, giving 40 bytes.
            int resLength = (res.length + 3) / 4 * 4;
            int length = 8 + 4 + resLength + 20;
            byte[] packet = new byte[length];
            packet[0] = EAP_RESPONSE;
            packet[1] = EAP_IDENTIFIER;
            packet[2] = (byte) (length >> 8);
            packet[3] = (byte) length;
            packet[4] = EAP_TYPE_AKA;
            packet[5] = SUBTYPE_AKA_CHALLENGE;
            packet[8] = AT_RES;
            // The AT_RES length counts 4-byte words with the header included, while its RES length
            // field counts bits: a 5-byte RES gives 3 words and 40 bits.
            packet[9] = (byte) ((4 + resLength) / 4);
            packet[10] = (byte) ((res.length * 8) >> 8);
            packet[11] = (byte) (res.length * 8);
            System.arraycopy(res, 0, packet, 12, res.length);
            int macAt = 12 + resLength;
            packet[macAt] = AT_MAC;
            // AT_MAC is 5 words: a 4-byte header with two zero reserved bytes, then the 16-byte
            // MAC.
            packet[macAt + 1] = 5;
            Mac hmac = Mac.getInstance("HmacSHA1");
            hmac.init(new SecretKeySpec(kAut, "HmacSHA1"));
            // The HMAC runs over the whole packet while the MAC field is still zero, and then its
            // first 16 of 20 bytes fill that field, so these steps must stay in this order.
            System.arraycopy(hmac.doFinal(packet), 0, packet, macAt + 4, 16);
            return new String(Base64.encode(packet));
        } catch (GeneralSecurityException | RuntimeException e) {
            LogUtil.LogMe("can not build the SES response:" + e.getMessage());
            return null;
        }
    }

    /**
     * The first 40 bytes of the FIPS 186-2 PRF of RFC 4187 (enough for K_encr and K_aut).
     */
    private static byte[] prf(byte[] mk) {
        byte[] xkey = mk.clone();
        byte[] out = new byte[40];
        for (int i = 0; i < 2; i++) {
            byte[] w = sha1Compress(xkey);
            System.arraycopy(w, 0, out, i * 20, 20);
            // XKEY becomes (1 + XKEY + w) mod 2^160, added byte by byte from the low end; starting
            // the carry at 1 adds the 1, and dropping the final carry gives the modulus.
            int carry = 1;
            for (int k = 19; k >= 0; k--) {
                int sum = (xkey[k] & 0xff) + (w[k] & 0xff) + carry;
                xkey[k] = (byte) sum;
                carry = sum >> 8;
            }
        }
        return out;
    }

    /**
     * G(t, c): one SHA-1 compression of c zero-padded to 64 bytes, from the standard initial state.
     */
    private static byte[] sha1Compress(byte[] c) {
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        // Zero padding to 64 bytes, without SHA-1's length padding, is what makes this G rather
        // than a full SHA-1 digest.
        byte[] block = Arrays.copyOf(c, 64);
        int[] w = new int[80];
        for (int t = 0; t < 16; t++) {
            w[t] = ((block[t * 4] & 0xff) << 24) | ((block[t * 4 + 1] & 0xff) << 16) | ((block[t * 4 + 2] & 0xff) << 8) | (block[t * 4 + 3] & 0xff);
        }
        for (int t = 16; t < 80; t++) {
            w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        }
        int a = h[0], b = h[1], cc = h[2], d = h[3], e = h[4];
        for (int t = 0; t < 80; t++) {
            int f;
            int k;
            if (t < 20) {
                f = (b & cc) | (~b & d);
                k = 0x5A827999;
            } else if (t < 40) {
                f = b ^ cc ^ d;
                k = 0x6ED9EBA1;
            } else if (t < 60) {
                f = (b & cc) | (b & d) | (cc & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ cc ^ d;
                k = 0xCA62C1D6;
            }
            // Java int addition wraps, which gives the mod 2^32 sums the rounds need.
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[t];
            e = d;
            d = cc;
            cc = Integer.rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        h[0] += a;
        h[1] += b;
        h[2] += cc;
        h[3] += d;
        h[4] += e;
        byte[] out = new byte[20];
        for (int i = 0; i < 5; i++) {
            out[i * 4] = (byte) (h[i] >>> 24);
            out[i * 4 + 1] = (byte) (h[i] >>> 16);
            out[i * 4 + 2] = (byte) (h[i] >>> 8);
            out[i * 4 + 3] = (byte) h[i];
        }
        return out;
    }

    /**
     * Reads the whole answer as UTF-8 text; a read failure comes back as an "aka_error_start"
     * message, which the NetWorkResponse handlers report.
     */
    public static String streamReader(InputStream inputStream, NetWorkResponse netWorkResponse) {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding after all bytes are collected keeps a multi-byte UTF-8 character split
            // across two 4096-byte reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(EakAkaUtil.class.getSimpleName(), "the IOException in streamReader:" + e.getMessage());
            return "aka_error_start:" + e.getMessage();
        }
    }
}
