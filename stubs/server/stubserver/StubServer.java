/*
 * Stand-in for the app's web services (JSON over HTTP at the host names in the code), which can't
 * be had here. It listens on port 80 of this machine (address from -Dstub.address, default
 * 127.0.0.1); stubs/hosts points the app's host names here. Data is held in memory (Store), seeded
 * from stubs/server/data/*.json; each answer is computed from it. The path, not the host, picks the
 * handler. POST /stub/reset reloads the seed data.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One request: its path's groups and body. */
	public static class Request {
		public final String[] args;
		public final byte[] body;

		Request(String[] args, byte[] body) {
			this.args = args;
			this.body = body;
		}

		/** path group i (1-based), URL-decoded */
		public String arg(int i) {
			return args[i - 1];
		}

		public String text() {
			return new String(body, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Returns a String (sent as is), a byte[] (an image), or anything whose toString() is JSON. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final Handler handler;

		Route(String method, Pattern pattern, Handler handler) {
			this.method = method;
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();
	public final Store store = new Store();

	/** regex matched against the whole path (after any number of leading segments) */
	public void get(String regex, Handler handler) {
		routes.add(new Route("GET", Pattern.compile(regex), handler));
	}

	public void post(String regex, Handler handler) {
		routes.add(new Route("POST", Pattern.compile(regex), handler));
	}

	public StubServer() {
		post("/stub/reset", r -> {
			store.reset();
			return "ok";
		});
		HallRoutes.register(this);
		NewsRoutes.register(this);
		MarketRoutes.register(this);
		SupervisionRoutes.register(this);
		MineRoutes.register(this);
		OfficeRoutes.register(this);
		RepairRoutes.register(this);
		RepairWorkRoutes.register(this);
		PlatformRoutes.register(this);
	}

	private static HttpServer running;

	/** Starts the server unless one already listens on the address. */
	public static synchronized void ensureStarted() throws IOException {
		if (running != null) {
			return;
		}
		try {
			running = start();
		} catch (BindException e) {
			// already running (another class loader of this JVM, or the README's command)
		}
	}

	public static HttpServer start() throws IOException {
		final StubServer stub = new StubServer();
		String address = System.getProperty("stub.address", "127.0.0.1");
		HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 50);
		server.createContext("/", exchange -> stub.serve(exchange));
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		return server;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] out;
		int status = 200;
		String type = "text/plain; charset=utf-8";
		try {
			byte[] body = readAll(exchange.getRequestBody());
			Object result = null;
			boolean found = false;
			for (Route route : routes) {
				Matcher m = route.pattern.matcher(path);
				if (route.method.equals(exchange.getRequestMethod()) && m.find() && m.end() == path.length()) {
					String[] args = new String[m.groupCount()];
					for (int i = 0; i < args.length; i++) {
						args[i] = m.group(i + 1) == null ? null : URLDecoder.decode(m.group(i + 1), "UTF-8");
					}
					synchronized (store) {
						result = route.handler.handle(new Request(args, body));
					}
					found = true;
					break;
				}
			}
			if (!found) {
				status = 404;
				out = ("no handler for " + exchange.getRequestMethod() + " " + path).getBytes("UTF-8");
			} else if (result instanceof byte[]) {
				out = (byte[]) result;
				type = "image/png";
			} else {
				out = String.valueOf(result).getBytes("UTF-8");
				if (result != null && !(result instanceof String)) {
					type = "application/json; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n = in.read(b); n > 0; n = in.read(b)) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server listening on " + System.getProperty("stub.address", "127.0.0.1") + ":80");
	}
}
