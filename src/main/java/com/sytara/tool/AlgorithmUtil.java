package com.sytara.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmUtil {
	/** Shared with the login server, which decodes what this encodes. */
	private static final String KEY = "SytaraLoginKey16";

	/**
	 * AES (ECB, PKCS5 padding) of the text, in Base64; null when it cannot be encoded.
	 */
	public static String getAESEncode(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)),
					Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
