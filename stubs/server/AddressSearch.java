/*
 * Stand-in for the address search service (apis.daum.net/local/geo/addr2coord), for runs and tests
 * here (the real one can't be had). GET with q, the URL-encoded keyword: XML with one item per
 * address of stubs/addresses.tsv whose title holds the keyword, at most ten (the app keeps ten).
 * The app's API key is a placeholder and is not checked.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AddressSearch {

	static final int MAX_ITEMS = 10;
	/** The item's elements, in the order of the data file's columns and of the answer. */
	static final String[] ELEMENTS = { "title", "point_wx", "point_wy", "localName_1", "localName_2",
			"localName_3", "newAddress", "isNewAddress" };

	private final List<String[]> addresses = new ArrayList<>();

	public AddressSearch(Path data) throws IOException {
		for (String line : Files.readAllLines(data, UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				addresses.add(line.split("\t"));
			}
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String keyword = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("q=")) {
				keyword = URLDecoder.decode(pair.substring(2), UTF_8).trim();
			}
		}
		StringBuilder xml = new StringBuilder("<channel>");
		int count = 0;
		for (String[] address : addresses) {
			if (count < MAX_ITEMS && address[0].contains(keyword)) {
				count++;
				xml.append("<item>");
				for (int i = 0; i < ELEMENTS.length; i++) {
					xml.append('<').append(ELEMENTS[i]).append('>').append(escape(address[i]))
							.append("</").append(ELEMENTS[i]).append('>');
				}
				xml.append("</item>");
			}
		}
		byte[] body = xml.append("</channel>").toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
