/*
 * Part of the HTTP stand-in: stands in for the SDK's order service; its orders stay unpaid.
 */
package com.torberio.games.xiaojiangtencents.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK's order service (GET over HTTPS, query parameters, JSON replies):
 * <pre>
 * /game_agent/createOrder[Dev]  callbackInfo, price (fen), channel, productCode, payType (ali, union, yee)
 *                               [, userId, callbackUrl, version]
 *   -> xinMeiOrderId, signedOrder (the order for the UnionPay plugin, XML),
 *      ext (Base64 of a JSON object with the payment service's settings: for ali alipayPartnerId,
 *      alipaySeller, alipayRsaPrivate (the merchant key that signs the order), alipayRsaPublic (the
 *      key that signs the payment service's results), alipayPluginName; for yee yeeCbUrl, yeeMerId,
 *      yeeKey)
 * </pre>
 * A price that is not a whole, positive number of fen, or an unknown payType, gets an error reply
 * without an order id. Orders are numbered from the start of the server and stay unpaid: nothing
 * here takes or confirms a payment. The RSA keys (1024 bits, PKCS#8 and X.509, Base64) are made
 * anew when the server starts; no one holds the private half of the result key, so no result can be
 * signed as paid. Each order is logged to standard error.
 */
final class OrderService implements HttpHandler {

	private final AtomicLong nextOrder = new AtomicLong(1);
	private final KeyPair merchant;
	private final KeyPair results;

	OrderService() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			merchant = g.generateKeyPair();
			results = g.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = StandInServer.query(exchange);
		String price = q.get("price");
		String payType = q.get("payType");
		String reply;
		if (price == null || !price.matches("[1-9][0-9]{0,8}")) {
			reply = SignInService.json("error", "bad price: " + price);
		} else if (!"ali".equals(payType) && !"union".equals(payType) && !"yee".equals(payType)) {
			reply = SignInService.json("error", "unknown payType: " + payType);
		} else {
			String id = String.format("SO%08d", nextOrder.getAndIncrement());
			reply = SignInService.json("xinMeiOrderId", id, "signedOrder", unionOrder(id, price), "ext", ext(payType, id));
			StandInServer.log("order " + id + ": " + price + " fen, " + payType + ", user " + q.get("userId")
					+ ", callbackInfo " + q.get("callbackInfo") + ", channel " + q.get("channel") + ": unpaid");
		}
		StandInServer.log("GET " + exchange.getRequestURI().getPath() + " price=" + price + " payType=" + payType
				+ (reply.contains("error") ? " -> " + reply : ""));
		StandInServer.reply(exchange, 200, "application/json", reply);
	}

	private static String unionOrder(String id, String fen) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>" + id
				+ "</merchantOrderId><merchantOrderAmt>" + fen + "</merchantOrderAmt></upomp>";
	}

	/** The payment service's settings for this order, Base64 of a JSON object. */
	private String ext(String payType, String id) {
		String json;
		if ("ali".equals(payType)) {
			json = SignInService.json("alipayPartnerId", "2088000000000000", "alipaySeller", "pay@example.com",
					"alipayRsaPrivate", base64(merchant.getPrivate().getEncoded()),
					"alipayRsaPublic", base64(results.getPublic().getEncoded()),
					"alipayPluginName", "alipay_plugin.apk");
		} else {
			json = SignInService.json("yeeCbUrl", "http://gameproxy.vendor.example/game_agent/yeeCallback",
					"yeeMerId", "10000000000", "yeeKey", "key-" + id);
		}
		return base64(json.getBytes(StandardCharsets.UTF_8));
	}

	private static String base64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}
}
