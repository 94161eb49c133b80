/*
 * Stand-in for the courier company's backend, for runs and tests here (the real one can't be had).
 * It keeps companies, customers, orders and favourites in memory, seeded from stubs/backend.tsv,
 * and answers the app's form posts (SCOMMAND=n&key=value&...) in the shapes that the app's own code
 * reads: most answers are one line [{"key":value,...}] whose values the app cuts out by the
 * positions of the key names, so the keys come in the order that the app reads them; the order and
 * favourite lists are JSON objects {"android":[...]}. Dispatching riders is the company's own work
 * and is not rebuilt: a new order keeps the state the app sent, with no times, cost or rider.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	static final String REGISTERED = "정상적으로 등록 되었습니다";
	static final String DELETED = "정상적으로 삭제 되었습니다";
	static final String NO_CUSTOMER = "고객 정보가 없습니다";
	static final String NO_FAVOURITE = "삭제할 즐겨찾기가 없습니다";

	private final Map<String, List<String>> fields = new HashMap<>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	/** Reads the seed: '@kind' lines name the fields of a kind, 'kind' lines are its rows. */
	public Backend(Path seed) throws IOException {
		for (String line : Files.readAllLines(seed, UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			if (cells[0].startsWith("@")) {
				fields.put(cells[0].substring(1), Arrays.asList(cells).subList(1, cells.length));
				continue;
			}
			Map<String, String> row = newRow(cells[0]);
			List<String> names = fields.get(cells[0]);
			for (int i = 0; i < names.size() && i + 1 < cells.length; i++) {
				row.put(names.get(i), cells[i + 1]);
			}
			table(cells[0]).add(row);
		}
	}

	/** The rows of one kind: company, customer, order or favourite. */
	public synchronized List<Map<String, String>> table(String kind) {
		return tables.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
		String answer;
		synchronized (this) {
			answer = answer(form);
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(Map<String, String> form) {
		String customerId = form.getOrDefault("CustomerID", "");
		switch (form.getOrDefault("SCOMMAND", "")) {
		case "1":
			return login(form.getOrDefault("Coid", ""), form.getOrDefault("PhoneNum", ""));
		case "3200":
			return customerInfo(customerId);
		case "9":
			return updateCustomer(customerId, form);
		case "2":
			return newOrder(customerId, form);
		case "5":
			return orderList(customerId, form.getOrDefault("nF", ""), form.getOrDefault("nT", ""));
		case "10":
			return favourites(customerId);
		case "11":
			return addFavourite(customerId, form);
		case "12":
			return deleteFavourite(customerId, form.getOrDefault("NID", ""));
		default:
			return "";
		}
	}

	// SCOMMAND=1: a phone number the company does not know yet becomes a new customer of it.
	private String login(String coId, String phone) {
		Map<String, String> company = find("company", "CoID", coId);
		if (company == null) {
			return "[]";
		}
		Map<String, String> customer = null;
		for (Map<String, String> row : table("customer")) {
			if (row.get("CoID").equals(coId) && row.get("Phone").equals(phone)) {
				customer = row;
			}
		}
		if (customer == null) {
			customer = newRow("customer");
			customer.put("CustomerID", nextId("customer", "CustomerID"));
			customer.put("CoID", coId);
			customer.put("Phone", phone);
			customer.put("Permition", "1");
			customer.put("nGroup", "0");
			table("customer").add(customer);
		}
		Map<String, String> out = pick(customer, "CustomerID", "Permition", "CName", "nGroup", "CDong",
				"nDongCode", "XPos", "YPos", "CPriMemo");
		out.put("Version", company.get("Version"));
		return line(out);
	}

	// SCOMMAND=3200
	private String customerInfo(String customerId) {
		Map<String, String> customer = find("customer", "CustomerID", customerId);
		Map<String, String> company;
		if (customer == null) { // an unknown customer has no details
			customer = newRow("customer");
			company = newRow("company");
		} else {
			company = find("company", "CoID", customer.get("CoID"));
		}
		Map<String, String> out = pick(customer, "CName", "CDong", "CAdd1", "CHp");
		out.put("CoName", company.get("CoName"));
		out.putAll(pick(customer, "sCuName", "XPos"));
		out.put("Ypos", customer.get("YPos"));
		out.putAll(pick(customer, "sPlace", "paytype", "CPriMemo"));
		out.put("CoTel", company.get("CoTel"));
		return line(out);
	}

	// SCOMMAND=9
	private String updateCustomer(String customerId, Map<String, String> form) {
		Map<String, String> customer = find("customer", "CustomerID", customerId);
		if (customer == null) {
			return "[{\"customer\":}]";
		}
		String[][] names = { { "CHp", "Chp" }, { "CName", "CName" }, { "sPlace", "Place" },
				{ "sCuName", "CuName" }, { "CDong", "Dong" }, { "CAdd1", "Addr" }, { "XPos", "XPos" },
				{ "YPos", "YPos" } };
		for (String[] name : names) {
			customer.put(name[0], form.getOrDefault(name[1], ""));
		}
		return "[{\"customer\":" + customerId + "}]";
	}

	// SCOMMAND=2: the order is kept with all that the app sent.
	private String newOrder(String customerId, Map<String, String> form) {
		if (find("customer", "CustomerID", customerId) == null) {
			return returnval(NO_CUSTOMER);
		}
		Map<String, String> order = newRow("order");
		order.putAll(form);
		order.remove("SCOMMAND");
		order.put("OrderID", nextId("order", "OrderID"));
		table("order").add(order);
		return returnval(REGISTERED);
	}

	// SCOMMAND=5: the customer's orders whose date lies from nF to nT (yyyyMMdd).
	private String orderList(String customerId, String from, String to) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> order : table("order")) {
			String day = order.get("Date0").replace("-", "");
			day = day.substring(0, Math.min(8, day.length()));
			if (order.get("CustomerID").equals(customerId) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
				Map<String, String> row = pick(order, "SMemo", "DMemo");
				row.put("startdate", order.get("Date0"));
				row.putAll(pick(order, "date2", "date3", "date4", "date5", "CostCu", "RName", "RHPNum"));
				row.put("state1", order.get("State"));
				rows.add(row);
			}
		}
		return list(rows);
	}

	// SCOMMAND=10
	private String favourites(String customerId) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> favourite : table("favourite")) {
			if (favourite.get("CustomerID").equals(customerId)) {
				rows.add(favourite);
			}
		}
		return list(rows);
	}

	// SCOMMAND=11
	private String addFavourite(String customerId, Map<String, String> form) {
		if (find("customer", "CustomerID", customerId) == null) {
			return returnval(NO_CUSTOMER);
		}
		Map<String, String> favourite = newRow("favourite");
		for (String name : favourite.keySet()) {
			favourite.put(name, form.getOrDefault(name, ""));
		}
		favourite.put("NID", nextId("favourite", "NID"));
		table("favourite").add(favourite);
		return returnval(REGISTERED);
	}

	// SCOMMAND=12
	private String deleteFavourite(String customerId, String nid) {
		for (Map<String, String> favourite : table("favourite")) {
			if (favourite.get("CustomerID").equals(customerId) && favourite.get("NID").equals(nid)) {
				table("favourite").remove(favourite);
				return returnval(DELETED);
			}
		}
		return returnval(NO_FAVOURITE);
	}

	private Map<String, String> find(String kind, String key, String value) {
		for (Map<String, String> row : table(kind)) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private Map<String, String> newRow(String kind) {
		Map<String, String> row = new LinkedHashMap<>();
		for (String name : fields.get(kind)) {
			row.put(name, "");
		}
		return row;
	}

	private String nextId(String kind, String key) {
		long max = 0;
		for (Map<String, String> row : table(kind)) {
			max = Math.max(max, Long.parseLong(row.get(key)));
		}
		return String.valueOf(max + 1);
	}

	private static Map<String, String> pick(Map<String, String> row, String... keys) {
		Map<String, String> out = new LinkedHashMap<>();
		for (String key : keys) {
			out.put(key, row.getOrDefault(key, ""));
		}
		return out;
	}

	private static String returnval(String text) {
		return "[{\"returnval\":" + text + "}]";
	}

	/** One line, values unquoted: the app cuts each value out between the key names. */
	private static String line(Map<String, String> values) {
		StringBuilder sb = new StringBuilder("[{");
		for (Map.Entry<String, String> e : values.entrySet()) {
			sb.append(sb.length() > 2 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
		}
		return sb.append("}]").toString();
	}

	/** {"android":[...]} with quoted values, parsed by the app as JSON. */
	private static String list(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("{\"android\":[");
		for (int i = 0; i < rows.size(); i++) {
			sb.append(i > 0 ? ",{" : "{");
			int n = 0;
			for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
				sb.append(n++ > 0 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
			}
			sb.append('}');
		}
		return sb.append("]}").toString();
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** key=value&...; values are URL-decoded as UTF-8 where they can be. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, UTF_8);
			} catch (IllegalArgumentException e) {
				// a raw value with a lone '%': kept as sent
			}
			form.put(pair.substring(0, eq), value);
		}
		return form;
	}
}
