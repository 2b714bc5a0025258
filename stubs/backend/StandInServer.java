// Stands in for the app's backend server (feed, favourites, health, journal and behaviour services),
// which can't be had. It answers on 127.0.0.1 from the seed data it holds and what it is sent.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's backend on 127.0.0.1: /Jibo.svc (feeds and favourites by service and method),
 * /Health.svc/Customer (705), /Health.svc/Validation (706, 707, 709), /Journal.svc/Research (509),
 * /Behavior, and GET /files/images/* and /files/brands/*.zip.
 */
public class StandInServer {

	public static final int DEFAULT_PORT = 18765;
	public static final String DEFAULT_SEED = "stubs/backend/seed.json";
	private static final String ZERO_KEY = "00000000-0000-0000-0000-000000000000";
	/** Feed type names by their numeric code; "Subscription" is reported as JournalSubscription. */
	private static final String[] TYPE_NAMES = { "News", "AppNotice", "SafetyAlert", "Guideline", "Subscription" };
	/** Fixed entry time, so a brand's zip (and its MD5) is the same on every build. */
	private static final long ZIP_TIME = 1704067200000L;

	private static StandInServer instance;

	private final String base;
	private final HttpServer server;
	private final Map<String, List<String>> events = new HashMap<String, List<String>>();
	private final List<JSONObject> feeds = new ArrayList<JSONObject>();
	private final Map<String, String> departmentGroups = new HashMap<String, String>();
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final List<JSONObject> brands = new ArrayList<JSONObject>();
	private JSONObject images;
	/** Favourites by user id and key, in upload order. */
	private final Map<String, JSONObject> preferences = new LinkedHashMap<String, JSONObject>();
	/** Licence validations: Key, ValidationType, Status, UserId, Photo. */
	private final List<JSONObject> validations = new ArrayList<JSONObject>();

	private StandInServer(int port, String seedPath) throws IOException, JSONException {
		base = "http://127.0.0.1:" + port;
		// The seed is read before the port is bound, so a missing or bad seed file fails the start
		// even when another server already holds the port.
		loadSeed(seedPath);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-backend");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
	}

	/** A handle on a server that another class loader of this JVM (or another process) already runs on the port. */
	private StandInServer(int port) {
		base = "http://127.0.0.1:" + port;
		server = null;
	}

	/**
	 * Starts the server on the port once per JVM, with the seed read from {@link #DEFAULT_SEED}
	 * relative to the working directory. When the port is already served (say by a copy of this
	 * class in another Robolectric sandbox), the returned handle reads that server's events.
	 */
	public static synchronized StandInServer ensureStarted(int port) {
		if (instance == null) {
			try {
				instance = new StandInServer(port, DEFAULT_SEED);
			} catch (BindException e) {
				// HttpServer.create throws BindException when the port is taken; this handle then
				// keeps no seed data, and events() reads over HTTP through /_events.
				instance = new StandInServer(port);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot start the stand-in backend on port " + port, e);
			}
		}
		return instance;
	}

	/** Stops the server this handle started; a handle on another server only lets go of it. */
	public void stop() {
		synchronized (StandInServer.class) {
			if (server != null) {
				server.stop(0);
			}
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The raw request bodies posted to the path (for example "/Behavior"), in the order received. */
	public List<String> events(String path) {
		if (server == null) {
			return remoteEvents(path);
		}
		synchronized (events) {
			List<String> list = events.get(path);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		}
	}

	/** Arguments: [port (default 18765)] [seed path (default stubs/backend/seed.json)]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
		StandInServer s = new StandInServer(port, seed);
		System.out.println("Stand-in backend serving " + s.base + " from " + seed);
	}

	private List<String> remoteEvents(String path) {
		try {
			URL url = new URL(base + "/_events?path=" + URLEncoder.encode(path, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			JSONArray arr = new JSONArray(new String(readAll(connection.getInputStream()), "UTF-8"));
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(arr.getString(i));
			}
			return list;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the events of the server at " + base, e);
		}
	}

	// ---------------------------------------------------------------- seed

	private void loadSeed(String seedPath) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(readAll(new FileInputStream(new File(seedPath))), "UTF-8"));
		JSONArray arr = seed.getJSONArray("departments");
		for (int i = 0; i < arr.length(); i++) {
			departmentGroups.put(arr.getJSONObject(i).getString("Key"), arr.getJSONObject(i).getString("Group"));
		}
		images = seed.getJSONObject("images");
		arr = seed.getJSONArray("feeds");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject f = arr.getJSONObject(i);
			if (parseStamp(f.getString("CreatedStamp")) < 0) {
				throw new JSONException("Bad CreatedStamp in feed " + f.optString("Key"));
			}
			feeds.add(f);
		}
		// Newest first; the same instant is ordered by key, so paging is stable.
		Collections.sort(feeds, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				long d = parseStamp(b.optString("CreatedStamp")) - parseStamp(a.optString("CreatedStamp"));
				return d != 0 ? (d > 0 ? 1 : -1) : b.optString("Key").compareTo(a.optString("Key"));
			}
		});
		arr = seed.getJSONArray("articles");
		for (int i = 0; i < arr.length(); i++) {
			articles.add(arr.getJSONObject(i));
		}
		arr = seed.getJSONArray("brands");
		for (int i = 0; i < arr.length(); i++) {
			brands.add(arr.getJSONObject(i));
		}
		arr = seed.getJSONArray("validations");
		for (int i = 0; i < arr.length(); i++) {
			validations.add(arr.getJSONObject(i));
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post) {
			// Every POST body is recorded before it is answered, so events() also lists requests
			// later rejected with 400 or 404, and behavior() counts the current one (the first
			// event gets Stored 1).
			synchronized (events) {
				List<String> list = events.get(path);
				if (list == null) {
					list = new ArrayList<String>();
					events.put(path, list);
				}
				list.add(body);
			}
		}
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		int status = HttpURLConnection.HTTP_OK;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			if (!post && path.startsWith("/files/images/")) {
				out = image(path.substring("/files/images/".length()));
				type = "image/png";
			} else if (!post && path.startsWith("/files/brands/") && path.endsWith(".zip")) {
				JSONObject brand = brand(path.substring("/files/brands/".length(), path.length() - 4));
				out = brand == null ? null : brandZip(brand);
				type = "application/zip";
			} else if (!post && "/_events".equals(path)) {
				// A missing path parameter gives events(null), which finds no list and returns an
				// empty array; remoteEvents in a handle of another class loader reads this reply.
				out = new JSONArray(events(query.get("path"))).toString().getBytes("UTF-8");
			} else if (post) {
				JSONObject reply = answer(path, query, body);
				out = reply == null ? null : reply.toString().getBytes("UTF-8");
			} else {
				out = null;
			}
			if (out == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				out = fail("Nothing at " + exchange.getRequestMethod() + " " + path).toString().getBytes("UTF-8");
				type = "application/json; charset=utf-8";
			}
		} catch (JSONException e) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
			out = failText("Bad request: " + e.getMessage()).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The JSON reply for a POST, or null when nothing is served at the path. */
	private synchronized JSONObject answer(String path, Map<String, String> query, String body) throws JSONException {
		if ("/Behavior".equals(path)) {
			return behavior(body);
		}
		JSONObject envelope = new JSONObject(body);
		Object detail = envelope.opt("RequestDetail");
		if ("/Jibo.svc".equals(path)) {
			String method = query.get("method");
			if (!"JiboService".equals(query.get("service"))) {
				return fail("Unknown service " + query.get("service"));
			} else if ("QueryFeed".equals(method)) {
				return queryFeed(object(detail));
			} else if ("GetFeedInfoByKey".equals(method)) {
				return feedByKey(detail instanceof String ? (String) detail : str(object(detail), "Key"));
			} else if ("QueryFeedUpdateSummary".equals(method)) {
				return updateSummary(object(detail));
			} else if ("UploadUserPreference".equals(method)) {
				if (!(detail instanceof JSONArray)) {
					throw new JSONException("RequestDetail must be a list of preferences");
				}
				return uploadPreferences((JSONArray) detail);
			} else if ("QueryUserPreference".equals(method)) {
				return queryPreferences(object(detail));
			}
			return fail("Unknown method " + method);
		} else if ("/Health.svc/Customer".equals(path)) {
			return customers();
		} else if ("/Health.svc/Validation".equals(path)) {
			return validation(object(detail));
		} else if ("/Journal.svc/Research".equals(path)) {
			return research(str(object(detail), "strSearch"));
		}
		return null;
	}

	// ---------------------------------------------------------------- feeds

	private JSONObject queryFeed(JSONObject d) throws JSONException {
		String type = typeCode(str(d, "Type"));
		String keyword = str(d, "Keyword").toLowerCase(Locale.US);
		String department = str(d, "DepartmentKey");
		String tag = str(d, "Tag");
		int count = d.optInt("Count", 20);
		String last = str(d, "LastRetrievedKey");
		List<JSONObject> order = new ArrayList<JSONObject>(feeds);
		if ("false".equalsIgnoreCase(str(d, "OrderDesc"))) {
			Collections.reverse(order);
		}
		int from = 0;
		if (last.length() > 0) {
			// indexOf gives -1 for an unknown key, so from is 0 only in that case; paging starts
			// just after the last key already sent.
			from = indexOf(order, last) + 1;
			if (from == 0) {
				return fail("Unknown LastRetrievedKey " + last);
			}
		}
		JSONArray page = new JSONArray();
		for (int i = from; i < order.size() && page.length() < count; i++) {
			JSONObject f = order.get(i);
			String fDept = f.optString("DepartmentKey");
			// An item with no DepartmentKey passes any department filter; only an item whose own
			// department differs is skipped.
			if ((type.length() > 0 && !type.equals(f.optString("Type")))
					|| (keyword.length() > 0 && !f.optString("Title").toLowerCase(Locale.US).contains(keyword))
					|| (department.length() > 0 && fDept.length() > 0 && !department.equals(fDept))
					|| (tag.length() > 0 && !tag.equals(f.optString("Tag")))) {
				continue;
			}
			page.put(feedReply(f, false));
		}
		return ok(page);
	}

	private JSONObject feedByKey(String key) throws JSONException {
		int i = indexOf(feeds, key);
		return i < 0 ? fail("No feed item with key " + key) : ok(feedReply(feeds.get(i), true));
	}

	private JSONObject updateSummary(JSONObject d) throws JSONException {
		long from = parseStamp(str(d, "FromStamp"));
		if (from < 0) {
			return fail("Bad FromStamp " + str(d, "FromStamp"));
		}
		int[] counts = new int[TYPE_NAMES.length];
		for (JSONObject f : feeds) {
			int t = Integer.parseInt(f.getString("Type"));
			if (parseStamp(f.getString("CreatedStamp")) > from && t < counts.length) {
				counts[t]++;
			}
		}
		JSONObject summary = new JSONObject();
		summary.put("News", counts[0]);
		summary.put("AppNotice", counts[1]);
		summary.put("SafetyAlert", counts[2]);
		summary.put("Guideline", counts[3]);
		summary.put("JournalSubscription", counts[4]);
		JSONObject reply = ok(new JSONObject().put("UpdateSummary", summary));
		reply.put("ServerTime", stamp(new Date().getTime()));
		return reply;
	}

	/** A feed item as the parsers read it; lists leave the Body out, GetFeedInfoByKey gives it. */
	private JSONObject feedReply(JSONObject f, boolean full) throws JSONException {
		JSONObject r = new JSONObject();
		String[] copied = { "Key", "Title", "Summary", "Type", "Layout", "SourceName", "SourceUrl", "DepartmentKey", "Tag" };
		for (String name : copied) {
			if (f.optString(name).length() > 0) {
				r.put(name, f.getString(name));
			}
		}
		if (f.optString("Image").length() > 0) {
			r.put("ImageUrl", base + "/files/images/" + f.getString("Image"));
		}
		String group = departmentGroups.get(f.optString("DepartmentKey"));
		if (group != null) {
			r.put("OverallDepartment", group);
		}
		String created = stamp(parseStamp(f.getString("CreatedStamp")));
		r.put("CreatedStamp", created);
		r.put("LastUpdatedStamp", created);
		r.put("Reference", f.getString("Key"));
		r.put("CultureInfo", "en");
		if (full) {
			r.put("Body", f.getString("Body"));
		}
		return r;
	}

	/** "News", "SafetyAlert"... or a numeric code, as the numeric code the items carry. */
	private static String typeCode(String type) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(type)) {
				return String.valueOf(i);
			}
		}
		return "JournalSubscription".equalsIgnoreCase(type) ? "4" : type;
	}

	private static int indexOf(List<JSONObject> list, String key) {
		for (int i = 0; i < list.size(); i++) {
			if (key.equals(list.get(i).optString("Key"))) {
				return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------- favourites

	private JSONObject uploadPreferences(JSONArray list) throws JSONException {
		JSONArray keys = new JSONArray();
		String now = stamp(new Date().getTime());
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			String key = str(p, "Key").length() > 0 ? str(p, "Key") : UUID.randomUUID().toString();
			long deviceStamp = parseStamp(str(p, "DeviceLocalLastUpdatedStamp"));
			JSONObject r = new JSONObject();
			r.put("Key", key);
			r.put("UserId", str(p, "UserId"));
			r.put("PreferenceKey", str(p, "PreferenceKey"));
			r.put("PreferenceValue", str(p, "PreferenceValue"));
			r.put("Ref", str(p, "Ref"));
			// The app sends "deleted" for a removed favourite; the reply marks those with "1".
			r.put("State", "deleted".equalsIgnoreCase(str(p, "State")) ? "1" : "0");
			r.put("DeviceLocalLastUpdatedStamp", stamp(deviceStamp < 0 ? new Date().getTime() : deviceStamp));
			r.put("LastUpdatedStamp", now);
			// The map key joins user id and preference key, so uploading the same key again
			// replaces the entry but keeps its first place in the LinkedHashMap's order.
			preferences.put(str(p, "UserId") + "\n" + key, r);
			keys.put(key);
		}
		return ok(keys);
	}

	private JSONObject queryPreferences(JSONObject d) throws JSONException {
		String user = str(d, "UserId");
		boolean includeDeleted = d.optBoolean("IncludeDeleted");
		// Wrapping the list in commas lets contains() match whole names only: "a,b" becomes
		// ",a,b," and matches ",a," but not ",ab,"; an empty PreferenceKey gives ",," of length 2,
		// which matches every name.
		String names = "," + str(d, "PreferenceKey") + ",";
		long since = str(d, "LastSynchronizedStamp").length() == 0 ? 0 : parseStamp(str(d, "LastSynchronizedStamp"));
		if (since < 0) {
			return fail("Bad LastSynchronizedStamp " + str(d, "LastSynchronizedStamp"));
		}
		JSONArray found = new JSONArray();
		for (JSONObject r : preferences.values()) {
			if (user.equals(r.getString("UserId"))
					&& (includeDeleted || !"1".equals(r.getString("State")))
					&& (names.length() == 2 || names.contains("," + r.getString("PreferenceKey") + ","))
					&& parseStamp(r.getString("LastUpdatedStamp")) > since) {
				found.put(r);
			}
		}
		return ok(found);
	}

	// ---------------------------------------------------------------- health: 705, 706, 707, 709

	private JSONObject customers() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject b : brands) {
			JSONObject r = new JSONObject();
			r.put("BrandId", b.getString("BrandId"));
			r.put("BrandName", b.getString("BrandName"));
			r.put("Telephone", b.getString("Telephone"));
			r.put("Email", b.getString("Email"));
			r.put("ZipDownloadUrl", base + "/files/brands/" + b.getString("BrandId") + ".zip");
			r.put("ZipMd5", md5(brandZip(b)));
			list.put(r);
		}
		return ok(list);
	}

	/** 706 (practice certificate) and 707 (qualification licence) uploads, 709 the user's validations. */
	private JSONObject validation(JSONObject d) throws JSONException {
		String user = str(d, "userId");
		String type;
		if (d.has("qualificationLicenseNumber")) {
			type = "DoctorPracticeLicenses";
		} else if (d.has("education")) {
			type = "DoctorQualificationLicense";
		} else if (d.length() == 1 && d.has("userId")) {
			JSONArray list = new JSONArray();
			for (JSONObject v : validations) {
				if (user.equals(v.getString("UserId"))) {
					list.put(validationReply(v));
				}
			}
			return ok(list);
		} else {
			return fail("Unknown validation request");
		}
		String photo = str(d, "licensePhotoBase64");
		try {
			if (Base64.getMimeDecoder().decode(photo).length == 0) {
				return fail("No licence photo was sent");
			}
		} catch (IllegalArgumentException e) {
			return fail("The licence photo is not base64");
		}
		String key = str(d, "key");
		JSONObject found = null;
		for (JSONObject v : validations) {
			// When several seeded validations match, the last one in the list is the one updated.
			if (key.equals(v.getString("Key")) && user.equals(v.getString("UserId")) && type.equals(v.getString("ValidationType"))) {
				found = v;
			}
		}
		if (found == null) {
			found = new JSONObject();
			found.put("Key", key.length() == 0 || ZERO_KEY.equals(key) ? UUID.randomUUID().toString() : key);
			found.put("UserId", user);
			found.put("ValidationType", type);
			validations.add(found);
		}
		found.put("Photo", photo);
		found.put("Status", "Pending");
		return ok(validationReply(found));
	}

	private static JSONObject validationReply(JSONObject v) throws JSONException {
		return new JSONObject().put("Key", v.getString("Key")).put("ValidationType", v.getString("ValidationType"))
				.put("Status", v.getString("Status"));
	}

	// ---------------------------------------------------------------- journal: 509

	/**
	 * strSearch is the single-quoted query SearchActivity builds, e.g.
	 * {'sort':'Top desc,PubDate desc','start':'0','q':'Title:'heart' OR Abstract:'heart' ','fq':'AbstractIsEmpty:false ','rows':'20'}
	 * (the JSON reader has already turned its \' into ').
	 */
	private JSONObject research(String search) throws JSONException {
		int start = Integer.parseInt(param(search, "start", "0"));
		int rows = Integer.parseInt(param(search, "rows", "20"));
		Matcher qm = Pattern.compile("'q':'(.*?)'\\s*(,'\\w+':|\\})").matcher(search);
		String q = qm.find() ? qm.group(1).trim() : "*:*";
		// Clauses Field:'term' joined by OR, a backslash in a term escaping the character after it; a
		// document matches when any field contains its term.
		List<String[]> clauses = new ArrayList<String[]>();
		Matcher cm = Pattern.compile("(\\w+):'(.*?)'(?=\\s+OR\\s+\\w+:'|\\s*$)").matcher(q);
		while (cm.find()) {
			clauses.add(new String[] { cm.group(1), cm.group(2).replaceAll("\\\\(.)", "$1").toLowerCase(Locale.US) });
		}
		if (clauses.isEmpty() && !"*:*".equals(q)) {
			return fail("Cannot read the query " + q);
		}
		String[] filter = param(search, "fq", "").trim().split(":", 2);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject a : articles) {
			boolean match = clauses.isEmpty();
			for (String[] c : clauses) {
				// Clauses are joined by OR: one field that contains its term is enough for a
				// match.
				match |= a.optString(c[0]).toLowerCase(Locale.US).contains(c[1]);
			}
			String empty = String.valueOf(a.optString("Abstract").trim().length() == 0);
			if (match && (filter.length < 2 || filter[1].trim().equals(
					"AbstractIsEmpty".equals(filter[0]) ? empty : a.optString(filter[0])))) {
				hits.add(a);
			}
		}
		final String[] sort = param(search, "sort", "").split(",");
		Collections.sort(hits, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				for (String s : sort) {
					String[] p = s.trim().split("\\s+");
					int c = a.optString(p[0]).compareTo(b.optString(p[0]));
					if (c != 0) {
						return p.length > 1 && "desc".equalsIgnoreCase(p[1]) ? -c : c;
					}
				}
				return 0;
			}
		});
		JSONArray docs = new JSONArray();
		for (int i = start; i < hits.size() && i < start + rows; i++) {
			JSONObject a = hits.get(i);
			JSONObject doc = new JSONObject();
			String[] fields = { "Key", "Title", "Abstract", "Journal", "PubDate", "Top" };
			for (String name : fields) {
				doc.put(name, a.optString(name));
			}
			docs.put(doc);
		}
		return ok(new JSONObject().put("numFound", hits.size()).put("docs", docs));
	}

	private static String param(String search, String name, String fallback) {
		Matcher m = Pattern.compile("'" + name + "':'([^']*)'").matcher(search);
		return m.find() ? m.group(1) : fallback;
	}

	// ---------------------------------------------------------------- behaviour

	/** BehaviorPost sends {"jsonString":"{\"Key\":..,\"RequestDetail\":{event},\"AccessLicense\":{..}}"}. */
	private JSONObject behavior(String body) throws JSONException {
		JSONObject envelope = new JSONObject(new JSONObject(body).getString("jsonString"));
		JSONObject event = envelope.getJSONObject("RequestDetail");
		if (str(event, "Activity").length() == 0 && str(event, "Event").length() == 0) {
			return fail("The event has no Activity or Event");
		}
		int stored;
		synchronized (events) {
			stored = events.get("/Behavior").size();
		}
		return ok(new JSONObject().put("Key", str(event, "Key")).put("Stored", stored));
	}

	// ---------------------------------------------------------------- files

	/** A solid-colour PNG in the colour the seed gives the image name, or null for an unknown name. */
	private byte[] image(String name) throws IOException {
		String colour = images.optString(name);
		if (colour.length() == 0) {
			return null;
		}
		int rgb = Integer.parseInt(colour.substring(1), 16);
		int w = 160, h = 100;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 255);
				raw.write(rgb >> 8 & 255);
				raw.write(rgb & 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(z);
		deflater.write(raw.toByteArray());
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(w);
		ihdr.writeInt(h);
		// IHDR after width and height: bit depth 8, colour type 2 (truecolour RGB), then
		// compression, filter and interlace method all 0; each row is one filter byte plus 160 × 3
		// colour bytes, 481 bytes in all.
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		// The PNG CRC covers the chunk type and data but not the length field, which is why the
		// length is left out of crc.update.
		out.writeInt((int) crc.getValue());
	}

	private JSONObject brand(String brandId) {
		for (JSONObject b : brands) {
			if (brandId.equals(b.optString("BrandId"))) {
				return b;
			}
		}
		return null;
	}

	/** The brand's zip: its page as <brandId>.htm at the top, the name ContactManufactureDetail loads. */
	private static byte[] brandZip(JSONObject brand) throws JSONException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			ZipEntry entry = new ZipEntry(brand.getString("BrandId") + ".htm");
			entry.setTime(ZIP_TIME);
			zip.putNextEntry(entry);
			zip.write(brand.getString("Page").getBytes("UTF-8"));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 255));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("IsSuccess", "true").put("Data", data);
	}

	private static JSONObject fail(String message) {
		try {
			return new JSONObject().put("IsSuccess", "false").put("Message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String failText(String message) {
		return fail(message).toString();
	}

	private static JSONObject object(Object detail) throws JSONException {
		if (!(detail instanceof JSONObject)) {
			throw new JSONException("RequestDetail must be an object");
		}
		return (JSONObject) detail;
	}

	/** The value as text; "" when missing or JSON null. */
	private static String str(JSONObject o, String name) {
		return o.isNull(name) ? "" : o.optString(name);
	}

	/** "/Date(ms)/" as the app and the replies write stamps. */
	private static String stamp(long ms) {
		return "/Date(" + ms + ")/";
	}

	/** Reads "/Date(ms)/", "/Date(ms+0800)/", plain milliseconds, "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" (UTC); -1 when unreadable. */
	static long parseStamp(String s) {
		// The offset group is matched but ignored, so "/Date(1000+0800)/" gives 1000; bare digits
		// must be 9 or more long, so a shorter number falls through to the date formats and ends
		// as -1.
		Matcher m = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$|^(\\d{9,})$").matcher(s.trim());
		if (m.find()) {
			return Long.parseLong(m.group(1) != null ? m.group(1) : m.group(3));
		}
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String format : formats) {
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			f.setLenient(false);
			try {
				return f.parse(s.trim()).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return -1;
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
