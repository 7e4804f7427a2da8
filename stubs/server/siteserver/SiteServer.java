/*
 * A small working replacement of the site's server API, for the tests and the start example; not the real server.
 * One JDK HttpServer (127.0.0.1:80) and HttpsServer (127.0.0.1:443) answer every host name the app calls (the test
 * JVM maps them to 127.0.0.1). Members, app versions and access keys are read at start from the file named by the
 * System property "server.data"; state changes stay in memory. Images are served from images/ beside that file.
 */
package siteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {

	private interface Api {
		String answer(HttpExchange ex, String host, Map<String, String> p);
	}

	private final Properties data = new Properties();
	private final Path images;
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, String> pushFlags = new HashMap<>();
	private final Map<String, String> mailKeys = new HashMap<>();
	private final Set<String> imeis = new HashSet<>();
	private final List<Map<String, String>> receiveLog = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private HttpsServer https;

	private SiteServer(Path dataFile) throws IOException {
		try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data.load(in);
		}
		images = dataFile.resolveSibling("images");
		apis.put("/u/pf/login_action_android_v2.php", this::login);
		apis.put("/api/confirmSchemeParams_android.php", this::confirmSchemeParams);
		apis.put("/api/getAppNewestInfo_android.php", this::appNewestInfo);
		apis.put("/api/getAppUpdateNotification_android.php", this::appUpdateNotification);
		apis.put("/api/setUserAppNotification.php", this::userAppNotification);
		apis.put("/api/chkAppIMEI_android.php", this::appImei);
		apis.put("/api/getReturnMailKeyForOneClickRegisterUser_android.php", this::mailKey);
		apis.put("/api/chkAppReceiveLog.php", this::appReceiveLog);
	}

	public static SiteServer start() throws Exception {
		SiteServer server = new SiteServer(Paths.get(System.getProperty("server.data")));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore")))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.http.createContext("/", server::handle);
		server.https.createContext("/", server::handle);
		server.http.start();
		server.https.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public synchronized String pushFlag(String userId) {
		return pushFlags.get(userId);
	}

	public synchronized String mailKey(String userId) {
		return mailKeys.get(userId);
	}

	public synchronized List<Map<String, String>> receiveLog() {
		return new ArrayList<>(receiveLog);
	}

	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https" : "http") + "://" + host + path);
		Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));

		if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
			Path file = images.resolve(path.substring("/images/".length()));
			if (Files.isRegularFile(file)) {
				send(ex, 200, "image/png", Files.readAllBytes(file));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
			return;
		}
		Api api = "POST".equals(ex.getRequestMethod()) ? apis.get(path) : null;
		if (api == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String answer;
		if (p.containsKey("ts") && p.containsKey("sign")
				&& !md5(p.get("ts") + data.getProperty("key." + host)).equals(p.get("sign"))) {
			answer = "-9";
		} else {
			answer = api.answer(ex, host, p);
		}
		send(ex, 200, "text/html; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private String login(HttpExchange ex, String host, Map<String, String> p) {
		String id = p.get("user_id");
		if ("login_auth".equals(p.get("auth_type"))) {
			id = null;
			for (String name : data.stringPropertyNames()) {
				if (name.endsWith(".login_id") && data.getProperty(name).equals(p.get("login_id"))) {
					String found = name.substring("member.".length(), name.length() - ".login_id".length());
					if (md5(member(found, "password")).equals(p.get("password"))) {
						id = found;
					}
				}
			}
		}
		if (member(id, "login_id") == null) {
			return "-1";
		}
		if (Boolean.parseBoolean(member(id, "suspended"))) {
			return "-24";
		}
		ex.getResponseHeaders().add("Set-Cookie", "SESSID=" + randomHex(16) + "; Path=/");
		return "{\"user_id\":" + json(id)
				+ ",\"total_point\":" + member(id, "points")
				+ ",\"total_medal\":" + member(id, "medals")
				+ ",\"nickname\":" + json(member(id, "nickname"))
				+ ",\"auth_type\":" + json(p.get("auth_type")) + "}";
	}

	private String confirmSchemeParams(HttpExchange ex, String host, Map<String, String> p) {
		String id = p.get("user_id");
		if (member(id, "login_id") != null
				&& md5(member(id, "login_id")).equals(p.get("md5_login_id"))
				&& md5(member(id, "password")).equals(p.get("md5_password"))) {
			return "1";
		}
		return "-1";
	}

	private String appNewestInfo(HttpExchange ex, String host, Map<String, String> p) {
		String version = p.get("app_version");
		if (compareVersions(version, data.getProperty("app.lowest_version")) < 0) {
			return "2";
		}
		return compareVersions(version, data.getProperty("app.newest_version")) < 0 ? "1" : "0";
	}

	private String appUpdateNotification(HttpExchange ex, String host, Map<String, String> p) {
		List<String> versions = Arrays.asList(data.getProperty("app.update_notice_versions").split(","));
		return versions.contains(p.get("app_version")) ? "1" : "0";
	}

	private String userAppNotification(HttpExchange ex, String host, Map<String, String> p) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (!md5(host + today).equals(p.get("key"))) {
			return "-2";
		}
		if (member(p.get("id"), "login_id") == null) {
			return "-1";
		}
		pushFlags.put(p.get("id"), p.get("flg"));
		return "1";
	}

	private String appImei(HttpExchange ex, String host, Map<String, String> p) {
		return imeis.add(p.get("imei")) ? "1" : "0";
	}

	private String mailKey(HttpExchange ex, String host, Map<String, String> p) {
		String id = p.get("user_id");
		if (member(id, "login_id") == null) {
			return "-1";
		}
		return mailKeys.computeIfAbsent(id, k -> randomHex(8));
	}

	private String appReceiveLog(HttpExchange ex, String host, Map<String, String> p) {
		Map<String, String> entry = new LinkedHashMap<>();
		for (String key : new String[] {"push_flg", "push_id", "user_id", "push_url", "receive_time", "receive_status"}) {
			entry.put(key, p.get(key));
		}
		receiveLog.add(entry);
		return "1";
	}

	private String member(String userId, String field) {
		return data.getProperty("member." + userId + "." + field);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return HexFormat.of().formatHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
