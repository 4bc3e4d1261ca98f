package com.torberio.game.proxy.alipay;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA，内容按 UTF-8）：商户私钥签订单，支付宝公钥验结果。
 * Keys and signatures are Base64 text; private keys PKCS#8, public keys X.509.
 */
public class Rsa {

	/** The Base64 signature of content with the private key. */
	public static String sign(String content, String privateKey) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			// The key text is Base64 of a PKCS#8 key. A key the provider rejects throws
			// GeneralSecurityException, which is rethrown below.
			s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey))));
			s.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.encode(s.sign());
		} catch (GeneralSecurityException e) {
			// Unchecked, so callers need no throws clause; the cause keeps the provider's reason.
			throw new IllegalArgumentException("can not sign with this key", e);
		}
	}

	/** True when sign is content's signature by the owner of publicKey; false for any bad key or text. */
	static boolean check(String content, String sign, String publicKey) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey))));
			s.update(content.getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.decode(sign));
		} catch (GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}
}
