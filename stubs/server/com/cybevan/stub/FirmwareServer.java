// Stand-in for the app's firmware-catalogue XML server (phone_listall.php, nhasx_list.php,
// flashhow_list.php, the *_viewer.php view reports and the guide pictures), which cannot be
// reached here. Used by the tests and the start command; it serves the rows in stubs/data/.
package com.cybevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP server on 127.0.0.1 that answers like the real catalogue server. Call
 * {@link #useAsProxy()} so the app's requests to its fixed hosts are sent here; requests are then
 * dispatched on the last path segment only, whatever the host or folders.
 */
public final class FirmwareServer {

	static final String[] PHONE_TAGS = {"nid", "Title", "NoiDung", "cat_id", "Model_Name", "Model_Code",
			"chip_id", "Image_Url", "Download_Url1", "Download_Url2", "ver_id", "Rom_Type", "Viewer",
			"flash_noidung", "Date_Post"};
	static final String[] GUIDE_TAGS = {"flash_id", "flash_name", "flash_image", "flash_noidung", "viewer"};

	private final HttpServer server;
	private final ExecutorService executor;
	private final Path imageDir;
	private final List<Map<String, String>> phones;
	private final List<Map<String, String>> guides;
	private final List<String> requests = new ArrayList<>();

	private FirmwareServer(Path dataDir) throws IOException {
		phones = readTsv(dataDir.resolve("phones.tsv"), PHONE_TAGS);
		guides = readTsv(dataDir.resolve("guides.tsv"), GUIDE_TAGS);
		imageDir = dataDir.resolve("images");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "firmware-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Binds a free loopback port, loads {@code <user.dir>/stubs/data/} and starts serving. */
	public static FirmwareServer start() throws IOException {
		FirmwareServer s = new FirmwareServer(Paths.get(System.getProperty("user.dir"), "stubs", "data"));
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Routes this JVM's plain-HTTP HttpURLConnection traffic through this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Stops serving; also clears the proxy properties if they still point at this server. */
	public void stop() {
		if ("127.0.0.1".equals(System.getProperty("http.proxyHost"))
				&& String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
		executor.shutdownNow();
	}

	/** The request URIs received so far (path, plus "?" and the raw query when there is one). */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			synchronized (this) {
				requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
			}
			String file = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = parseQuery(uri.getRawQuery());
			switch (file) {
				case "phone_listall.php": sendXml(ex, PHONE_TAGS, page(listPhones(q), q)); break;
				case "nhasx_list.php": sendXml(ex, PHONE_TAGS, page(listBrands(q), q)); break;
				case "flashhow_list.php": sendXml(ex, GUIDE_TAGS, page(listGuides(q), q)); break;
				case "phone_viewer.php": sendText(ex, 200, countView(phones, "nid", "Viewer", q)); break;
				case "flashhow_viewer.php": sendText(ex, 200, countView(guides, "flash_id", "viewer", q)); break;
				default: sendImage(ex, file);
			}
		} catch (RuntimeException e) {
			sendText(ex, 500, "ERROR " + e);
		} finally {
			ex.close();
		}
	}

	private synchronized List<Map<String, String>> listPhones(Map<String, String> q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> p : phones) {
			if (q.containsKey("title") && !p.get("Title").toLowerCase().contains(q.get("title").toLowerCase())) continue;
			if (!matches(p, "cat_id", q.get("nhasx")) || !matches(p, "Model_Name", q.get("model_name"))
					|| !matches(p, "Model_Code", q.get("model_code")) || !matches(p, "Rom_Type", q.get("rom_type"))
					|| !matches(p, "cat_id", q.get("model_list"))) continue;
			rows.add(new LinkedHashMap<>(p));
		}
		if (q.containsKey("model_list")) {
			// one row per model of that brand: the newest row of each
			rows.sort(newestPhoneFirst());
			Map<String, Map<String, String>> byModel = new LinkedHashMap<>();
			for (Map<String, String> p : rows) byModel.putIfAbsent(p.get("Model_Name"), p);
			rows = new ArrayList<>(byModel.values());
		}
		return order(rows, q, newestPhoneFirst(), "Viewer");
	}

	private synchronized List<Map<String, String>> listBrands(Map<String, String> q) {
		Map<String, Map<String, String>> brands = new LinkedHashMap<>();
		for (Map<String, String> p : phones) {
			String brand = p.get("cat_id");
			Map<String, String> b = brands.get(brand);
			if (b == null) {
				b = new LinkedHashMap<>();
				for (String tag : PHONE_TAGS) b.put(tag, "");
				b.put("cat_id", brand);
				b.put("Title", brand);
				b.put("Image_Url", "images/" + brand.toLowerCase() + ".png");
				b.put("Viewer", "0");
				brands.put(brand, b);
			}
			b.put("Viewer", String.valueOf(toLong(b.get("Viewer"), 0) + toLong(p.get("Viewer"), 0)));
			if (p.get("Date_Post").compareTo(b.get("Date_Post")) > 0) b.put("Date_Post", p.get("Date_Post"));
		}
		Comparator<Map<String, String>> newest = Comparator.comparing((Map<String, String> b) -> b.get("Date_Post"))
				.reversed().thenComparing(b -> b.get("cat_id"));
		return order(new ArrayList<>(brands.values()), q, newest, "Viewer");
	}

	private synchronized List<Map<String, String>> listGuides(Map<String, String> q) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> g : guides) rows.add(new LinkedHashMap<>(g));
		Comparator<Map<String, String>> newest = Comparator.comparingLong(g -> -toLong(g.get("flash_id"), 0));
		return order(rows, q, newest, "viewer");
	}

	/** Sets the row's view count to viewer+1 (the stored value +1 when viewer is not a number). */
	private synchronized String countView(List<Map<String, String>> rows, String idTag, String viewTag,
			Map<String, String> q) {
		String id = q.getOrDefault("id", "").trim();
		for (Map<String, String> row : rows) {
			if (row.get(idTag).equals(id)) {
				long stored = toLong(row.get(viewTag), 0);
				row.put(viewTag, String.valueOf(toLong(q.get("viewer"), stored) + 1));
				return "OK";
			}
		}
		return "NOT FOUND";
	}

	private static boolean matches(Map<String, String> row, String tag, String wanted) {
		return wanted == null || row.get(tag).equalsIgnoreCase(wanted.trim());
	}

	private static Comparator<Map<String, String>> newestPhoneFirst() {
		return Comparator.comparing((Map<String, String> p) -> p.get("Date_Post"))
				.thenComparingLong(p -> toLong(p.get("nid"), 0)).reversed();
	}

	/** hot: most viewed first; random: shuffled; otherwise the given newest-first order. */
	private static List<Map<String, String>> order(List<Map<String, String>> rows, Map<String, String> q,
			Comparator<Map<String, String>> newest, String viewTag) {
		if (q.containsKey("hot")) {
			rows.sort(Comparator.comparingLong((Map<String, String> r) -> -toLong(r.get(viewTag), 0)).thenComparing(newest));
		} else if (q.containsKey("random")) {
			Collections.shuffle(rows);
		} else {
			rows.sort(newest);
		}
		return rows;
	}

	/** Rows [from, from+length) when both are given, else all rows. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> q) {
		long from = toLong(q.get("from"), -1);
		long length = toLong(q.get("length"), -1);
		if (!q.containsKey("from") || !q.containsKey("length") || from < 0 || length < 0) return rows;
		int start = (int) Math.min(from, rows.size());
		int end = (int) Math.min(from + length, rows.size());
		return rows.subList(start, end);
	}

	// ---- answers ----

	private static void sendXml(HttpExchange ex, String[] tags, List<Map<String, String>> rows) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fileInfo><retCode>");
		sb.append(rows.isEmpty() ? 0 : 1).append("</retCode>");
		for (Map<String, String> row : rows) {
			sb.append("<film>");
			for (String tag : tags) {
				sb.append('<').append(tag).append('>').append(escape(row.getOrDefault(tag, "")))
						.append("</").append(tag).append('>');
			}
			sb.append("</film>");
		}
		sb.append("</fileInfo>");
		send(ex, 200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void sendText(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private void sendImage(HttpExchange ex, String name) throws IOException {
		Path file = imageDir.resolve(name).normalize();
		if (name.isEmpty() || name.startsWith(".") || !imageDir.equals(file.getParent()) || !Files.isRegularFile(file)) {
			sendText(ex, 404, "NOT FOUND");
			return;
		}
		send(ex, 200, "image/png", Files.readAllBytes(file));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- helpers ----

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** UTF-8 decoded query parameters ('+' is a space); the first value of a repeated name wins. */
	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> q = new HashMap<>();
		if (rawQuery == null) return q;
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			q.putIfAbsent(name, value);
		}
		return q;
	}

	private static long toLong(String s, long fallback) {
		try {
			return s == null ? fallback : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Reads a tab-separated file whose first line names the columns; missing cells are "". */
	private static List<Map<String, String>> readTsv(Path file, String[] tags) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		List<Map<String, String>> rows = new ArrayList<>();
		if (lines.isEmpty()) return rows;
		String[] header = lines.get(0).split("\t", -1);
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank()) continue;
			String[] cells = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (String tag : tags) row.put(tag, "");
			for (int i = 0; i < header.length && i < cells.length; i++) row.put(header[i].trim(), cells[i]);
			rows.add(row);
		}
		return rows;
	}
}
