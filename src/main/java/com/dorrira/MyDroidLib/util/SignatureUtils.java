/*
 * Reads the running app's own signing certificates through PackageManager and derives values from
 * them: whether a certificate's subject is the Android debug subject, MD5, SHA-1 and SHA-256
 * fingerprints as upper-case hex, and a printed dump of certificate fields. Every reader goes
 * through getSignatures, which yields null when no context or package info is available. Each
 * digest method feeds all signatures in array order into one digest, so the fingerprint covers the
 * whole set.
 */
package com.dorrira.MyDroidLib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * APK 签名验证
 */
public class SignatureUtils {

	/**
	 * Subject name of the debug certificate; isDebuggable compares each parsed certificate's
	 * subject against it with equals.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal(
			"CN=Android Debug,O=Android,C=US");
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Returns null for a null context or when the package manager cannot find this package name;
	 * otherwise returns the signatures array from the package info.
	 */
	public static Signature[] getSignatures(Context con) {
		if(con==null){
			return null;
		}
		Signature[] sigArr;
		try {
			PackageInfo pkgInfo = con.getPackageManager().getPackageInfo(
					con.getPackageName(), PackageManager.GET_SIGNATURES);
			sigArr = pkgInfo.signatures;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return sigArr;
	}

	public static boolean isDebuggable(Context con) {
		// Starts as true, so an empty signature array yields true; a null array makes the loop
		// throw, which the catch swallows, also leaving true.
		boolean debuggable = true;
		Signature[] sigArr = getSignatures(con);
		try {
			for (Signature signature : sigArr) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate c = cf.generateCertificate(new ByteArrayInputStream(
						signature.toByteArray()));
				X509Certificate cert = (X509Certificate) c;
				// Overwritten for each certificate; the loop stops at the first debug subject, so
				// any match returns true, and otherwise the result comes from the last certificate
				// compared.
				debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
				if (debuggable) {
					break;
				}
			}
		} catch (Exception e) {
			// keep the result of the last comparison
		}
		return debuggable;
	}

	/**
	 * Writes each certificate's algorithm name, public key, serial number, subject and validity to
	 * standard output; any failure, including a null signature array, is swallowed.
	 */
	public static String signatureName(Context ctx) {
		try {
			String signName, pubKey, signNumber;

			Signature[] sigArr = getSignatures(ctx);
			for (Signature signature : sigArr) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate c = cf.generateCertificate(new ByteArrayInputStream(
						signature.toByteArray()));
				X509Certificate cert = (X509Certificate) c;

				pubKey = cert.getPublicKey().toString();
				signNumber = cert.getSerialNumber().toString();
				signName = cert.getSigAlgName();
				System.out.println("signName:" + signName);
				System.out.println("pubKey:" + pubKey);
				System.out.println("signNumber:" + signNumber);
				System.out.println("subjectDN:"
						+ cert.getSubjectDN().toString());
				System.out
						.println(cert.getNotAfter() + "--" + cert.getNotBefore());
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}
	public static String signatureMD5(Context ctx) {
		Signature[] sigArr = getSignatures(ctx);
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// A null array is skipped, so the result is the MD5 of no input rather than an error;
			// the SHA-1 and SHA-256 methods below follow the same steps.
			if (sigArr != null) {
				for (Signature signature : sigArr) {
					digest.update(signature.toByteArray());
				}
			}
			return toHexString(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	public static String signatureSHA1(Context ctx) {
		Signature[] sigArr = getSignatures(ctx);
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			if (sigArr != null) {
				for (Signature signature : sigArr) {
					digest.update(signature.toByteArray());
				}
			}
			return toHexString(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	public static String signatureSHA256(Context ctx) {
		Signature[] sigArr = getSignatures(ctx);
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
			if (sigArr != null) {
				for (Signature signature : sigArr) {
					digest.update(signature.toByteArray());
				}
			}
			return toHexString(digest.digest());
		} catch (Exception e) {
			return "";
		}
	}

	public static String toHexString(byte[] block) {
		// Emits two upper-case hex characters per byte, high nibble first; for byte -1, (-1 &
		// 0xf0) >>> 4 is 15 and -1 & 0x0f is 15, giving "FF". The masks keep a sign-extended
		// negative byte from producing a negative array index.
		StringBuilder buf = new StringBuilder(block.length * 2);
		int len = block.length;
		for (int i = 0; i < len; i++) {
			buf.append(HEX_DIGITS[(block[i] & 0xf0) >>> 4]);
			buf.append(HEX_DIGITS[block[i] & 0x0f]);
		}
		return buf.toString();
	}

}
