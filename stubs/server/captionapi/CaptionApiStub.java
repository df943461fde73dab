/*
 * Stand-in for the caption API server (http://api.example/products/caption/apis/), which can't be had here.
 * A small working replacement written from the app's callers: JDK only, users, captions and votes kept in memory.
 * Passwords are read from a form-encoded POST body only, the rest from the query or the body.
 * Photos come from a data file, one line a photo: id|title|description|image file beside it|days before today shown.
 *
 * Start by hand:  java stubs/server/captionapi/CaptionApiStub.java [port] [photos file]
 * The app reaches it through the JVM settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package captionapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptionApiStub {

	static final String API = "/products/caption/apis/";
	static final String IMAGES = "/products/caption/images/";

	static class User {
		String id, username, password;
	}

	static class Caption {
		String id, userId, username, text, date;
		final Set<String> likers = new LinkedHashSet<>();
	}

	static class Photo {
		String id, title, description, image;
		LocalDate date;
		final List<Caption> captions = new ArrayList<>();

		int rating() {
			return captions.stream().mapToInt(c -> c.likers.size()).sum();
		}
	}

	private final File imageDir;
	private final List<Photo> photos = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Caption> captions = new HashMap<>();
	private HttpServer server;

	/** @param lines the photos, one a line as in the data file; @param imageDir where their image files are */
	public CaptionApiStub(List<String> lines, File imageDir) {
		this.imageDir = imageDir;
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			Photo p = new Photo();
			p.id = f[0].trim();
			p.title = f[1].trim();
			p.description = f[2].trim();
			p.image = f[3].trim();
			p.date = LocalDate.now().minusDays(Integer.parseInt(f[4].trim()));
			photos.add(p);
		}
	}

	/** Serves on 127.0.0.1 at the port (0: a free one) and answers the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(API, this::api);
		server.createContext(IMAGES, this::image);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 1 ? args[1] : "stubs/server/photos.txt");
		CaptionApiStub stub = new CaptionApiStub(Files.readAllLines(data.toPath()), data.getAbsoluteFile().getParentFile());
		System.out.println("Caption API stub on 127.0.0.1:" + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		form(q, ex.getRequestURI().getRawQuery());
		q.remove("password"); // a password is only taken from a form body, never from the URL
		form(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String reply;
		switch (String.valueOf(q.get("api"))) {
		case "login": reply = login(q); break;
		case "registration": reply = register(q); break;
		case "photo_caption_list": reply = photoList(q, ex.getRequestHeaders().getFirst("Host")); break;
		case "caption": reply = caption(q); break;
		case "like_unlike": reply = likeUnlike(q); break;
		default: reply = status("true", "Unknown api.");
		}
		send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange ex) throws IOException {
		File f = new File(imageDir, new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
		else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private String login(Map<String, String> q) {
		User u = users.get(q.get("username"));
		if (u == null || !u.password.equals(q.get("password")))
			return "{\"login\":" + status("true", "Invalid username or password.") + "}";
		return "{\"login\":{\"error\":\"false\",\"message\":\"Login successful.\",\"user\":[{\"user_id\":" + json(u.id) + "}]}}";
	}

	private String register(Map<String, String> q) {
		String username = q.getOrDefault("username", "");
		if (users.containsKey(username))
			return "{\"registration\":" + status("true", "Username already exists.") + "}";
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.username = username;
		u.password = q.getOrDefault("password", "");
		users.put(username, u);
		return "{\"registration\":" + status("false", "Registration successful.") + "}";
	}

	private String photoList(Map<String, String> q, String host) {
		List<Photo> list = new ArrayList<>();
		for (Photo p : photos)
			if (q.get("day") == null || p.date.toString().equals(q.get("date"))) list.add(p);
		list.sort("popular".equals(q.get("popular")) ? Comparator.comparingInt(Photo::rating).reversed()
				: Comparator.comparing((Photo p) -> p.date).reversed());
		if (list.isEmpty()) return status("true", "No photos found.");
		String userId = q.getOrDefault("user_id", "");
		StringBuilder b = new StringBuilder("{\"error\":\"false\",\"photo_caption_list\":[");
		for (Photo p : list) {
			b.append("{\"photo_id\":").append(json(p.id)).append(",\"photo_title\":").append(json(p.title))
					.append(",\"photo_description\":").append(json(p.description))
					.append(",\"photo\":").append(json("http://" + host + IMAGES + p.image))
					.append(",\"creation_date\":").append(json(p.date.toString()))
					.append(",\"photo_display_date\":").append(json(p.date.toString())).append(",\"caption\":[");
			List<Caption> sorted = new ArrayList<>(p.captions);
			sorted.sort(Comparator.comparingInt((Caption c) -> c.likers.size()).reversed());
			for (Caption c : sorted) {
				b.append("{\"caption_id\":").append(json(c.id)).append(",\"user_id\":").append(json(c.userId))
						.append(",\"username\":").append(json(c.username)).append(",\"caption\":").append(json(c.text))
						.append(",\"caption_date\":").append(json(c.date)).append(",\"caption_status\":\"1\"")
						.append(",\"rating\":").append(json(String.valueOf(c.likers.size())))
						.append(",\"rating_flag\":").append(c.likers.contains(userId) ? "\"1\"" : "\"0\"")
						.append(",\"rating_user\":").append(json(String.join(",", c.likers))).append("},");
			}
			trimComma(b).append("]},");
		}
		return trimComma(b).append("]}").toString();
	}

	private String caption(Map<String, String> q) {
		User u = userById(q.get("user_id"));
		Photo photo = null;
		for (Photo p : photos)
			if (p.id.equals(q.get("photo_id"))) photo = p;
		if (u == null || photo == null) return "{\"caption\":" + status("true", "Unknown user or photo.") + "}";
		Caption c = new Caption();
		c.id = String.valueOf(captions.size() + 1);
		c.userId = u.id;
		c.username = u.username;
		c.text = q.getOrDefault("caption", "");
		c.date = LocalDate.now().toString();
		photo.captions.add(c);
		captions.put(c.id, c);
		return "{\"caption\":" + status("false", "Caption posted.") + "}";
	}

	private String likeUnlike(Map<String, String> q) {
		Caption c = captions.get(q.get("caption_id"));
		User u = userById(q.get("user_id"));
		String rating = q.get("rating");
		String error;
		if (c == null || u == null) error = "Unknown caption or user.";
		else if ("like".equals(rating)) error = c.likers.add(u.id) ? null : "You already like this caption.";
		else if ("unlike".equals(rating)) error = c.likers.remove(u.id) ? null : "You have not liked this caption.";
		else error = "Unknown rating.";
		return "{\"rating\":" + (error == null ? status("false", "Rating saved.") : status("true", error)) + "}";
	}

	private User userById(String id) {
		for (User u : users.values())
			if (u.id.equals(id)) return u;
		return null;
	}

	private static String status(String error, String message) {
		return "{\"error\":\"" + error + "\",\"message\":" + json(message) + "}";
	}

	private static StringBuilder trimComma(StringBuilder b) {
		if (b.charAt(b.length() - 1) == ',') b.setLength(b.length() - 1);
		return b;
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}

	private static void form(Map<String, String> q, String raw) {
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
