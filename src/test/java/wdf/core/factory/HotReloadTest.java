/*
 * Compiles a controller and a service from generated source text into the two class folders under
 * WEB-INF/reload, then checks that one request runs both, and that a second compile is picked up
 * without a restart. compile writes the two sources, compiles each into its own folder, sets the
 * class files' modification time and removes the sources. The test calls it twice, "v1" then "v2",
 * and requests the same action after each call.
 */
package wdf.core.factory;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.Test;

import wdf.TestServer;
import wdf.TestServer.Client;

/** Controllers and services loaded from the class folders and reloaded when their class files change. */
public class HotReloadTest {

	static void compile(String version) throws Exception {
		// Controllers are compiled into the control folder under this root and services into the
		// service folder.
		Path web = TestServer.webappDir().resolve("WEB-INF/reload");
		Path src = Files.createDirectories(Paths.src());
		Path controller = src.resolve("HotController.java");
		Path service = src.resolve("Hot_ServiceImpl.java");
		// The controller prints its own version followed by whatever the service's version()
		// returns through processNonRequest, so one response shows both classes.
		Files.write(controller, ("package hot; public class HotController extends wdf.control.BaseController {"
				+ " public void show() throws Exception { response.getWriter().print(\"controller " + version + " \""
				+ " + processNonRequest(\"Hot_ServiceImpl\", \"version\", new Object[0])); } }").getBytes(StandardCharsets.UTF_8));
		Files.write(service, ("package wdf.service.implementation; public class Hot_ServiceImpl extends BUObject_ServiceImpl {"
				+ " public String version() { return \"service " + version + "\"; } }").getBytes(StandardCharsets.UTF_8));
		// target/classes is added so javac can resolve BaseController and BUObject_ServiceImpl
		// when it compiles the generated sources.
		String classpath = System.getProperty("java.class.path") + java.io.File.pathSeparator + "target/classes";
		// The compiler returns 0 on success, so a compile error fails the test here rather than
		// showing up later as a stale response.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classpath,
				"-d", Files.createDirectories(web.resolve("control")).toString(), controller.toString()));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classpath,
				"-d", Files.createDirectories(web.resolve("service")).toString(), service.toString()));
		// The v2 stamp is set 5 seconds ahead, so it is later than the v1 stamp even when both
		// compiles fall within the same clock or file-system tick.
		long stamp = System.currentTimeMillis() + (version.equals("v1") ? 0 : 5000);
		web.resolve("control/hot/HotController.class").toFile().setLastModified(stamp);
		web.resolve("service/wdf/service/implementation/Hot_ServiceImpl.class").toFile().setLastModified(stamp);
		// Only the class files are left behind; each call writes the sources again.
		Files.delete(controller);
		Files.delete(service);
	}

	/**
	 * Inside this class the simple name Paths means this nested class, which is why
	 * java.nio.file.Paths has to be fully qualified below.
	 */
	static class Paths {
		static Path src() {
			return java.nio.file.Paths.get("target/hot-src");
		}
	}

	@Test
	public void classesLoadFromTheirFoldersAndReload() throws Exception {
		compile("v1");
		// With "v1" the expected body is "controller v1 service v1": the controller text plus the
		// service's return value.
		assertEquals("controller v1 service v1", new Client().get("test/hot.do"));
		compile("v2");
		assertEquals("controller v2 service v2", new Client().get("test/hot.do"));
	}
}
