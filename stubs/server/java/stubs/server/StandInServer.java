// Stand-in for the maker's servers: the data/API server, the download, VIP and image servers, the
// config server and the older hard-coded hosts of the view/* screens. It serves the JSON, zips and
// media the app's code reads, computed from the small files under stubs/server/data. The app keeps
// its URLs; the JVM proxy properties http.proxyHost/http.proxyPort send its plain-HTTP requests here.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

	/** Hosts the app's Config names; the URLs this server writes into its JSON use them. */
	static final String DOWNLOAD = "http://download.vendor.example/";
	static final String IMAGES = "http://data.vendor.example/image/";
	/** Daily sentences per page of english/daily/{page}. */
	static final int DAILY_PAGE = 3;
	/** Entries of the voice-score rank. */
	static final int RANK_SIZE = 10;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService pool;
	private final Path data;
	/** Voice scores posted (and seeded from config.json), one per user and sentence. */
	private final List<JsonObject> scores = new ArrayList<>();
	/** Device key -> id given by user/device. */
	private final Map<String, Integer> devices = new LinkedHashMap<>();
	/** Course search keyword -> times searched with a hit; feeds keyword/{n}. */
	private final Map<String, Integer> searched = new HashMap<>();
	/** Statistics pings (download, love, fav) -> count. */
	private final Map<String, Integer> pings = new HashMap<>();

	private StandInServer(int port, Path data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		for (JsonElement e : json("config.json").getAsJsonObject().getAsJsonArray("scores")) {
			scores.add(e.getAsJsonObject());
		}
	}

	/** Starts a server on the port (0 = a free one) serving the data dir (property stub.data, default stubs/server/data). */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/data")));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Points the JVM's plain-HTTP proxy at the server, so the app's own URLs reach it. */
	public static void setProxy(StandInServer s) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server on 127.0.0.1:" + s.port() + ", data " + s.data.toAbsolutePath()
				+ " (use it as an HTTP proxy)");
	}

	/** One answer: status, content type and body. */
	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			URI uri = ex.getRequestURI();
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			r = route(ex.getRequestMethod(), uri.getPath(), query(uri.getRawQuery()), new String(body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			r = error(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		// A fixed length, never chunked: the downloaders divide their progress by Content-Length.
		ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	/** The path of one request, matched at its end, so any host and any leading prefix (such as the config server's app key) fit. */
	static class Route {
		final String path;
		Matcher m;

		Route(String path) {
			this.path = path;
		}

		boolean at(String regex) {
			m = Pattern.compile("(?:^|/)" + regex + "$").matcher(path);
			return m.find();
		}

		String g(int i) {
			return m.group(i);
		}

		int n(int i) {
			return Integer.parseInt(m.group(i));
		}
	}

	Reply route(String method, String path, Map<String, String> q, String body) throws IOException {
		boolean post = "POST".equalsIgnoreCase(method);
		Route r = new Route(path);
		// data server: course types and courses
		if (r.at("catenglish24\\.json") || r.at("catenglish")) return ok(json("catenglish24.json"));
		if (r.at("course/type/(\\d+)")) return ok(coursesOfType(r.n(1)));
		if (r.at("course/(fav|download)")) return ping("course/" + r.g(1) + "/" + q.get("id"), null);
		if (r.at("course/(\\d+)\\.zip")) return courseZip(r.n(1));
		if (r.at("poem/search")) return ok(matching(json("poems.json"), q.getOrDefault("q", "")));
		if (r.at("idiom/search")) return ok(matching(json("idioms.json"), q.getOrDefault("q", "")));
		if (r.at("search")) return ok(search(q.getOrDefault("q", "")));
		if (r.at("keyword/(\\d+)")) return ok(keywords(r.n(1)));
		// data server: word books, text units, daily sentences, word search
		if (r.at("english/jc/version/(\\d+)")) return ok(versions(r.n(1)));
		if (r.at("english/jc/(\\d+)/(download|love)")) return ping("jc/" + r.g(2) + "/" + r.g(1), book(r.n(1)));
		if (r.at("english/jc/(\\d+)")) return okOr404(book(r.n(1)));
		if (r.at("english/dy/(\\d+)")) return ok(filter(json("danyuan.json"), "jiaocai", r.n(1)));
		if (r.at("english/daily/(\\d+)")) return ok(dailyPage(r.n(1)));
		if (r.at("master/english/list/(.+)")) return ok(searchWords(r.g(1)));
		// old hosts of view/*: units and voice packs by grade
		if (r.at("english/course/(\\d+)")) return ok(units(r.n(1)));
		if (r.at("english/voice/(\\d+)")) return okOr404(voicePack(r.n(1)));
		// downloads
		if (r.at("voicepack/(\\d+)\\.zip")) return voicePackZip(r.n(1));
		if (r.at("(english|voice|dy|unit)/([\\w-]+)\\.zip")) return folderZip(r.g(1) + "/" + r.g(2), null);
		if (r.at("word/([^/]+)\\.jpg")) {
			return wordKeys().contains(r.g(1)) ? media(r.g(1) + ".jpg") : error(404, "no such word");
		}
		if (r.at("daily/(\\d+)_([123])\\.mp3")) {
			return ids(json("daily.json")).contains(r.n(1)) ? media(r.g(1) + ".mp3") : error(404, "no such sentence");
		}
		if (r.at("bishun/([^/]+)\\.gif")) return media(r.g(1) + ".gif");
		if (r.at("image/(.+)")) return media(r.g(1));
		// config server: voice score, VIP, payment, device
		if (r.at("voice/score/(\\d+)/(\\d+)")) return ok(voiceConfig(r.n(1), r.n(2)));
		if (post && r.at("voice/score")) return ok(postScore(body));
		if (r.at("vip/product") || r.at("product/(\\d+)")) return ok(json("config.json").getAsJsonObject().get("product"));
		if (r.at("vip/order") || r.at("english/vip/([^/]+)")) return ok(new JsonArray()); // no order was ever paid
		if (r.at("weixin/(topay|prepay)")) return error(403, "支付服务不可用，未生成订单");
		if (post && r.at("user/device")) return ok(device(body));
		if (r.at("user/score")) return ok(points(q.get("deviceId"), q.get("userId")));
		if (r.at("promote/list")) return ok(promotes());
		if (r.at("policy/(\\w+)")) return policy(r.g(1), q.getOrDefault("name", ""));
		return error(404, "no route for " + path);
	}

	// ---- data server ----

	private JsonArray coursesOfType(int type) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : json("courses.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("type").getAsInt() == type) out.add(courseRow(e.getAsJsonObject()));
		}
		return out;
	}

	/** A course as the lists give it: no lessons, with its cover and zip URLs. */
	private JsonObject courseRow(JsonObject c) {
		JsonObject row = c.deepCopy();
		row.remove("lessons");
		row.addProperty("imageUrl", IMAGES + c.get("image").getAsString());
		row.addProperty("dataUrl", DOWNLOAD + "course/" + c.get("id").getAsInt() + ".zip");
		return row;
	}

	/** Courses (name, description, lesson texts) and course types (name) holding the keyword. */
	private JsonArray search(String q) throws IOException {
		JsonArray out = new JsonArray();
		if (q.trim().isEmpty()) return out;
		for (JsonElement e : json("courses.json").getAsJsonArray()) {
			if (contains(e, q)) {
				JsonObject r = courseRow(e.getAsJsonObject());
				r.addProperty("category", "COURSE");
				out.add(r);
			}
		}
		for (JsonElement e : json("catenglish24.json").getAsJsonArray()) {
			if (contains(e.getAsJsonObject().get("name"), q)) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				r.addProperty("description", "");
				r.addProperty("category", "GAME");
				out.add(r);
			}
		}
		if (out.size() > 0) {
			synchronized (searched) {
				searched.merge(q.trim(), 1, Integer::sum);
			}
		}
		return out;
	}

	/** The n hottest keywords: searched ones by count, then the seeds of config.json. */
	private JsonArray keywords(int n) throws IOException {
		Set<String> names = new LinkedHashSet<>();
		synchronized (searched) {
			searched.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
					.forEach(e -> names.add(e.getKey()));
		}
		for (JsonElement e : json("config.json").getAsJsonObject().getAsJsonArray("keywords")) names.add(e.getAsString());
		JsonArray out = new JsonArray();
		names.stream().limit(n).forEach(s -> {
			JsonObject k = new JsonObject();
			k.addProperty("name", s);
			out.add(k);
		});
		return out;
	}

	private JsonArray versions(int type) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : json("jiaocai.json").getAsJsonArray()) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("type").getAsInt() == type) {
				JsonObject r = new JsonObject();
				r.add("name", v.get("name"));
				r.add("jiaocais", v.get("jiaocais"));
				out.add(r);
			}
		}
		return out;
	}

	private JsonObject book(int id) throws IOException {
		for (JsonElement v : json("jiaocai.json").getAsJsonArray()) {
			for (JsonElement b : v.getAsJsonObject().getAsJsonArray("jiaocais")) {
				if (b.getAsJsonObject().get("id").getAsInt() == id) return b.getAsJsonObject();
			}
		}
		return null;
	}

	/** Newest first, DAILY_PAGE a page; a page past the end is empty, which ends the list. */
	private JsonArray dailyPage(int page) throws IOException {
		List<JsonElement> all = new ArrayList<>();
		json("daily.json").getAsJsonArray().forEach(all::add);
		all.sort(Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("id").getAsInt()).reversed());
		JsonArray out = new JsonArray();
		all.stream().skip((long) page * DAILY_PAGE).limit(DAILY_PAGE).forEach(out::add);
		return out;
	}

	/** Words of all word books: exact match first, then words starting with the key, then words or meanings holding it. */
	private JsonArray searchWords(String key) throws IOException {
		String k = key.trim().toLowerCase(Locale.ROOT);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject w : bookWords()) {
			String word = w.get("word").getAsString().toLowerCase(Locale.ROOT);
			if (!k.isEmpty() && (word.contains(k) || w.get("trans").getAsString().contains(key.trim()))) hits.add(w);
		}
		hits.sort(Comparator.comparingInt(w -> {
			String word = w.get("word").getAsString().toLowerCase(Locale.ROOT);
			return word.equals(k) ? 0 : word.startsWith(k) ? 1 : 2;
		}));
		JsonArray out = new JsonArray();
		hits.forEach(out::add);
		return out;
	}

	/** Items with the keyword in any field; all items for an empty keyword. */
	private JsonArray matching(JsonElement list, String q) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list.getAsJsonArray()) {
			if (contains(e, q)) out.add(e);
		}
		return out;
	}

	// ---- old hosts (view/*) ----

	/** Units of a grade, with their word count from the textbook word lists and their text zip if one exists. */
	private JsonArray units(int grade) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : filter(json("units.json"), "grade", grade)) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			int unit = u.get("unit").getAsInt();
			u.addProperty("amount", textbookWords().stream()
					.filter(w -> w.get("category").getAsInt() == grade && w.get("unit").getAsInt() == unit).count());
			String key = grade + "-" + unit;
			u.addProperty("data", Files.isDirectory(data.resolve("zip/unit/" + key)) ? DOWNLOAD + "unit/" + key + ".zip" : "");
			out.add(u);
		}
		return out;
	}

	private JsonObject voicePack(int grade) throws IOException {
		if (gradeWords(grade).isEmpty()) return null;
		JsonObject v = new JsonObject();
		v.addProperty("id", grade);
		v.addProperty("version", 1);
		v.addProperty("data", DOWNLOAD + "voicepack/" + grade + ".zip");
		return v;
	}

	/** The old voice pack: one mp3 per word of the grade, named by the lower-case word. */
	private Reply voicePackZip(int grade) throws IOException {
		List<String> words = gradeWords(grade);
		if (words.isEmpty()) return error(404, "no words for grade " + grade);
		Map<String, byte[]> files = new LinkedHashMap<>();
		for (String w : words) files.put(w.toLowerCase(Locale.ROOT) + ".mp3", wav());
		return zip(files);
	}

	/** The words of the grade's voice pack: the app's bundled words of that grade (voicepacks.json). */
	private List<String> gradeWords(int grade) throws IOException {
		List<String> out = new ArrayList<>();
		JsonArray words = json("voicepacks.json").getAsJsonObject().getAsJsonArray(String.valueOf(grade));
		if (words != null) words.forEach(w -> out.add(w.getAsString()));
		return out;
	}

	// ---- config server ----

	private JsonObject voiceConfig(long uid, long sid) throws IOException {
		JsonObject vc = json("config.json").getAsJsonObject().getAsJsonObject("voice").deepCopy();
		JsonArray rank = new JsonArray();
		synchronized (scores) {
			scores.stream().filter(s -> s.get("sentenceId").getAsLong() == sid)
					.sorted(Comparator.comparingDouble((JsonObject s) -> s.get("suggestedScore").getAsDouble()).reversed())
					.limit(RANK_SIZE).forEach(rank::add);
			vc.add("mine", scores.stream().filter(s -> s.get("sentenceId").getAsLong() == sid && s.get("uid").getAsLong() == uid)
					.findFirst().orElse(null));
		}
		vc.add("rank", rank);
		return vc;
	}

	/** Keeps the user's latest score for the sentence and answers as the GET for that user does. */
	private JsonObject postScore(String body) throws IOException {
		JsonObject s = JsonParser.parseString(body).getAsJsonObject();
		for (String n : new String[] { "uid", "sentenceId", "suggestedScore" }) {
			if (!s.has(n)) s.addProperty(n, 0);
		}
		long uid = s.get("uid").getAsLong(), sid = s.get("sentenceId").getAsLong();
		synchronized (scores) {
			scores.removeIf(o -> o.get("uid").getAsLong() == uid && o.get("sentenceId").getAsLong() == sid);
			scores.add(s);
		}
		return voiceConfig(uid, sid);
	}

	/** Registers the device (same key, same id) and answers the ad settings of config.json (showAd, main, exit, banner ads). */
	private JsonObject device(String body) throws IOException {
		JsonObject d = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
		String key = d.has("uniqueId") ? d.get("uniqueId").getAsString() : body;
		int id;
		synchronized (devices) {
			id = devices.computeIfAbsent(key, k -> devices.size() + 1);
		}
		d.addProperty("id", id);
		JsonObject ac = json("config.json").getAsJsonObject().getAsJsonObject("ads");
		ac.add("device", d);
		return ac;
	}

	/** The points of the user (by union id) or device: the sum of its entries in config.json's ledger. */
	private int points(String deviceId, String userId) throws IOException {
		int sum = 0;
		for (JsonElement e : json("config.json").getAsJsonObject().getAsJsonArray("points")) {
			String owner = e.getAsJsonObject().get("userId").getAsString();
			if (owner.equals(userId) || owner.equals(deviceId)) sum += e.getAsJsonObject().get("score").getAsInt();
		}
		return sum;
	}

	/** The promoted apps, with their icon URLs on the image server. */
	private JsonArray promotes() throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : json("config.json").getAsJsonObject().getAsJsonArray("promotes")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("image", IMAGES + p.get("image").getAsString());
			out.add(p);
		}
		return out;
	}

	/** A policy page of config.json as HTML, titled with the app's name. */
	private Reply policy(String page, String app) throws IOException {
		JsonObject p = json("config.json").getAsJsonObject().getAsJsonObject("policies").getAsJsonObject(page);
		if (p == null) return error(404, "no policy " + page);
		String title = app + p.get("title").getAsString();
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + p.get("text").getAsString() + "</p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private Reply ping(String key, JsonObject answer) {
		int n;
		synchronized (pings) {
			n = pings.merge(key, 1, Integer::sum);
		}
		if (answer != null) return ok(answer);
		JsonObject o = new JsonObject();
		o.addProperty("ping", key);
		o.addProperty("count", n);
		return ok(o);
	}

	// ---- zips ----

	/** A course zip: index.json built from courses.json, the folder's lyric files, and the media its player opens. */
	private Reply courseZip(int id) throws IOException {
		JsonObject c = null;
		for (JsonElement e : json("courses.json").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) c = e.getAsJsonObject();
		}
		if (c == null) return error(404, "no course " + id);
		Map<String, byte[]> files = new LinkedHashMap<>();
		JsonObject index = new JsonObject();
		for (String k : new String[] { "name", "image", "description", "type", "age" }) index.add(k, c.get(k));
		JsonArray lessons = new JsonArray();
		files.put(c.get("image").getAsString(), null);
		for (JsonElement e : c.getAsJsonArray("lessons")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			int lid = l.get("id").getAsInt();
			if (!l.has("image")) l.addProperty("image", lid + ".jpg");
			if (!l.has("voice")) l.addProperty("voice", lid + ".mp3");
			files.put(l.get("image").getAsString(), null);
			files.put(l.get("voice").getAsString(), null);
			if (l.has("effort")) files.put(l.get("effort").getAsString(), null);
			lessons.add(l);
		}
		index.add("lessons", lessons);
		files.put("index.json", gson.toJson(index).getBytes(StandardCharsets.UTF_8));
		int player = c.get("player").getAsInt();
		if (player == 12) files.put(id + ".png", lineArt()); // colouring: line art to fill
		return folderZip("course/" + id, files);
	}

	/**
	 * Zips the folder zip/{dir} flat, with the given extra files (null = a generated placeholder), an mp3
	 * for every .lrc/.lyc, an mp3 per word of a word-list json, and for sentence lyrics one mp3 per line.
	 */
	private Reply folderZip(String dir, Map<String, byte[]> extra) throws IOException {
		Path folder = data.resolve("zip/" + dir);
		if (extra == null && !Files.isDirectory(folder)) return error(404, "no zip " + dir);
		Map<String, byte[]> files = new LinkedHashMap<>();
		if (extra != null) files.putAll(extra);
		if (Files.isDirectory(folder)) {
			try (Stream<Path> s = Files.list(folder)) {
				for (Path p : s.sorted().collect(Collectors.toList())) files.put(p.getFileName().toString(), Files.readAllBytes(p));
			}
		}
		for (String name : new ArrayList<>(files.keySet())) {
			byte[] b = files.get(name);
			String base = name.replaceAll("\\.[^.]*$", "");
			if (name.endsWith(".lrc") || name.endsWith(".lyc")) {
				files.putIfAbsent(base + ".mp3", null);
				if (dir.startsWith("course/") && isSentenceCourse(dir)) {
					for (int i = 1; i <= timeTags(new String(b, StandardCharsets.UTF_8)); i++) files.putIfAbsent(base + "-" + i + ".mp3", null);
				}
			} else if (name.endsWith(".json") && !name.equals("index.json")) {
				for (String w : wordsOf(JsonParser.parseString(new String(b, StandardCharsets.UTF_8)))) files.putIfAbsent(asKey(w) + ".mp3", null);
			}
		}
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			if (e.getValue() == null) e.setValue(media(e.getKey()).body);
		}
		return zip(files);
	}

	private boolean isSentenceCourse(String dir) throws IOException {
		int id = Integer.parseInt(dir.substring("course/".length()));
		for (JsonElement e : json("courses.json").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("id").getAsInt() == id) return c.get("player").getAsInt() == 9;
		}
		return false;
	}

	/** Lines of a lyric file: its distinct [mm:ss.xx] time tags. */
	static int timeTags(String lrc) {
		Set<String> tags = new LinkedHashSet<>();
		Matcher t = Pattern.compile("(?m)^\\[(\\d+:\\d+(?:\\.\\d+)?)\\]").matcher(lrc);
		while (t.find()) tags.add(t.group(1));
		return tags.size();
	}

	private Reply zip(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bos)) {
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue());
				z.closeEntry();
			}
		}
		return new Reply(200, "application/zip", bos.toByteArray());
	}

	// ---- words ----

	/** The words a word-list json names: "word" of a word book's {"word":[..]}, "name" of a textbook's [..]. */
	private static List<String> wordsOf(JsonElement j) {
		List<String> out = new ArrayList<>();
		JsonArray list = j.isJsonObject() && j.getAsJsonObject().has("word") ? j.getAsJsonObject().getAsJsonArray("word")
				: j.isJsonArray() ? j.getAsJsonArray() : new JsonArray();
		for (JsonElement e : list) {
			JsonObject w = e.getAsJsonObject();
			if (w.has("word")) out.add(w.get("word").getAsString());
			else if (w.has("name")) out.add(w.get("name").getAsString());
		}
		return out;
	}

	/** The file key of a word, as the app's StringUtils.getAsKey: trimmed, lower case, other than a-z 0-9 as "_". */
	static String asKey(String word) {
		return word.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
	}

	private List<JsonObject> listJson(String dir, String member) throws IOException {
		List<JsonObject> out = new ArrayList<>();
		Path root = data.resolve("zip/" + dir);
		if (!Files.isDirectory(root)) return out;
		try (Stream<Path> s = Files.walk(root)) {
			for (Path p : s.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList())) {
				JsonElement j = JsonParser.parseString(Files.readString(p));
				JsonArray a = member == null ? j.getAsJsonArray() : j.getAsJsonObject().getAsJsonArray(member);
				a.forEach(e -> out.add(e.getAsJsonObject()));
			}
		}
		return out;
	}

	private List<JsonObject> bookWords() throws IOException {
		return listJson("english", "word");
	}

	private List<JsonObject> textbookWords() throws IOException {
		return listJson("voice", null);
	}

	private Set<String> wordKeys() throws IOException {
		Set<String> keys = new LinkedHashSet<>();
		bookWords().forEach(w -> keys.add(asKey(w.get("word").getAsString())));
		textbookWords().forEach(w -> keys.add(asKey(w.get("name").getAsString())));
		return keys;
	}

	// ---- media placeholders, made on request ----

	/** A placeholder for the file name: 0.2 s of silence for audio, a solid picture for images, a gif for strokes. */
	Reply media(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".mp3") || n.endsWith(".wav")) return new Reply(200, "audio/mpeg", wav());
		if (n.endsWith(".gif")) return new Reply(200, "image/gif", picture(name, "gif"));
		return new Reply(200, "image/png", picture(name, "png"));
	}

	/** 0.2 s of 8 kHz 8-bit mono silence as a WAV file (the app only stores and hands it to the player). */
	static byte[] wav() {
		int n = 1600;
		byte[] b = new byte[44 + n];
		String[] tags = { "RIFF", "WAVE", "fmt ", "data" };
		int[] at = { 0, 8, 12, 36 };
		for (int i = 0; i < 4; i++) System.arraycopy(tags[i].getBytes(StandardCharsets.US_ASCII), 0, b, at[i], 4);
		int[][] ints = { { 4, 36 + n, 4 }, { 16, 16, 4 }, { 20, 1, 2 }, { 22, 1, 2 }, { 24, 8000, 4 }, { 28, 8000, 4 },
				{ 32, 1, 2 }, { 34, 8, 2 }, { 40, n, 4 } };
		for (int[] v : ints) {
			for (int i = 0; i < v[2]; i++) b[v[0] + i] = (byte) (v[1] >> (8 * i));
		}
		Arrays.fill(b, 44, b.length, (byte) 0x80);
		return b;
	}

	/** One solid colour, chosen by the name, so each item has its own picture. */
	static byte[] picture(String name, String format) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		return encode(img, format);
	}

	/** A black ring on white, an outline for the colouring player to fill. */
	static byte[] lineArt() {
		BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 128; y++) {
			for (int x = 0; x < 128; x++) {
				double r = Math.hypot(x - 63.5, y - 63.5);
				img.setRGB(x, y, r > 44 && r < 48 ? 0x000000 : 0xFFFFFF);
			}
		}
		return encode(img, "png");
	}

	private static byte[] encode(BufferedImage img, String format) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, format, bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- helpers ----

	private JsonElement json(String file) throws IOException {
		return JsonParser.parseString(Files.readString(data.resolve(file)));
	}

	private static JsonArray filter(JsonElement list, String field, int value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list.getAsJsonArray()) {
			if (e.getAsJsonObject().get(field).getAsInt() == value) out.add(e);
		}
		return out;
	}

	private static Set<Integer> ids(JsonElement list) {
		Set<Integer> ids = new LinkedHashSet<>();
		list.getAsJsonArray().forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsInt()));
		return ids;
	}

	/** Whether any string in the JSON holds the keyword, ignoring case. */
	private static boolean contains(JsonElement e, String q) {
		String k = q.trim().toLowerCase(Locale.ROOT);
		if (k.isEmpty()) return true;
		if (e == null || e.isJsonNull()) return false;
		if (e.isJsonPrimitive()) return e.getAsString().toLowerCase(Locale.ROOT).contains(k);
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) if (contains(x, q)) return true;
			return false;
		}
		for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (contains(x.getValue(), q)) return true;
		return false;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private Reply ok(Object o) {
		return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private Reply okOr404(Object o) {
		return o == null ? error(404, "not found") : ok(o);
	}

	private Reply error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("retcode", -code);
		o.addProperty("retmsg", msg);
		return new Reply(code, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
	}
}
