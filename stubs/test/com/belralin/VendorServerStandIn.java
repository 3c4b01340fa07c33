/*
 * Stand-in for the vendor's servers (they can't be had here), on 127.0.0.1: the program reaches it
 * through the almenix.server setting (Constant.serverUrl).
 * - update server (update.action): compares the posted version (xywverno) with the one it was
 *   started with: "-1" when they match, else the address of the new package, which it serves;
 * - licence server (register, activate, mail): always refuses ("0", not paid, to an activation;
 *   "fail" to the rest);
 * - usage report and order servers: refuse ("fail"), so the demo is never turned off.
 */
package com.belralin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VendorServerStandIn implements AutoCloseable {
	private final HttpServer server;
	private final String currentVersion;
	/** the paths asked for, in order */
	public final List<String> requests = new ArrayList<String>();

	public VendorServerStandIn(String hostPort, String currentVersion) throws IOException {
		this.currentVersion = currentVersion;
		String[] hp = hostPort.split(":");
		server = HttpServer.create(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		synchronized (requests) {
			requests.add(path);
		}
		byte[] answer;
		if (path.endsWith(".apk")) {
			answer = new byte[1024];
		} else if (path.contains("update.action")) {
			String version = field(body, "xywverno");
			answer = (currentVersion.equals(version) ? "-1"
					: "http://" + ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort() + "/update.apk")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.contains("activate") || path.contains("ActivationNotes")) {
			answer = "0".getBytes(StandardCharsets.UTF_8);
		} else {
			answer = "fail".getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	private static String field(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name))
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
		}
		return "";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
