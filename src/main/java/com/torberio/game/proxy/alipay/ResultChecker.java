package com.torberio.game.proxy.alipay;

import android.app.Activity;

/**
 * 验证支付宝返回的结果。A result reads
 * {@code resultStatus={9000};memo={...};result={<signed content>&sign_type="RSA"&sign="<Base64>"}};
 * only status 9000 (paid) carries content that must be signed by the Alipay key of the order.
 */
public class ResultChecker {

	/** A result that does not say it was paid: nothing to check (the status tells the failure). */
	public static final int RESULT_NOT_PAID = 0;
	/** A result that says it was paid without a valid signature. */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** A paid result, signed by the Alipay key. */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private static final String PAID = "9000";

	private final String result;

	public ResultChecker(String result) {
		this.result = result;
	}

	/** One of the RESULT_ values; the Alipay public key comes from PartnerConfig. */
	public int checkSign(Activity context) {
		// the status as Alipay reads it: from "resultStatus=" + 14 up to "};memo="
		int statusStart = result.indexOf("resultStatus=") + "resultStatus={".length();
		// The status runs from resultStatus={ to };memo=; for example
		// "resultStatus={9000};memo=..." gives start 14 and the status "9000".
		if (!PAID.equals(result.substring(statusStart, result.indexOf("};memo=")))) {
			return RESULT_NOT_PAID;
		}
		String content = signedContent();
		int end = content == null ? -1 : content.indexOf("&sign_type=");
		int signAt = content == null ? -1 : content.indexOf("&sign=\"");
		// The signature must follow sign_type and be the quoted tail of the content; any other
		// layout fails the check.
		if (end < 0 || signAt < end || !content.endsWith("\"")) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		// Strips &sign=" and the closing quote, leaving the Base64 signature.
		String sign = content.substring(signAt + "&sign=\"".length(), content.length() - 1);
		String key = PartnerConfig.getAlipayRsaPublic(context);
		// Only the text before "&sign_type=" is verified. A missing public key fails the check
		// rather than passing it.
		return key != null && Rsa.check(content.substring(0, end), sign, key)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}

	/** The text between "result={" and the last "}" (which ends the string), or null. */
	private String signedContent() {
		int start = result.indexOf("result={");
		if (start < 0) {
			return null;
		}
		start += "result={".length();
		// lastIndexOf, so braces inside the signed content do not cut it short.
		int end = result.lastIndexOf('}');
		return end < start ? null : result.substring(start, end);
	}
}
