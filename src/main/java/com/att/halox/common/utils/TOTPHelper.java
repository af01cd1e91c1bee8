package com.att.halox.common.utils;

import com.att.halox.common.beans.TotpBean;
import com.att.halox.common.rsa.Base32;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generates time-based one-time passwords from an HMAC-SHA1 over the count of elapsed time steps,
 * keyed with a Base32 secret.
 */
public class TOTPHelper {
	// These are used to calculate the check-sum digits.
	private static final int[] doubleDigits = { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 };

	private static final long T0 = 0;

	/**
	 * DIGITS_POWER[d] is 10^d for d from 0 to 8, so a digit count above 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] DIGITS_POWER = { 1, 10, 100, 1000, 10000,
			100000, 1000000, 10000000, 100000000 };

	/**
	 * Calculates a check digit over the given number of low-order decimal
	 * digits, doubling every other digit starting with the lowest. When a
	 * doubled digit is above 9, its digits are summed (e.g. 16 => 1 + 6 = 7).
	 * 
	 * @param hash
	 *            The number to compute the check digit for
	 * @param digits
	 *            Number of low-order digits to include
	 * @return check digit
	 */
	private static int calcChecksum(long hash, int digits) {
		int value = 0;

		boolean doubleDigit = true;

		while (digits-- > 0) {

			int digit = (int) (hash % 10);
			hash /= 10;
			if (doubleDigit) {
				digit = doubleDigits[digit];
			}
			value += digit;
			doubleDigit = !doubleDigit;

		}

		int result = value % 10;

		if (result > 0) {
			result = 10 - result;
		}
		return result;
	}

	/**
	 * Returns the Base32 decoded byte array
	 */
	private static byte[] decodeKey(String secret) throws Base32.DecodingException {

		return Base32.decode(secret);

	}

	public static String generateOTP(TotpBean totpBean)
			throws Base32.DecodingException, InvalidKeyException,
			NoSuchAlgorithmException {

		String secret = totpBean.getKey();

		// Number of elapsed time steps since T0.
		long timeCode = (((System.currentTimeMillis() / 1000) - T0) / totpBean
				.getMovingFactor());

		// Example: 90 s after the epoch with a moving factor of 30 gives step 3. A moving factor
		// of 0 throws ArithmeticException.
		long code = timeCode;

		int digits = totpBean.getDigits();

		// A generated secret is used for this one code only; it is not stored back into totpBean.
		if (secret == null || secret.equals("")) {

			secret = generateSecret();
			System.out.println("here");

		}

		byte[] timeBytes = new byte[8];

		// Writes the step as 8 big-endian bytes, so step 3 becomes 00 00 00 00 00 00 00 03.
		for (int i = timeBytes.length - 1; i >= 0; i--) {
			timeBytes[i] = (byte) (0xFF & code);
			code >>= 8;
		}

		// Time is in the HMAC.
		byte[] secretBytes = decodeKey(secret);
		byte[] hmacBytes = hmac_sha1(secretBytes, timeBytes);

		// The low 4 bits of the last HMAC byte give an offset from 0 to 15. The four bytes from
		// there form an int with the sign bit masked off. With 20 HMAC bytes, offset 15 still
		// leaves bytes 15 to 18.
		int hash = hmacBytes[hmacBytes.length - 1];
		int offset = hash & 0xf;
		int finalHash = hashToInt(hmacBytes, offset) & Integer.MAX_VALUE;

		// Example: 1357872921 with 6 digits gives 872921, and padding turns 42 into "000042".
		finalHash = finalHash % DIGITS_POWER[digits];

		String otp = Integer.toString(finalHash);

		// Pre-pad with zeros
		while (otp.length() < digits) {

			otp = "0" + otp;

		}
		return otp;

	}

	private static String generateSecret() {

		// 15 bytes are 120 bits, which encode to exactly 24 Base32 characters with no padding.
		byte[] buffer = new byte[15];

		SecureRandom random = new SecureRandom();
		random.nextBytes(buffer);

		byte[] key = Arrays.copyOf(buffer, 15);

		return Base32.encode(key);

	}

	private static int hashToInt(byte[] bytes, int start) {

		DataInput input = new DataInputStream(new ByteArrayInputStream(bytes,
				start, bytes.length - start));

		try {
			return input.readInt();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hmac_sha1(byte[] keyBytes, byte[] text)
			throws InvalidKeyException, NoSuchAlgorithmException {

		Mac hmacSha;

		try {

			// Falls back to a second algorithm name if the provider does not know HmacSHA1.
			hmacSha = Mac.getInstance("HmacSHA1");

		} catch (NoSuchAlgorithmException nsae) {

			hmacSha = Mac.getInstance("HMAC-SHA-1");

		}

		SecretKeySpec macKey = new SecretKeySpec(keyBytes, "RAW");

		hmacSha.init(macKey);

		return hmacSha.doFinal(text);
	}

	private static byte[] mergeByteArray(byte[] firstArray, byte[] secondArray) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			if (firstArray != null)
				byteArrayOutputStream.write(firstArray);
			if (secondArray != null)
				byteArrayOutputStream.write(secondArray);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return byteArrayOutputStream.toByteArray();

	}

}
