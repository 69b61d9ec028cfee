// The stand-in for the app's backend, which cannot be had here. It keeps its state in memory,
// seeded at start from stubs/backend/seed.json (read relative to the working directory, the
// project root), and listens on 127.0.0.1.
//
// Start: Backend b = Backend.start(0) (0 = any free port); point the app at it with
// System.setProperty("cyvotro.backend", b.url()); b.stop() ends it. From a shell, in the project
// root: java -cp <android-all jar>:<test-classes> backend.Backend <port>.
//
// Protocol (com.cyvotro.helpers.Connect is the client). Every call is an HTTP request (Connect
// always POSTs) to <url><path>, parameters form-encoded in the body or the query, the token as
// "Authorization: Bearer <token>". Answers are JSON unless said otherwise. A refusal is a 4xx
// status with {"error": text}, except where the caller reads the refusal from the body (noted).
//   login        username, password              -> {"authcode"} (48 chars); 401 wrong pair
//   login/social params                          -> 400: social sign-in cannot be checked here
//   register     username, password, email, referrer, device, advertiser, version
//                                                -> {"message","authcode"}; 400 empty username,
//                                                   password or email or unknown referrer, 409 taken
//   token        authcode                        -> {"token"}; 401 unknown authcode
//   cookie       authcode                        -> {"cookie"} (the games session id)
//   (all below need the token, else 401)
//   profile                                      -> the profile (keys State and Reader read)
//   profile/avatar  body = PNG bytes             -> {"avatar_url"}; served at avatar/<id>.png
//   update       push_token                      -> {"message"}
//   users                                        -> [{user_id, username, honor_level}]
//   achievements, cart, wishlist, orders, contests, surveys, referrals, friends, shoutbox
//                                                -> the arrays the pages read
//   forum        type 0|1|2, id, page            -> forums | topics of forum id | posts of topic id
//   games/0..4   game, then per type: 1 confirmation_code, tournament_id (join, pays the cost);
//                2 result_id, user_id, tournament_id, session_id, score (refusal in the body,
//                "success": false); 3 group_id (result); 4 none (played games)
//   history      type (1 = offers only), limit   -> {"balance_stats": [...]}
//   activity     limit                           -> recent activity array
//   invite       message, emails (comma list)    -> {"Message": "Success"|reason, "Warnings"}
//   messages     limit, sort date|username|subject, order asc|desc -> inbox array
//   messages/read?id=N (the "details_oauth_url") -> {from, date, subject, message}; marks it read
//   messages/send   subject, message, ids (comma list) -> {"message"} or {"error"} (in the body)
//   messages/delete ids                          -> {"message"}
//   redirect     id (a survey id)                -> the survey's URL, as plain text
//   shoutbox/send   shout                        -> {"message"}
//   superrewards                                 -> {"uid"}
//   support      type Tickets|ReadTicket|CloseTicket|CreateNew, id, subject, category, message
//                                                -> {"tickets"} | {"messages"} of ticket id | {"message"}
//   tapresearch  amount, transaction_id          -> {"message"}; credits each transaction id once
//   avatar/<id>.png, img/<name>                  -> image/png, any method, no token
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend implements HttpHandler {

	// The profile's "blocks" positions (State.BTYPES).
	static final List<String> BLOCKS = List.of("general", "communication", "proxy_medium", "proxy_high", "quality_control", "games", "earning", "all_but_support", "permanent");
	// A grey 16x16 PNG, served for img/* and for users without an uploaded avatar.
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAAAAAA6mKC9AAAAEUlEQVQY02Ocx4AKmBhGtAAAuVIAvp4lnAMAAAAASUVORK5CYII=");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final int PER_PAGE = 5;

	private final HttpServer server;
	private final JSONObject db;
	private final Map<String, Integer> authcodes = new HashMap<>(), tokens = new HashMap<>();
	private final Map<Integer, String> cookies = new HashMap<>();
	private final Map<Integer, byte[]> avatars = new HashMap<>();
	private final Set<String> credited = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	private Backend(int port) throws Exception {
		db = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static Backend start(int port) throws Exception {
		return new Backend(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for the app's "cyvotro.backend" property. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Backend stand-in listening on " + b.url());
	}

	/** A refused call, answered with its status and {"error": message}. */
	static class Refusal extends RuntimeException {
		final int status;
		Refusal(int status, String message) { super(message); this.status = status; }
	}

	// The server's one dispatcher thread runs every call in turn, so the state needs no locks.
	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			Object result = call(ex.getRequestURI().getPath().substring(1), p, body, String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			if (result instanceof byte[]) type = "image/png";
			if (result instanceof String) type = "text/plain; charset=utf-8";
			out = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Refusal r) {
			status = r.status;
			out = ("{\"error\":" + JSONObject.quote(r.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			out = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object call(String path, Map<String, String> p, byte[] body, String auth) throws Exception {
		if (path.startsWith("img/")) return PNG;
		if (path.startsWith("avatar/")) {
			byte[] png = avatars.get(Integer.valueOf(path.replaceAll("\\D", "")));
			if (png == null) throw new Refusal(404, "No such avatar");
			return png;
		}
		switch (path) {
			case "login": return login(p);
			case "login/social": throw new Refusal(400, "Social sign-in is not available");
			case "register": return register(p);
			case "token": return new JSONObject().put("token", issue(tokens, 16, signedIn(authcodes, p.get("authcode"))));
			case "cookie": {
				int id = signedIn(authcodes, p.get("authcode"));
				cookies.put(id, hex(16));
				return new JSONObject().put("cookie", cookies.get(id));
			}
		}
		JSONObject me = user(signedIn(tokens, auth.replaceFirst("^Bearer ", "")));
		switch (path) {
			case "profile": return profile(me);
			case "profile/avatar": {
				if (body.length == 0) throw new Refusal(400, "No image was sent");
				avatars.put(me.getInt("id"), body);
				return new JSONObject().put("avatar_url", avatarUrl(me));
			}
			case "update": me.put("push_token", text(p, "push_token")); return new JSONObject().put("message", "Updated");
			case "users": {
				JSONArray all = new JSONArray();
				for (JSONObject u : each(db.getJSONArray("users"))) all.put(new JSONObject().put("user_id", u.getInt("id")).put("username", u.getString("username")).put("honor_level", u.getString("honour_level")));
				return all;
			}
			case "achievements": return absolute(list(me, "achievements"), "image_url");
			case "cart": return absolute(list(me, "cart"), "small_img");
			case "wishlist": return absolute(list(me, "wishlist"), "small_img");
			case "orders": {
				JSONArray orders = new JSONArray(list(me, "orders").toString());
				for (JSONObject o : each(orders)) o.put("order_items", absolute(o.getJSONArray("order_items"), "image"));
				return orders;
			}
			case "contests": return db.getJSONArray("contests");
			case "forum": return forum(num(p, "type"), num(p, "id"), Math.max(1, num(p, "page")));
			case "friends": return friends(me);
			case "games/0": return tournaments(me, num(p, "game"));
			case "games/1": return join(me, num(p, "game"), num(p, "confirmation_code"), num(p, "tournament_id"));
			case "games/2": return score(me, num(p, "result_id"), num(p, "tournament_id"), text(p, "session_id"), num(p, "score"));
			case "games/3": return result(me, num(p, "group_id"));
			case "games/4": return played(me);
			case "history": {
				JSONArray stats = new JSONArray();
				for (JSONObject h : newest(list(me, "history"))) if (num(p, "type") != 1 || h.getString("type").equals("offer")) stats.put(h);
				return new JSONObject().put("balance_stats", first(stats, num(p, "limit")));
			}
			case "activity": return first(new JSONArray(newest(list(me, "activity"))), num(p, "limit"));
			case "invite": return invite(me, text(p, "message"), text(p, "emails"));
			case "messages": return messages(me, num(p, "limit"), text(p, "sort"), text(p, "order"));
			case "messages/read": {
				JSONObject m = message(me, num(p, "id"));
				m.put("read", true);
				return new JSONObject().put("from", user(m.getInt("from")).getString("username")).put("date", m.getString("date")).put("subject", m.getString("subject")).put("message", m.getString("message"));
			}
			case "messages/send": return send(me, text(p, "subject"), text(p, "message"), text(p, "ids"));
			case "messages/delete": {
				int deleted = 0;
				for (String id : text(p, "ids").split(",")) if (id.length() > 0) { db.getJSONArray("messages").remove(index(db.getJSONArray("messages"), message(me, Integer.parseInt(id.trim())))); deleted++; }
				return new JSONObject().put("message", deleted + " message(s) deleted");
			}
			case "redirect": {
				JSONObject s = find(db.getJSONArray("surveys"), "id", text(p, "id"));
				if (s == null) throw new Refusal(404, "No such survey");
				return s.getString("url") + (s.getString("url").contains("?") ? "&" : "?") + "uid=" + me.getInt("id");
			}
			case "referrals": {
				JSONArray refs = new JSONArray();
				for (JSONObject u : referrals(me)) refs.put(new JSONObject().put("username", u.getString("username")).put("points", u.getDouble("points")).put("cash", u.getDouble("cash")).put("date", u.getString("joined")));
				return refs;
			}
			case "shoutbox": {
				JSONArray shouts = new JSONArray();
				for (JSONObject s : newest(db.getJSONArray("shouts"))) {
					JSONObject u = user(s.getInt("user"));
					shouts.put(new JSONObject().put("user_id", u.getInt("id")).put("username", u.getString("username")).put("honor_level", u.getString("honour_level")).put("country", u.getString("country")).put("date", s.getString("date")).put("shout", s.getString("shout")));
				}
				return first(shouts, 50);
			}
			case "shoutbox/send": {
				if (text(p, "shout").trim().isEmpty()) throw new Refusal(400, "Please enter a shout");
				db.getJSONArray("shouts").put(new JSONObject().put("user", me.getInt("id")).put("shout", text(p, "shout")).put("date", now(DATE)));
				return new JSONObject().put("message", "Shout sent");
			}
			case "superrewards": return new JSONObject().put("uid", "" + me.getInt("id"));
			case "support": return support(me, text(p, "type"), text(p, "id"), p);
			case "surveys": {
				JSONArray surveys = new JSONArray();
				for (JSONObject s : each(db.getJSONArray("surveys"))) surveys.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")).put("description", s.getString("description")).put("payout", s.getString("payout")));
				return surveys;
			}
			case "tapresearch": return tapResearch(me, num(p, "amount"), text(p, "transaction_id"));
		}
		throw new Refusal(404, "No such call: " + path);
	}

	// ACCOUNTS

	private JSONObject login(Map<String, String> p) throws Exception {
		JSONObject u = named(text(p, "username"));
		if (u == null || !u.getString("password").equals(text(p, "password"))) throw new Refusal(401, "Wrong username or password");
		return new JSONObject().put("authcode", issue(authcodes, 24, u.getInt("id")));
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		for (String field : new String[] { "username", "password", "email" }) if (text(p, field).trim().isEmpty()) throw new Refusal(400, "Please enter a " + field);
		String name = text(p, "username").trim();
		if (named(name) != null) throw new Refusal(409, "The username " + name + " is already taken");
		JSONObject referrer = named(text(p, "referrer").trim());
		if (!text(p, "referrer").trim().isEmpty() && referrer == null) throw new Refusal(400, "There is no member named " + text(p, "referrer").trim());
		JSONArray users = db.getJSONArray("users");
		JSONObject u = new JSONObject().put("id", nextId(users, "id")).put("username", name).put("password", text(p, "password")).put("email", text(p, "email").trim())
				.put("honour_level", "New").put("points", 0).put("cash", 0.0).put("merits", 0).put("total_lottery_tickets_upcoming", 0).put("country", "")
				.put("referrer", referrer == null ? "" : referrer.getString("username")).put("joined", now(DATE).substring(0, 10)).put("blocks", new JSONArray()).put("friends", new JSONArray())
				.put("device", text(p, "device")).put("advertiser", text(p, "advertiser")).put("version", text(p, "version"));
		users.put(u);
		return new JSONObject().put("message", "Welcome to CyvoTro, " + name + "!").put("authcode", issue(authcodes, 24, u.getInt("id")));
	}

	private JSONObject profile(JSONObject me) throws Exception {
		int unread = 0;
		for (JSONObject m : each(db.getJSONArray("messages"))) if (m.getInt("to") == me.getInt("id") && !m.getBoolean("read")) unread++;
		JSONArray blocks = new JSONArray();
		for (int i = 0; me.getJSONArray("blocks").length() > 0 && i < BLOCKS.size(); i++) blocks.put(contains(me.getJSONArray("blocks"), BLOCKS.get(i)));
		JSONObject bonuses = db.getJSONObject("bonuses");
		return new JSONObject().put("id", me.getInt("id")).put("username", me.getString("username")).put("honour_level", me.getString("honour_level"))
				.put("points", me.getInt("points")).put("cash", me.getDouble("cash")).put("merits", me.getInt("merits"))
				.put("total_lottery_tickets_upcoming", me.getInt("total_lottery_tickets_upcoming")).put("total_unread_messages", unread)
				.put("total_referrals", referrals(me).size()).put("avatar_url", avatarUrl(me)).put("blocks", blocks)
				.put("referrer_register_bonus", bonuses.getString("referrer_register_bonus")).put("referrer_earnings_bonus", bonuses.getString("referrer_earnings_bonus"));
	}

	private String avatarUrl(JSONObject u) throws Exception {
		return url() + (avatars.containsKey(u.getInt("id")) ? "avatar/" + u.getInt("id") + ".png" : "img/noavatar.png");
	}

	private List<JSONObject> referrals(JSONObject me) throws Exception {
		List<JSONObject> refs = new ArrayList<>();
		for (JSONObject u : each(db.getJSONArray("users"))) if (u.getString("referrer").equalsIgnoreCase(me.getString("username"))) refs.add(u);
		return refs;
	}

	// Friends (type 0, either side listed the other), the referrer (1) and the referrals (2).
	private JSONArray friends(JSONObject me) throws Exception {
		JSONArray friends = new JSONArray();
		for (JSONObject u : each(db.getJSONArray("users"))) {
			int type = u.getString("username").equalsIgnoreCase(me.getString("referrer")) ? 1 : u.getString("referrer").equalsIgnoreCase(me.getString("username")) ? 2
					: contains(u.getJSONArray("friends"), me.getInt("id")) || contains(me.getJSONArray("friends"), u.getInt("id")) ? 0 : -1;
			if (type >= 0 && u != me) friends.put(new JSONObject().put("user_id", u.getInt("id")).put("username", u.getString("username")).put("type", type));
		}
		return friends;
	}

	private JSONObject tapResearch(JSONObject me, int amount, String transactionId) throws Exception {
		if (transactionId.isEmpty()) throw new Refusal(400, "No transaction id");
		if (!credited.add(transactionId)) return new JSONObject().put("message", "Already credited");
		me.put("points", me.getInt("points") + amount);
		list(me, "history").put(new JSONObject().put("referral_username", JSONObject.NULL).put("name", "TapResearch Survey").put("type", "offer").put("date", now(DATE)).put("points", String.format("%d.00", amount)).put("cash", "0.00"));
		list(me, "activity").put(new JSONObject().put("item_type", 3).put("date", now(DATE)).put("offer_name", "").put("external_offer_title", "TapResearch Survey"));
		return new JSONObject().put("message", "You have earned " + amount + " points");
	}

	// MESSAGES, INVITES

	private JSONArray messages(JSONObject me, int limit, String sort, String order) throws Exception {
		List<JSONObject> inbox = new ArrayList<>();
		for (JSONObject m : each(db.getJSONArray("messages"))) {
			if (m.getInt("to") != me.getInt("id")) continue;
			JSONObject from = user(m.getInt("from"));
			inbox.add(new JSONObject().put("id", m.getInt("id")).put("subject", m.getString("subject")).put("from_username", from.getString("username")).put("date", m.getString("date"))
					.put("read_status", m.getBoolean("read")).put("sender_id", from.getInt("id")).put("details_oauth_url", url() + "messages/read?id=" + m.getInt("id")).put("from_user_profile_url", avatarUrl(from)));
		}
		String key = sort.equals("username") ? "from_username" : sort.equals("subject") ? "subject" : "date";
		inbox.sort(Comparator.comparing((JSONObject m) -> m.optString(key).toLowerCase()));
		if (!order.equals("asc")) Collections.reverse(inbox);
		return first(new JSONArray(inbox), limit);
	}

	private JSONObject message(JSONObject me, int id) throws Exception {
		JSONObject m = find(db.getJSONArray("messages"), "id", id);
		if (m == null || m.getInt("to") != me.getInt("id")) throw new Refusal(404, "No such message");
		return m;
	}

	// Refusals go in the body as {"error"}, which Messages shows.
	private JSONObject send(JSONObject me, String subject, String message, String ids) throws Exception {
		if (subject.trim().isEmpty()) return new JSONObject().put("error", "Please enter a subject");
		if (message.trim().isEmpty()) return new JSONObject().put("error", "Please enter a message");
		List<JSONObject> to = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject u = user(Integer.parseInt(id.trim()));
			if (u == null) return new JSONObject().put("error", "There is no member with id " + id.trim());
			to.add(u);
		}
		if (to.isEmpty()) return new JSONObject().put("error", "Please choose a recipient");
		JSONArray all = db.getJSONArray("messages");
		for (JSONObject u : to) {
			all.put(new JSONObject().put("id", nextId(all, "id")).put("from", me.getInt("id")).put("to", u.getInt("id")).put("subject", subject).put("message", message).put("date", now(DATE)).put("read", false));
			list(u, "activity").put(new JSONObject().put("item_type", 1).put("date", now(DATE)).put("message_subject", subject));
		}
		return new JSONObject().put("message", "Your message was sent");
	}

	// The answer's "Message" is "Success" when at least one invitation went out.
	private JSONObject invite(JSONObject me, String message, String emails) throws Exception {
		JSONArray warnings = new JSONArray();
		int sent = 0;
		for (String email : emails.split(",")) {
			email = email.trim();
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) warnings.put("Not an email address: " + email);
			else if (find(db.getJSONArray("users"), "email", email) != null) warnings.put(email + " is already a member");
			else { list(me, "invites").put(new JSONObject().put("email", email).put("message", message).put("date", now(DATE))); sent++; }
		}
		JSONObject answer = new JSONObject().put("Message", sent > 0 ? "Success" : "No invitation could be sent");
		return warnings.length() > 0 ? answer.put("Warnings", warnings) : answer;
	}

	// FORUM

	private JSONObject forum(int type, int id, int page) throws Exception {
		if (type == 0) {
			JSONObject all = new JSONObject().put("general_forums", new JSONArray()).put("forums", new JSONArray());
			for (JSONObject f : each(db.getJSONArray("forums"))) {
				int topics = 0;
				for (JSONObject t : each(db.getJSONArray("topics"))) if (t.getInt("forum") == f.getInt("id")) topics++;
				all.getJSONArray(f.getBoolean("general") ? "general_forums" : "forums").put(new JSONObject().put("id", f.getInt("id")).put("title", f.getString("title")).put("description", f.getString("description")).put("topics", topics));
			}
			return all;
		}
		if (type != 1 && type != 2) throw new Refusal(400, "Bad forum type");
		if (find(db.getJSONArray(type == 1 ? "forums" : "topics"), "id", id) == null) throw new Refusal(404, type == 1 ? "No such forum" : "No such topic");
		JSONArray items = new JSONArray();
		for (JSONObject t : each(db.getJSONArray(type == 1 ? "topics" : "posts"))) {
			if (t.getInt(type == 1 ? "forum" : "topic") != id) continue;
			if (type == 2) { items.put(new JSONObject().put("id", t.getInt("id")).put("body", t.getString("body")).put("user", user(t.getInt("user")).getString("username")).put("timestamp", t.getString("timestamp"))); continue; }
			JSONObject last = user(t.getInt("owner"));
			for (JSONObject post : each(db.getJSONArray("posts"))) if (post.getInt("topic") == t.getInt("id")) last = user(post.getInt("user"));
			items.put(new JSONObject().put("id", t.getInt("id")).put("title", t.getString("title")).put("owner_user", user(t.getInt("owner")).getString("username")).put("timestamp", t.getString("timestamp")).put("last_reply_user", last.getString("username")));
		}
		JSONArray shown = new JSONArray();
		for (int i = (page - 1) * PER_PAGE; i < Math.min(items.length(), page * PER_PAGE); i++) shown.put(items.get(i));
		return new JSONObject().put(type == 1 ? "topics" : "posts", shown).put("meta", new JSONObject().put("total_items", items.length()).put("items_per_page", PER_PAGE));
	}

	// GAMES: a tournament's players share a group; when every seat has a score, the best wins the prize.

	private Object tournaments(JSONObject me, int game) throws Exception {
		if (me.getString("honour_level").equals("New")) return new JSONObject().put("error", "Tournaments open at Bronze honor level");
		JSONArray list = new JSONArray();
		for (JSONObject t : each(db.getJSONArray("tournaments"))) if (t.getInt("game_id") == game) list.put(t);
		return list;
	}

	private JSONObject join(JSONObject me, int game, int code, int tournamentId) throws Exception {
		JSONObject t = find(db.getJSONArray("tournaments"), "tournament_id", tournamentId);
		if (t == null || t.getInt("game_id") != game || t.getInt("confirmation_code") != code) throw new Refusal(404, "This tournament is no longer available");
		if (me.getInt("points") < t.getInt("cost")) throw new Refusal(402, "You do not have enough points");
		me.put("points", me.getInt("points") - t.getInt("cost"));
		JSONArray groups = db.getJSONArray("groups");
		JSONObject group = null;
		for (JSONObject g : each(groups)) if (g.getInt("tournament_id") == tournamentId && g.getJSONArray("results").length() < t.getInt("players") && find(g.getJSONArray("results"), "user_id", me.getInt("id")) == null) group = g;
		if (group == null) groups.put(group = new JSONObject().put("group_id", nextId(groups, "group_id")).put("tournament_id", tournamentId).put("results", new JSONArray()));
		int resultId = 9000;
		for (JSONObject g : each(groups)) resultId = Math.max(resultId, nextId(g.getJSONArray("results"), "result_id"));
		group.getJSONArray("results").put(new JSONObject().put("result_id", resultId).put("user_id", me.getInt("id")));
		return new JSONObject().put("group_id", group.getInt("group_id")).put("result_id", resultId);
	}

	// Refusals go in the body as "success": false, which Games shows.
	private JSONObject score(JSONObject me, int resultId, int tournamentId, String session, int score) throws Exception {
		if (!session.equals(cookies.get(me.getInt("id")))) return new JSONObject().put("success", false).put("message", "Your game session has expired");
		for (JSONObject g : each(db.getJSONArray("groups"))) {
			JSONObject r = find(g.getJSONArray("results"), "result_id", resultId);
			if (r == null || r.getInt("user_id") != me.getInt("id") || g.getInt("tournament_id") != tournamentId) continue;
			if (r.has("score")) return new JSONObject().put("success", false).put("message", "This game was already submitted");
			r.put("score", score);
			JSONObject winner = winner(g);
			if (winner != null) {
				int prize = find(db.getJSONArray("tournaments"), "tournament_id", tournamentId).getInt("prize");
				winner.put("points", winner.getInt("points") + prize);
				list(winner, "activity").put(new JSONObject().put("item_type", 6).put("date", now(DATE)).put("game_prize", "" + prize));
			}
			return new JSONObject().put("success", true);
		}
		return new JSONObject().put("success", false).put("message", "No such game");
	}

	/** The best player of a group whose every seat has a score, else null. */
	private JSONObject winner(JSONObject group) throws Exception {
		JSONObject t = find(db.getJSONArray("tournaments"), "tournament_id", group.getInt("tournament_id"));
		JSONObject best = null;
		if (group.getJSONArray("results").length() < t.getInt("players")) return null;
		for (JSONObject r : each(group.getJSONArray("results"))) {
			if (!r.has("score")) return null;
			if (best == null || r.getInt("score") > best.getInt("score")) best = r;
		}
		return user(best.getInt("user_id"));
	}

	private JSONObject result(JSONObject me, int groupId) throws Exception {
		JSONObject g = find(db.getJSONArray("groups"), "group_id", groupId);
		if (g == null) throw new Refusal(404, "No such game");
		List<JSONObject> scored = new ArrayList<>();
		for (JSONObject r : each(g.getJSONArray("results"))) if (r.has("score")) scored.add(r);
		scored.sort(Comparator.comparing((JSONObject r) -> -r.optInt("score")));
		JSONArray ranks = new JSONArray();
		for (JSONObject r : scored) ranks.put(new JSONObject().put("username", user(r.getInt("user_id")).getString("username")).put("score", r.getInt("score")));
		JSONObject winner = winner(g);
		JSONArray winners = new JSONArray();
		if (winner != null) winners.put(new JSONObject().put("username", winner.getString("username")).put("score", "" + scored.get(0).getInt("score")).put("avatar_url", avatarUrl(winner).replace(url(), "/")));
		String status = winner == null ? "WAITING_FOR_PLAYERS" : winner == me ? "FINISHED_WON" : "FINISHED_LOST";
		return new JSONObject().put("winners", winners).put("result", ranks).put("result_status", status);
	}

	private JSONObject played(JSONObject me) throws Exception {
		JSONArray games = new JSONArray();
		for (JSONObject g : each(db.getJSONArray("groups"))) {
			JSONObject r = find(g.getJSONArray("results"), "user_id", me.getInt("id"));
			if (r == null) continue;
			JSONObject t = find(db.getJSONArray("tournaments"), "tournament_id", g.getInt("tournament_id"));
			JSONObject winner = winner(g);
			games.put(new JSONObject().put("group_id", g.getInt("group_id")).put("game", db.getJSONObject("games").getString("" + t.getInt("game_id"))).put("cost", t.getInt("cost"))
					.put("level", t.getString("level")).put("scrore", r.optInt("score")).put("status", winner == null ? "pending" : winner == me ? "won" : "lost"));
		}
		return new JSONObject().put("played_games", games);
	}

	// SUPPORT: ticket status 1 pending, 3 under review, 4 replied, 5 closed.

	private JSONObject support(JSONObject me, String type, String id, Map<String, String> p) throws Exception {
		JSONArray tickets = db.getJSONArray("tickets");
		if (type.equals("Tickets")) {
			JSONArray mine = new JSONArray();
			for (JSONObject t : newest(tickets)) if (t.getInt("user") == me.getInt("id")) mine.put(new JSONObject().put("id", t.getInt("id")).put("subject", t.getString("subject")).put("category", t.getInt("category")).put("last_reply_date", t.getString("last_reply_date")).put("status", t.getInt("status")));
			return new JSONObject().put("tickets", mine);
		}
		if (type.equals("CreateNew")) {
			if (text(p, "subject").trim().isEmpty()) throw new Refusal(400, "Please enter a subject");
			if (text(p, "message").trim().isEmpty()) throw new Refusal(400, "Please enter a message");
			int ticketId = nextId(tickets, "id");
			tickets.put(new JSONObject().put("id", ticketId).put("user", me.getInt("id")).put("subject", text(p, "subject")).put("category", num(p, "category")).put("status", 1).put("last_reply_date", now(STAMP))
					.put("messages", new JSONArray().put(new JSONObject().put("user", me.getInt("id")).put("message", text(p, "message")).put("message_date", now(STAMP)))));
			return new JSONObject().put("message", "Ticket #" + ticketId + " has been created");
		}
		JSONObject t = find(tickets, "id", id.matches("\\d+") ? Integer.parseInt(id) : -1);
		if (t == null || t.getInt("user") != me.getInt("id")) throw new Refusal(404, "No such ticket");
		if (type.equals("CloseTicket")) {
			t.put("status", 5);
			return new JSONObject().put("message", "Ticket #" + id + " has been closed");
		}
		if (!type.equals("ReadTicket")) throw new Refusal(400, "Bad support type");
		JSONArray messages = new JSONArray();
		for (JSONObject m : each(t.getJSONArray("messages"))) messages.put(new JSONObject().put("username", m.has("username") ? m.getString("username") : user(m.getInt("user")).getString("username")).put("message_date", m.getString("message_date")).put("message", m.getString("message")));
		return new JSONObject().put("messages", messages);
	}

	// HELPERS

	private int signedIn(Map<String, Integer> codes, String code) {
		Integer id = codes.get(code);
		if (id == null) throw new Refusal(401, "Please sign in again");
		return id;
	}

	private String issue(Map<String, Integer> codes, int bytes, int userId) {
		String code = hex(bytes);
		codes.put(code, userId);
		return code;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	private JSONObject user(int id) throws Exception {
		return find(db.getJSONArray("users"), "id", id);
	}

	private JSONObject named(String username) throws Exception {
		for (JSONObject u : each(db.getJSONArray("users"))) if (u.getString("username").equalsIgnoreCase(username)) return u;
		return null;
	}

	private static JSONObject find(JSONArray a, String key, Object value) throws Exception {
		for (JSONObject o : each(a)) if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) return o;
		return null;
	}

	private static boolean contains(JSONArray a, Object value) throws Exception {
		for (int i = 0; i < a.length(); i++) if (String.valueOf(a.get(i)).equals(String.valueOf(value))) return true;
		return false;
	}

	private static int index(JSONArray a, JSONObject o) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.get(i) == o) return i;
		return -1;
	}

	private static List<JSONObject> each(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	/** Stored in order of arrival, shown newest first. */
	private static List<JSONObject> newest(JSONArray a) throws Exception {
		List<JSONObject> l = each(a);
		Collections.reverse(l);
		return l;
	}

	private static JSONArray first(JSONArray a, int limit) throws Exception {
		JSONArray l = new JSONArray();
		for (int i = 0; i < Math.min(limit, a.length()); i++) l.put(a.get(i));
		return l;
	}

	/** The user's list under key, created when missing. */
	private static JSONArray list(JSONObject o, String key) throws Exception {
		if (!o.has(key)) o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	/** A copy with the seed's relative image paths under key made into URLs on this server. */
	private JSONArray absolute(JSONArray a, String key) throws Exception {
		JSONArray copy = new JSONArray(a.toString());
		for (JSONObject o : each(copy)) if (!o.getString(key).startsWith("http")) o.put(key, url() + o.getString(key));
		return copy;
	}

	private static int nextId(JSONArray a, String key) throws Exception {
		int max = 0;
		for (JSONObject o : each(a)) max = Math.max(max, o.getInt(key));
		return max + 1;
	}

	private static String now(DateTimeFormatter format) {
		return LocalDateTime.now().format(format);
	}

	private static String text(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(text(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Refusal(400, "Bad " + key);
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<>();
		if (s == null) return p;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

}
