/*
 * Stand-in for the EverBox cloud box server (the vendor's "pdfExpired" web application), which
 * cannot be had. A small working HTTP server on 127.0.0.1: it keeps users, a folder tree and the
 * files' bytes on disk (state.json and files/ under its root) and answers the actions the app
 * posts (login, regsiter, listOfficeinfos, addFileclass, delete/reback/move/copy/share/
 * cancelshare) and file GETs with Range.
 */
package com.belralin.everbox;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a loopback HTTP server whose users, folders and files live in one State object. It is
 * read from state.json when constructed and rewritten after each POST, putFile or addUser, always
 * under this object's lock. Folders and files draw ids from the same nextId counter. Register
 * needs no login; every other action takes posted credentials, which also set a JSESSIONID cookie,
 * or that cookie alone. Sessions are held only in memory. Deleting is two-step: the first call
 * sets status 1 and a second call removes the record and, for files, the bytes on disk. GET serves
 * paths under files/ with one byte range, and waits chunkDelayMs after each piece.
 */
public class EverBoxServer {
	public static final String CONTEXT = "/pdfExpired/";

	static class User { String userName; String password; int userType = 1; }
	static class Dir { int dirId; String dirName; int dirSize; int parentRoot; int status; String ownerCode; }
	static class Office { int officeId; String officeName; String path; String officePath; String time; int status;
		int covert = 1; int share; long size; int dirId; String ownerCode; }
	static class State { int nextId = 1; Map<String, User> users = new LinkedHashMap<>();
		List<Dir> dirs = new ArrayList<>(); List<Office> files = new ArrayList<>(); }

	private final File root;
	private final Gson gson = new Gson();
	private final Map<String, String> sessions = new HashMap<>();
	private State state;
	private HttpServer http;
	private ExecutorService pool;
	/** Pause between 8 KB pieces of a file sent (a slow line); 0 = full speed. */
	public volatile int chunkDelayMs;

	public EverBoxServer(File root) throws IOException {
		this.root = root;
		root.mkdirs();
		File f = new File(root, "state.json");
		state = f.exists() ? gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class) : new State();
	}

	/** Starts on 127.0.0.1 at a free port; the app's base URL is {@link #url()}. */
	public EverBoxServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext(CONTEXT, this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
	}

	/** Puts a file into a user's folder (0 = top), as the web upload does; returns its officeId. */
	public synchronized int putFile(String userCode, int dirId, String name, byte[] content) throws IOException {
		Office o = new Office();
		o.officeId = state.nextId++;
		o.officeName = name;
		o.dirId = dirId;
		o.ownerCode = userCode;
		o.size = content.length;
		o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		o.path = "/files/" + userCode + "/" + o.officeId + "/" + name;
		File dest = dataFile(o);
		dest.getParentFile().mkdirs();
		Files.write(dest.toPath(), content);
		state.files.add(o);
		save();
		return o.officeId;
	}

	public synchronized void addUser(String userCode, String userName, String password) throws IOException {
		User u = new User();
		u.userName = userName;
		u.password = password;
		state.users.put(userCode, u);
		save();
	}

	/** The server's records, for a test to look at: "dir:<name>:<parent>:<status>" and "file:<name>:<dir>:<status>:<share>". */
	public synchronized List<String> records() {
		List<String> r = new ArrayList<>();
		for (Dir d : state.dirs) r.add("dir:" + d.dirName + ":" + d.parentRoot + ":" + d.status);
		for (Office o : state.files) r.add("file:" + o.officeName + ":" + o.dirId + ":" + o.status + ":" + o.share);
		return r;
	}

	private File dataFile(Office o) {
		return new File(root, o.path.substring(1));
	}

	private void save() throws IOException {
		Files.write(new File(root, "state.json").toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(CONTEXT.length());
			if ("GET".equals(ex.getRequestMethod())) {
				sendFile(ex, URLDecoder.decode(path, "UTF-8").replaceFirst("^/+", ""));
				return;
			}
			Map<String, String> p = form(ex.getRequestBody());
			String reply;
			synchronized (this) {
				reply = action(ex, path, p);
				save();
			}
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
		} finally {
			ex.close();
		}
	}

	private String action(HttpExchange ex, String action, Map<String, String> p) {
		if (action.equals("androiddocuser!regsiter.action")) {
			String code = p.get("userCode");
			if (code == null || p.get("userPassword") == null) return "error";
			if (state.users.containsKey(code)) return "exist";
			User u = new User();
			u.userName = p.get("userName");
			u.password = p.get("userPassword");
			state.users.put(code, u);
			return "true";
		}
		String user = login(ex, p);
		if (action.equals("androiddocuser!login.action")) {
			return user == null ? "false" : "true;" + state.users.get(user).userType;
		}
		if (user == null) return "false";
		switch (action) {
		case "androiddocofficeinfo!listOfficeinfos.action": return list(user);
		case "androiddocofficeinfo!addFileclass.action": {
			int parent = Integer.parseInt(p.get("parentRoot"));
			String name = p.get("dirName");
			for (Dir d : state.dirs)
				if (d.ownerCode.equals(user) && d.parentRoot == parent && d.status == 0 && d.dirName.equals(name)) return "exist";
			Dir d = new Dir();
			d.dirId = state.nextId++;
			d.dirName = name;
			d.parentRoot = parent;
			d.ownerCode = user;
			state.dirs.add(d);
			return "true";
		}
		case "androiddocofficeinfo!deleteOfficeFile.action":
		case "androiddocofficeinfo!rebackOfficeFile.action": {
			boolean delete = action.contains("delete");
			for (Dir d : dirs(user, p.get("dirIds"))) {
				if (delete && d.status == 1) state.dirs.remove(d); else d.status = delete ? 1 : 0;
			}
			for (Office o : files(user, p.get("officeIds"))) {
				if (delete && o.status == 1) { state.files.remove(o); dataFile(o).delete(); } else o.status = delete ? 1 : 0;
			}
			return "true";
		}
		case "androiddocofficeinfo!moveOfficeFile.action": {
			int target = Integer.parseInt(p.get("dirId"));
			for (Dir d : dirs(user, p.get("dirIds"))) if (d.dirId != target) d.parentRoot = target;
			for (Office o : files(user, p.get("officeIds"))) o.dirId = target;
			return "true";
		}
		case "androiddocofficeinfo!copyOfficeFile.action": {
			// the first id is the folder to copy into, the rest are the files
			String ids = p.get("officeIds");
			if (ids == null) return "false";
			int comma = ids.indexOf(',');
			if (comma < 0) return "false";
			int target = Integer.parseInt(ids.substring(0, comma));
			try {
				for (Office o : files(user, ids.substring(comma + 1))) {
					putFile(user, target, o.officeName, Files.readAllBytes(dataFile(o).toPath()));
				}
			} catch (IOException e) {
				return "false";
			}
			return "true";
		}
		case "androiddocofficeinfo!shareOfficeFile.action":
		case "androiddocofficeinfo!cancelshareOfficeFile.action": {
			List<Office> fs = files(user, p.get("officeIds"));
			if (fs.isEmpty()) return "false";
			for (Office o : fs) o.share = action.contains("cancel") ? 0 : 1;
			return "true";
		}
		default:
			return "error";
		}
	}

	/** The user named by the posted credentials (then given a session cookie), or by the cookie. */
	private String login(HttpExchange ex, Map<String, String> p) {
		String code = p.get("userCode");
		if (code != null) {
			User u = state.users.get(code);
			if (u == null || !u.password.equals(p.get("userPassword"))) return null;
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, code);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=" + CONTEXT);
			return code;
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";\\s*")) {
				if (c.startsWith("JSESSIONID=")) return sessions.get(c.substring(11));
			}
		}
		return null;
	}

	private String list(String user) {
		List<Dir> ds = new ArrayList<>();
		List<Office> os = new ArrayList<>();
		List<Map<String, Object>> shares = new ArrayList<>();
		for (Dir d : state.dirs) {
			if (!d.ownerCode.equals(user)) continue;
			d.dirSize = 0;
			for (Dir c : state.dirs) if (c.parentRoot == d.dirId && c.ownerCode.equals(user) && c.status == 0) d.dirSize++;
			for (Office o : state.files) if (o.dirId == d.dirId && o.ownerCode.equals(user) && o.status == 0) d.dirSize++;
			ds.add(d);
		}
		for (Office o : state.files) {
			if (o.ownerCode.equals(user)) {
				o.officePath = folderPath(o.dirId) + o.officeName;
				os.add(o);
			}
			if (o.share == 1 && o.status == 0) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("officeId", o.officeId);
				s.put("officeName", o.officeName);
				s.put("path", o.path);
				s.put("time", o.time);
				s.put("covert", o.covert);
				s.put("dirId", o.dirId);
				s.put("hostName", o.ownerCode);
				shares.add(s);
			}
		}
		if (ds.isEmpty() && os.isEmpty() && shares.isEmpty()) return "false";
		Map<String, Object> all = new LinkedHashMap<>();
		all.put("docFiles", ds);
		all.put("officeFiles", os);
		all.put("shareFiles", shares);
		return gson.toJson(all);
	}

	private String folderPath(int dirId) {
		for (Dir d : state.dirs) if (d.dirId == dirId) return folderPath(d.parentRoot) + d.dirName + "/";
		return "/";
	}

	private List<Dir> dirs(String user, String ids) {
		List<Dir> r = new ArrayList<>();
		if (ids != null) for (String id : ids.split(","))
			for (Dir d : state.dirs) if (d.ownerCode.equals(user) && String.valueOf(d.dirId).equals(id.trim())) r.add(d);
		return r;
	}

	/** The user's own files with these ids, and shared files of others (they may be copied). */
	private List<Office> files(String user, String ids) {
		List<Office> r = new ArrayList<>();
		if (ids != null) for (String id : ids.split(","))
			for (Office o : state.files) if ((o.ownerCode.equals(user) || o.share == 1) && String.valueOf(o.officeId).equals(id.trim())) r.add(o);
		return r;
	}

	private void sendFile(HttpExchange ex, String path) throws IOException {
		File f = new File(root, path);
		if (!path.startsWith("files/") || path.contains("..") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long len = f.length(), from = 0, to = len - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split("-", -1);
			from = Long.parseLong(ab[0]);
			if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(Long.parseLong(ab[1]), len - 1);
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, to - from + 1);
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			OutputStream out = ex.getResponseBody();
			in.seek(from);
			byte[] buf = new byte[8192];
			long left = to - from + 1;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) break;
				out.write(buf, 0, n);
				left -= n;
				if (chunkDelayMs > 0) {
					out.flush();
					try {
						Thread.sleep(chunkDelayMs);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		Map<String, String> m = new HashMap<>();
		for (String kv : b.toString("UTF-8").split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return m;
	}
}
