/*
 * Stand-in, for runs and tests here, for the two HTTPS services that the app talks to and that can't
 * be had here: the company backend (server.example, customer-server.example, orders.example) and
 * the address search (apis.daum.net). It is reached as an HTTPS proxy on 127.0.0.1 (https.proxyHost /
 * https.proxyPort), so the app keeps its own URLs: each CONNECT is tunnelled to a TLS server here,
 * which presents the stand-in's own certificate (stubs/stub-tls.p12, for those host names) and hands
 * each request to Backend or AddressSearch by its Host. Plain HTTP is refused.
 *
 * Alone, from the project's root: javac -d target/stubs stubs/server/*.java
 *                                 java -cp target/stubs server.StubServer 8080
 */
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	public static final String ADDRESS_HOST = "apis.daum.net";
	/** The stand-in's key and self-signed certificate, in the folder stubs. */
	static final String KEY_STORE = "stub-tls.p12";
	static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();

	public final Backend backend;
	public final AddressSearch addressSearch;
	private final SSLContext tls;
	private final HttpsServer server;
	private final ServerSocket proxy;

	/** Starts on the given port (0: any free one), with the data files of the folder stubs. */
	public StubServer(int port, Path dataDir) throws IOException, GeneralSecurityException {
		backend = new Backend(dataDir.resolve("backend.tsv"));
		addressSearch = new AddressSearch(dataDir.resolve("addresses.tsv"));
		tls = tls(dataDir.resolve(KEY_STORE));
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.startsWith(ADDRESS_HOST)) {
				addressSearch.handle(exchange);
			} else {
				backend.handle(exchange);
			}
		});
		server.start();
		proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					daemon(() -> tunnel(client));
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	private static SSLContext tls(Path keyStore) throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			store.load(in, KEY_STORE_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEY_STORE_PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	/** One proxy connection: a CONNECT is answered and its bytes go both ways to the TLS server. */
	private void tunnel(Socket client) {
		try (client) {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			if (!head(in).startsWith("CONNECT ")) {
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF_8));
				return;
			}
			try (Socket tlsServer = new Socket("127.0.0.1", server.getAddress().getPort())) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
				daemon(() -> copy(in, tlsServer));
				copy(tlsServer.getInputStream(), client);
			}
		} catch (IOException e) {
			// the other side went away
		}
	}

	/** The request line and headers, up to the empty line. */
	private static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int b;
		while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0) {
			head.append((char) b);
		}
		return head.toString();
	}

	private static void copy(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side went away
		}
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return proxy.getLocalPort();
	}

	/** Points this JVM's HttpsURLConnection at the stand-in, and has it trust the stand-in's certificate. */
	public void useAsProxy() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer stub = new StubServer(port, Paths.get("stubs"));
		System.out.println("stand-ins listening on 127.0.0.1:" + stub.port() + " (use it as the HTTPS proxy:"
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + stub.port()
				+ " -Djavax.net.ssl.trustStore=stubs/" + KEY_STORE + " -Djavax.net.ssl.trustStorePassword=stand-in)");
	}
}
