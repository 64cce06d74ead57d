/*
 * Starts a JDK HttpServer on a free local port before each test and stops it afterwards. The tests
 * check two clients against it: an empty body from Brasaria_ClientProxy, a relative redirect, and
 * a failed call followed by a good one on Brasaria_Go_Http.
 */
package brasaria.tools.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/old")) {
				// The Location is relative, so the client has to resolve it against the same host.
				// Any path other than /old and /empty, /new included, answers "hello".
				exchange.getResponseHeaders().set("Location", "/new");
				exchange.sendResponseHeaders(302, -1);
			} else if (path.equals("/empty")) {
				// A length of -1 sends headers with no body at all.
				exchange.sendResponseHeaders(200, -1);
			} else {
				exchange.sendResponseHeaders(200, 5);
				exchange.getResponseBody().write("hello".getBytes());
			}
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void emptyBodyComesBackAsNoBytes() throws Exception {
		Brasaria_ClientProxy proxy = new Brasaria_ClientProxy();
		proxy.update(url + "/empty");
		proxy.SetGet();
		// A response with no body comes back as null from call.
		assertNull(proxy.call());
	}

	@Test
	public void relativeRedirectStaysOnTheHost() {
		assertEquals("hello", new Brasaria_Go_Http(RuntimeEnvironment.getApplication()).Get_HttpString(url + "/old", null, false, false, null, 0));
	}

	@Test
	public void failedRequestDoesNotSpoilTheNextOne() {
		Brasaria_Go_Http http = new Brasaria_Go_Http(RuntimeEnvironment.getApplication());
		// An empty URL gives null, and the same instance still completes the next request.
		assertNull(http.Get_HttpString("", null, false, false, null, 0));
		assertEquals("hello", http.Get_HttpString(url + "/page", null, false, false, null, 0));
	}
}
