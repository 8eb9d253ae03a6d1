/*
 * Starts the web application once, under Jetty, for all tests. First it rebuilds
 * target/test-webapp from src/main/webapp with src/test/webapp laid over it. Then it rewrites
 * web.xml for a free port and the copied WEB-INF, and serves the copy at the root context. Every
 * public helper calls base() first, so the first call of any helper starts the server. The helpers
 * run code inside the webapp's class loader, edit a deployed file for a while, query the same
 * in-memory H2 database, and make HTTP calls through Client, which keeps one session cookie per
 * instance.
 */
package wdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as Jetty runs it, started once for all tests: src/main/webapp with the
 * test mappings, pages and query sets of src/test/webapp laid over it, on a free port.
 */
public final class TestServer {

	/**
	 * The three fields are set once by start() under base()'s lock and are read afterwards by the
	 * helpers and Client.
	 */
	private static Server server;
	private static WebAppContext webapp;
	private static int port;

	private TestServer() {
	}

	/** The base address, starting the server on first use. */
	public static synchronized String base() throws Exception {
		// synchronized, so callers arriving at once, such as the listener futures on pool threads,
		// start one server between them.
		if (server == null) {
			start();
		}
		return "http://localhost:" + port + "/";
	}

	private static void start() throws Exception {
		Path web = Paths.get("target/test-webapp");
		if (Files.exists(web)) {
			try (Stream<Path> old = Files.walk(web)) {
				// The walk is sorted in reverse so that children come before their parent
				// directory, which must be empty before it can be deleted.
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		copy(Paths.get("src/main/webapp"), web);
		// The test tree is copied second and REPLACE_EXISTING lets its files overwrite main files
		// with the same path.
		copy(Paths.get("src/test/webapp"), web);
		// Binding port 0 lets the OS choose a free port; the socket is closed so that Jetty can
		// bind the number it chose.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path webXml = web.resolve("WEB-INF/web.xml");
		// The localhost:8080 addresses and the source WEB-INF path in web.xml are pointed at this
		// port and at the copied folder.
		Files.write(webXml, new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8)
				.replace("http://localhost:8080", "http://localhost:" + port)
				.replace("src/main/webapp/WEB-INF", web.toAbsolutePath() + "/WEB-INF").getBytes(StandardCharsets.UTF_8));
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setPort(port);
		server.addConnector(connector);
		DefaultSessionIdManager sessionIds = new DefaultSessionIdManager(server);
		sessionIds.setWorkerName(null); // plain session ids in cookies, as src/main/jetty/jetty.xml sets
		server.setSessionIdManager(sessionIds);
		// Adds the JNDI (Env/Plus) and annotation configurations to the server defaults, which
		// java:comp/env lookups and annotated classes in the webapp rely on.
		Configuration.ClassList classlist = Configuration.ClassList.setServerDefault(server);
		classlist.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		classlist.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		webapp = new WebAppContext(web.toString(), "/");
		// Parent-first loading makes the webapp use the test classpath's classes, so a test and
		// the webapp share static state such as RecordingJob.RUNS and FCClassBroker.
		webapp.setParentLoaderPriority(true);
		// Limits the scanning of container jars to the JSP and Jetty jars.
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$|.*/jetty-[^/]*\\.jar$");
		server.setHandler(webapp);
		server.start();
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path source : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The folder the web application runs from. */
	public static Path webappDir() throws Exception {
		base();
		return Paths.get("target/test-webapp");
	}

	/** Runs code while a file of the web application holds other content (newer on disk), then puts it back. */
	public static void withEditedFile(String path, java.util.function.UnaryOperator<String> edit, Callable<?> code) throws Exception {
		Path file = webappDir().resolve(path);
		byte[] old = Files.readAllBytes(file);
		// ISO-8859-1 maps each byte to one char and back, so bytes outside the edit survive the
		// round trip whatever the file's real encoding.
		Files.write(file, edit.apply(new String(old, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
		// The timestamp is set into the future so that a reload check based on modification time
		// sees a change within the same second. The restore at +10 s is newer still, so the
		// original content is picked up again.
		file.toFile().setLastModified(System.currentTimeMillis() + 5000);
		try {
			code.call();
		} finally {
			Files.write(file, old);
			file.toFile().setLastModified(System.currentTimeMillis() + 10000);
		}
	}

	/** Runs code as the web application's own threads do, so that java:comp/env resolves. */
	public static <T> T inWebapp(Callable<T> code) throws Exception {
		base();
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// The webapp's loader is set as the context class loader so that JNDI resolves the
		// webapp's environment; the finally block restores the caller's loader even if the code
		// throws.
		thread.setContextClassLoader(webapp.getClassLoader());
		try {
			return code.call();
		} finally {
			thread.setContextClassLoader(old);
		}
	}

	/** The first column of the first row of a query on the application's database. */
	public static String queryValue(String sql) throws Exception {
		base();
		// This opens the same named in-memory H2 database that the application uses in this JVM;
		// base() runs first so that the application is started before the connection opens.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:wdf", "sa", "");
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Runs a statement on the application's database. */
	public static void update(String sql) throws Exception {
		base();
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:wdf", "sa", "")) {
			conn.createStatement().executeUpdate(sql);
		}
	}

	/** An HTTP client with its own cookies (its own session). */
	public static class Client {
		public String cookie;
		public int status;
		public String location;
		public Map<String, List<String>> headers;
		/**
		 * Korean is the default language, and the tests compare Korean messages.
		 */
		public String language = "ko-KR";

		public byte[] call(String method, String path, String contentType, byte[] body, String userAgent) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
			// Redirects are not followed, so a test can read the Location header of the first
			// response.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(method);
			conn.setRequestProperty("User-Agent", userAgent);
			conn.setRequestProperty("Accept-Language", language);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			status = conn.getResponseCode();
			location = conn.getHeaderField("Location");
			headers = conn.getHeaderFields();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the name=value pair of the Set-Cookie header is kept and sent back on later
				// calls; a response without Set-Cookie leaves the cookie unchanged, so the same
				// session continues.
				cookie = setCookie.split(";")[0];
			}
			// HttpURLConnection throws from getInputStream when the status is 400 or above, so
			// error bodies are read from the error stream, which can be null.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			return bytes.toByteArray();
		}

		public String get(String path) throws Exception {
			return new String(call("GET", path, null, null, "Mozilla/5.0 (Windows NT 10.0)"), StandardCharsets.UTF_8);
		}

		public String post(String path, String form) throws Exception {
			return new String(call("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8),
					"Mozilla/5.0 (Windows NT 10.0)"), StandardCharsets.UTF_8);
		}
	}
}
