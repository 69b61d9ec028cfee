package com.cyvotro.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The app's client to its backend. Every call is one POST to the backend address (the system
 * property "cyvotro.backend", else Constants.url_backend) plus a path, with the parameters
 * form-encoded and the stored token as a Bearer header, and returns the response body as the
 * callers parse it. Any status outside 2xx or any IO failure throws, with the server's "error"
 * text as the message, because the tasks take a throw as the only failure. TapResearch alone
 * returns the status instead, so that a failed report can be queued for a retry.
 */
public class Connect {

	public static String Login(String username, String password, boolean social, String[] params) throws Exception {
		if (social) return Call(null, "login/social", "params", TextUtils.join("\n", params));
		return Call(null, "login", "username", username, "password", password);
	}

	public static String Token(String authCode) throws Exception {
		return Call(null, "token", "authcode", authCode);
	}

	/**
	 * The seven values are username, password, email, referrer, device, advertiser and version.
	 * Returns {Integer status, String body}; a refusal throws with the server's message.
	 */
	public static Object[] Register(Context ctx, String username, String password, String email, String referrer, String device, String advertiser, String version) throws Exception {
		Object[] result = Request(ctx, "register", null, "username", username, "password", password, "email", email, "referrer", referrer, "device", device, "advertiser", advertiser, "version", version);
		Body(result);
		return result;
	}

	public static String Cookie(Context ctx) throws Exception {
		return Call(ctx, "cookie", "authcode", Reader.Read_AuthCode(ctx));
	}

	public static String Profile(Context ctx) throws Exception {
		return Call(ctx, "profile");
	}

	public static String Profile_UpdateAvatar(Context ctx, Uri image) throws Exception {
		byte[] png = Logic.AvatarFromUri(ctx, image);
		if (png == null) throw new Exception("The image could not be read");
		return Body(Request(ctx, "profile/avatar", png));
	}

	public static String Update(Context ctx, String pushToken) throws Exception {
		return Call(ctx, "update", "push_token", pushToken);
	}

	public static String Users(Context ctx) throws Exception {
		return Call(ctx, "users");
	}

	public static String Achievements(Context ctx) throws Exception {
		return Call(ctx, "achievements");
	}

	public static String Cart(Context ctx, boolean cart) throws Exception {
		return Call(ctx, cart ? "cart" : "wishlist");
	}

	public static String Contests(Context ctx) throws Exception {
		return Call(ctx, "contests");
	}

	public static String Forum(Context ctx, int type, int id, int page) throws Exception {
		return Call(ctx, "forum", "type", "" + type, "id", "" + id, "page", "" + page);
	}

	public static String Friends(Context ctx) throws Exception {
		return Call(ctx, "friends");
	}

	/**
	 * Types 0 tournaments, 1 join, 2 score, 3 result, 4 history; params are named per type.
	 * Returns {body, id}.
	 */
	public static String[] Games(Context ctx, int type, int id, Object[] params) throws Exception {
		String[][] names = { {}, {"confirmation_code", "tournament_id"}, {"result_id", "user_id", "tournament_id", "session_id", "score"}, {"group_id"}, {} };
		String[] form = new String[2 + 2 * names[type].length];
		form[0] = "game";
		form[1] = "" + id;
		for (int i = 0; i < names[type].length; i++) {
			form[2 + 2 * i] = names[type][i];
			form[3 + 2 * i] = "" + params[i];
		}
		return new String[] { Call(ctx, "games/" + type, form), String.valueOf(id) };
	}

	public static String History(Context ctx, int type, int limit) throws Exception {
		return Call(ctx, "history", "type", "" + type, "limit", "" + limit);
	}

	public static String Invite(Context ctx, String message, String[] emails) throws Exception {
		return Call(ctx, "invite", "message", message, "emails", TextUtils.join(",", emails));
	}

	public static String Messages(Context ctx, int limit, String sortBy, String orderBy) throws Exception {
		return Call(ctx, "messages", "limit", "" + limit, "sort", sortBy, "order", orderBy);
	}

	/** The url is a message's "details_oauth_url". */
	public static String Messages_Read(Context ctx, String url) throws Exception {
		return Call(ctx, url);
	}

	public static String Messages_Send(Context ctx, String subject, String message, int[] ids) throws Exception {
		return Call(ctx, "messages/send", "subject", subject, "message", message, "ids", Join(ids));
	}

	public static String Messages_Delete(Context ctx, int[] ids) throws Exception {
		return Call(ctx, "messages/delete", "ids", Join(ids));
	}

	public static String Orders(Context ctx) throws Exception {
		return Call(ctx, "orders");
	}

	public static String RecentActivity(Context ctx, int limit) throws Exception {
		return Call(ctx, "activity", "limit", "" + limit);
	}

	/** Returns the plain URL the id leads to. */
	public static String Redirect(Context ctx, String id) throws Exception {
		return Call(ctx, "redirect", "id", id);
	}

	public static String Referrals(Context ctx) throws Exception {
		return Call(ctx, "referrals");
	}

	public static String Shoutbox(Context ctx) throws Exception {
		return Call(ctx, "shoutbox");
	}

	public static String Shoutbox_Send(Context ctx, String text) throws Exception {
		return Call(ctx, "shoutbox/send", "shout", text);
	}

	public static String SuperRewards(Context ctx) throws Exception {
		return Call(ctx, "superrewards");
	}

	/** CreateNew sends params subject, category and message; the id is ignored there. */
	public static String Support(Context ctx, Constants.SupportRequestType type, String id, String[] params) throws Exception {
		String[] p = Arrays.copyOf(params, 3);
		return Call(ctx, "support", "type", type.name(), "id", id, "subject", p[0], "category", p[1], "message", p[2]);
	}

	public static String Surveys(Context ctx) throws Exception {
		return Call(ctx, "surveys");
	}

	/**
	 * Returns {Integer status, String body}: 200 when the reward was credited, 0 when the server
	 * could not be reached. It never throws on a network failure.
	 */
	public static Object[] TapResearch(Context ctx, int amount, String transactionId) {
		try {
			return Request(ctx, "tapresearch", null, "amount", "" + amount, "transaction_id", transactionId);
		} catch (IOException e) {
			return new Object[] { 0, "" + e.getMessage() };
		}
	}

	private static String Call(Context ctx, String path, String... form) throws Exception {
		return Body(Request(ctx, path, null, form));
	}

	/**
	 * Posts to path (an absolute URL is used as it is): the PNG bytes when given, otherwise the
	 * form pairs name, value, ... (null values are left out). Returns {Integer status, String body}.
	 */
	private static Object[] Request(Context ctx, String path, byte[] png, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (form[i + 1] == null) continue;
			body.append(body.length() > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		String base = System.getProperty("cyvotro.backend", Constants.url_backend);
		HttpURLConnection conn = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", Constants.client_useragent);
			conn.setRequestProperty("Content-Type", png != null ? "image/png" : "application/x-www-form-urlencoded");
			String token = ctx == null ? "" : Reader.Read_Token(ctx);
			if (token.length() > 0) conn.setRequestProperty("Authorization", "Bearer " + token);
			OutputStream out = conn.getOutputStream();
			out.write(png != null ? png : body.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new Object[] { status, in == null ? "" : Reader.readStream(in) };
		} finally {
			conn.disconnect();
		}
	}

	/** The body of a 2xx answer; otherwise throws with the server's "error" text. */
	private static String Body(Object[] result) throws Exception {
		int status = (Integer) result[0];
		if (status / 100 == 2) return (String) result[1];
		String error = "The server answered " + status;
		try { error = new JSONObject((String) result[1]).getString("error"); } catch (Exception e) {}
		throw new Exception(error);
	}

	private static String Join(int[] ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) s.append(s.length() > 0 ? "," : "").append(id);
		return s.toString();
	}

}
