/*
 * Stand-in, for runs and tests here, for the two HTTP services that the app talks to and that can't
 * be had here: the company backend (server.example, customer-server.example, orders.example) and
 * the address search (apis.daum.net). It listens on 127.0.0.1 and is reached as an HTTP proxy
 * (http.proxyHost / http.proxyPort), so the app keeps its own URLs; each request is handed to
 * Backend or AddressSearch by its host.
 *
 * Alone, from the project's root: javac -d target/stubs stubs/server/*.java
 *                                 java -cp target/stubs server.StubServer 8080
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

	public static final String ADDRESS_HOST = "apis.daum.net";

	public final Backend backend;
	public final AddressSearch addressSearch;
	private final HttpServer server;

	/** Starts on the given port (0: any free one), with the data files of the folder stubs. */
	public StubServer(int port, Path dataDir) throws IOException {
		backend = new Backend(dataDir.resolve("backend.tsv"));
		addressSearch = new AddressSearch(dataDir.resolve("addresses.tsv"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String host = exchange.getRequestURI().getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
			}
			if (host != null && host.startsWith(ADDRESS_HOST)) {
				addressSearch.handle(exchange);
			} else {
				backend.handle(exchange);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HttpURLConnection at the stand-in. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = new StubServer(port, Paths.get("stubs"));
		System.out.println("stand-ins listening on 127.0.0.1:" + stub.port()
				+ " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port() + ")");
	}
}
