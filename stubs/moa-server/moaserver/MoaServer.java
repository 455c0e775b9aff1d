// Stand-in for the OA server the app talks to (the real one is not available): JDK only, on 127.0.0.1.
// It takes SOAP 1.1 POSTs at any .asmx path (/MoaService/MoaService.asmx, /UserRegisterService.asmx, ...),
// reads the method and its parameters, prints one line per call, and answers
// <{m}Response><{m}Result>text</{m}Result></{m}Response> from the rule files (a .json file, or every .json file of a
// folder, read in name order): for each method a list of rules, the first whose "when" parameters all match wins,
// its "answer" sent as text (JSON values as JSON text). A method with no matching rule gets a SOAP Fault.
// GetMoaVerify, the app's licence check, is always refused. GET /files/<name> serves the files folder beside them.
// Run: java stubs/moa-server/moaserver/MoaServer.java [port, default 8090] [rules, default stubs/moa-server/data]
package moaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MoaServer {
	private final HttpServer http;
	private final Path dataFile;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private MoaServer(int port, Path dataFile) throws IOException {
		this.dataFile = dataFile;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0: a free one) answering from the given rule file or folder. */
	public static MoaServer start(int port, Path dataFile) throws IOException {
		return new MoaServer(port, dataFile);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/moa-server/data");
		MoaServer server = start(port, data);
		System.out.println("OA stand-in on http://127.0.0.1:" + server.port() + " answering from " + data);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** One line per call: "path method {param=value, ...}". */
	public List<String> calls() {
		return calls;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
				Path file = dataFile.resolveSibling("files").resolve(path.substring(7)).normalize();
				if (file.startsWith(dataFile.resolveSibling("files")) && Files.isRegularFile(file)) {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Element body = firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(readAll(ex))).getDocumentElement(), "Body");
			Element call = firstChild(body, null);
			String method = localName(call);
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(localName(n), n.getTextContent());
				}
			}
			String line = path + " " + method + " " + params;
			calls.add(line);
			System.out.println(line);
			String answer = "GetMoaVerify".equals(method) ? "禁用" : answer(method, params);
			if (answer == null) {
				fault(ex, "no answer for " + method + " " + params);
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method
					+ "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(answer) + "</"
					+ method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			fault(ex, e.toString());
		}
	}

	/** The first rule of the method whose "when" parameters all match gives the answer. */
	@SuppressWarnings("unchecked")
	private String answer(String method, Map<String, String> params) throws IOException {
		List<Path> files = new ArrayList<Path>();
		if (Files.isDirectory(dataFile)) {
			try (java.util.stream.Stream<Path> list = Files.list(dataFile)) {
				list.filter(p -> p.toString().endsWith(".json")).sorted().forEach(files::add);
			}
		} else {
			files.add(dataFile);
		}
		for (Path file : files) {
			Json json = new Json(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			String answer = answer(json, ((Map<String, Object>) json.value()).get(method), params);
			if (answer != null) {
				return answer;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static String answer(Json json, Object rules, Map<String, String> params) {
		if (!(rules instanceof List)) {
			return null;
		}
		for (Object r : (List<Object>) rules) {
			Map<String, Object> rule = (Map<String, Object>) r;
			Map<String, Object> when = (Map<String, Object>) rule.get("when");
			boolean match = true;
			if (when != null) {
				for (Map.Entry<String, Object> w : when.entrySet()) {
					match &= String.valueOf(w.getValue()).equals(params.get(w.getKey()));
				}
			}
			if (match) {
				return json.text(rule.get("answer"));
			}
		}
		return null;
	}

	private void fault(HttpExchange ex, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server"
				+ "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault></soap:Body>"
				+ "</soap:Envelope>";
		System.out.println("fault: " + message);
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName(n).equals(localName))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static String localName(Node n) {
		return n.getNodeName().replaceFirst(".*:", "");
	}

	private static byte[] readAll(HttpExchange ex) throws IOException {
		return ex.getRequestBody().readAllBytes();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A small JSON reader: objects become maps, arrays lists, strings strings; numbers, booleans and null are
	 * kept as their JSON text. text() gives a string's content, or any other value's JSON text as written.
	 */
	static final class Json {
		private final String s;
		private int i;
		private final Map<Object, String> raw = new java.util.IdentityHashMap<Object, String>();

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			int start = i;
			char c = s.charAt(i);
			Object v;
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				for (skip(); s.charAt(i) != '}'; skip()) {
					String key = string();
					skip();
					i++; // ':'
					m.put(key, value());
					skip();
					if (s.charAt(i) == ',') i++;
					skip();
				}
				i++;
				v = m;
			} else if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				for (skip(); s.charAt(i) != ']'; skip()) {
					l.add(value());
					skip();
					if (s.charAt(i) == ',') i++;
				}
				i++;
				v = l;
			} else if (c == '"') {
				return string();
			} else {
				while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
				v = new StringBuilder(s.substring(start, i)); // a distinct object for the raw map
			}
			raw.put(v, s.substring(start, i));
			return v;
		}

		String text(Object v) {
			return v instanceof String ? (String) v : raw.get(v);
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			for (i++; s.charAt(i) != '"'; i++) {
				char c = s.charAt(i);
				if (c == '\\') {
					c = s.charAt(++i);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
						i += 4;
					} else if (c == 'n') c = '\n';
					else if (c == 't') c = '\t';
					else if (c == 'r') c = '\r';
					else if (c == 'b') c = '\b';
					else if (c == 'f') c = '\f';
				}
				sb.append(c);
			}
			i++;
			return sb.toString();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
