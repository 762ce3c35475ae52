/*
 * Signs text with an RSA private key given as Base64 PKCS#8. The MIME decoder accepts line breaks
 * inside the key. The content is signed as UTF-8 bytes, and the signature is returned as Base64 on
 * one line. Any failure is logged, not thrown.
 */
package com.ixvitia.app.payway.paytreasure;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import com.zaldavex.library.util.SmartLog;

/**
 * RSA签名（SHA1withRSA，PKCS8私钥，Base64）；签不了时返回""
 */
public class SignUtils {
	private static final String TAG = "SignUtils";

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			SmartLog.w(TAG, "签名失败", e);
		}
		return "";
	}
}
