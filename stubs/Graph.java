/*
 * A stand-in for the Graph API's sign-in and profile endpoints that Facebook uses, on the JDK's HTTP server:
 * oauth/authorize (the login page is the &login=USERNAME parameter), oauth/access_token, /me and the picture.
 * Users file, one a line: username,id,name,email,photo URL (empty for none). Start: java stubs/Graph.java PORT USERS_FILE
 */
package stubs;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class Graph implements HttpHandler {
	private final Map<String, String[]> users = new HashMap<>(), codes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();

	public static HttpServer start(int port, String usersFile) throws IOException {
		Graph graph = new Graph();
		for (String line : Files.readAllLines(Paths.get(usersFile))) {
			String[] user = line.split(",", -1);
			if (user.length == 5)
				graph.users.put(user[0], user);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", graph);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery(), path = exchange.getRequestURI().getPath(), body;
		for (String pair : raw == null ? new String[0] : raw.split("&"))
			query.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		// a code is {client_id, username}; a token stands for a username
		String[] user = users.get(path.equals("/oauth/authorize") ? query.get("login")
				: path.equals("/me") ? tokens.get(query.get("access_token")) : path.substring(1));
		int status = 200;
		if (path.equals("/oauth/access_token")) {
			String[] issued = codes.get(query.get("code"));
			body = "{\"error\":{\"message\":\"invalid code\"}}";
			// Only the code and client_id are checked here; client_secret and redirect_uri are
			// ignored, unlike Facebook, which rejects a wrong secret or a redirect_uri that
			// differs from the one given to authorize.
			if (issued != null && issued[0].equals(query.get("client_id"))) {
				codes.remove(query.get("code"));
				String token = UUID.randomUUID().toString();
				tokens.put(token, issued[1]);
				body = "access_token=" + token + "&expires=5183999";
			}
		} else if (user == null) {
			status = 400;
			body = "{\"error\":{\"message\":\"unknown user or token\"}}";
		} else if (path.equals("/oauth/authorize")) {
			String code = UUID.randomUUID().toString(), redirect = query.get("redirect_uri");
			codes.put(code, new String[] {query.get("client_id"), user[0]});
			exchange.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
			status = 302;
			body = "";
		} else if (path.equals("/me")) {
			body = "{\"id\":\"" + user[1] + "\",\"name\":\"" + user[2] + "\",\"username\":\"" + user[0] + "\",\"email\":\"" + user[3] + "\"}";
		} else {
			body = "{\"id\":\"" + user[1] + "\",\"picture\":{\"data\":{\"url\":\"" + (user[4].isEmpty() ? "http://localhost/silhouette.gif" : user[4])
					+ "\",\"is_silhouette\":" + user[4].isEmpty() + "}}}";
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
