// Stands in for the school's SOAP web service (POST /hfutService.asmx on port 80): ASMX-style replies
// whose result is an ArrayOfString, computed from users.txt, terms.txt, timetable.txt, scores.txt,
// rooms.txt and roomtimes.txt.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class SoapStub {
	static final String NS = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Start and end of each lesson number, from lesson 1 on. */
	static final String[][] LESSONS = { { "08:00", "08:50" }, { "09:00", "09:50" }, { "10:10", "11:00" },
			{ "11:10", "12:00" }, { "14:00", "14:50" }, { "15:00", "15:50" }, { "16:00", "16:50" },
			{ "17:00", "17:50" }, { "19:00", "19:50" }, { "20:00", "20:50" } };

	static void handle(HttpExchange x) throws IOException {
		String method = "";
		Map<String, String> p = new HashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// As an ASMX service: the method is the first element inside soap:Body; an empty Body gets a fault.
			NodeList l = f.newDocumentBuilder().parse(x.getRequestBody()).getElementsByTagNameNS(ENV, "Body");
			Node m = l.getLength() > 0 ? l.item(0).getFirstChild() : null;
			while (m != null && !(m instanceof Element))
				m = m.getNextSibling();
			if (m != null && NS.equals(m.getNamespaceURI())) {
				method = m.getLocalName();
				for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element)
						p.put(n.getLocalName(), n.getTextContent());
			}
		} catch (Exception e) {
			method = "";
		}
		List<String> out = switch (method) {
			case "login" -> login(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
			case "getCurTerm" -> curTerm();
			case "getAllTerm" -> allTerms();
			case "getSchedule" -> schedule(p.getOrDefault("type", ""), p.getOrDefault("code", ""), p.getOrDefault("date", ""));
			case "getScore" -> scores(p.getOrDefault("number", ""));
			case "getRoomState" -> roomStates(p.getOrDefault("code", ""), p.getOrDefault("date", ""));
			default -> null;
		};
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
		if (out == null)
			b.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method: ")
					.append(Stubs.esc(method)).append("</faultstring></soap:Fault>");
		else {
			b.append('<').append(method).append("Response xmlns=\"").append(NS).append("\"><").append(method).append("Result>");
			// Nothing may stand between the string elements: the app splits on "</string><string>".
			for (String v : out)
				b.append("<string>").append(Stubs.esc(v)).append("</string>");
			b.append("</").append(method).append("Result></").append(method).append("Response>");
		}
		b.append("</soap:Body></soap:Envelope>");
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("ASP.NET_SessionId="))
			x.getResponseHeaders().add("Set-Cookie",
					"ASP.NET_SessionId=" + UUID.randomUUID().toString().replace("-", "").substring(0, 24) + "; path=/");
		Stubs.send(x, out == null ? 500 : 200, "text/xml; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String[] user(String id) throws IOException {
		for (String[] u : Stubs.table("users.txt"))
			if (Stubs.col(u, 0).equals(id))
				return u;
		return null;
	}

	static List<String> login(String name, String password) throws IOException {
		String[] u = user(name);
		return List.of(u != null && Stubs.col(u, 1).equals(password) ? "1" : "0");
	}

	/** The term whose dates hold the day, or null. */
	static String[] term(LocalDate day) throws IOException {
		for (String[] t : Stubs.table("terms.txt"))
			if (!day.isBefore(LocalDate.parse(t[2])) && !day.isAfter(LocalDate.parse(t[3])))
				return t;
		return null;
	}

	static List<String> curTerm() throws IOException {
		String[] t = term(LocalDate.now());
		if (t == null)
			t = Stubs.table("terms.txt").stream().max(Comparator.comparing((String[] r) -> r[2])).orElse(null);
		return t == null ? List.of() : List.of(t[0]);
	}

	static List<String> allTerms() throws IOException {
		List<String> out = new ArrayList<String>();
		for (String[] t : Stubs.table("terms.txt"))
			out.addAll(List.of(t[0], t[1], t[2] + " 00:00:00", t[3] + " 23:59:59", t[4]));
		return out;
	}

	static String name(String file, int key, int value, String code) throws IOException {
		for (String[] r : Stubs.table(file))
			if (Stubs.col(r, key).equals(code))
				return Stubs.col(r, value);
		return code;
	}

	/** Every dated lesson of a teacher (type 1) or a student's class (type 2) in the term holding the date. */
	static List<String> schedule(String type, String code, String date) throws IOException {
		String[] u = user(code);
		String[] t;
		try {
			t = term(LocalDate.parse(date.trim().substring(0, 10)));
		} catch (RuntimeException e) {
			t = null;
		}
		if (u == null || t == null || !(type.equals("1") || type.equals("2")))
			return List.of();
		LocalDate first = LocalDate.parse(t[2]), last = LocalDate.parse(t[3]);
		int weeks = Integer.parseInt(t[4]);
		List<String[]> lessons = new ArrayList<String[]>();
		for (String[] r : Stubs.table("timetable.txt")) {
			boolean mine = type.equals("1") ? r[3].equals(code) : r[2].equals(Stubs.col(u, 3));
			if (!r[0].equals(t[0]) || !mine)
				continue;
			int weekday = Integer.parseInt(r[4]), lesson = Integer.parseInt(r[5]);
			for (int w = Integer.parseInt(r[6]); w <= Math.min(Integer.parseInt(r[7]), weeks); w++) {
				LocalDate day = first.plusDays((w - 1) * 7 + weekday - 1);
				if (day.isAfter(last))
					break;
				lessons.add(new String[] { code, t[0], day.toString(), r[1], name("users.txt", 0, 2, r[3]),
						LESSONS[lesson - 1][0], LESSONS[lesson - 1][1], r[5], name("rooms.txt", 2, 0, r[8]),
						r[4], String.valueOf(w), r[2], Stubs.col(r, 9) });
			}
		}
		lessons.sort(Comparator.comparing((String[] l) -> l[2]).thenComparing(l -> Integer.parseInt(l[7])));
		List<String> out = new ArrayList<String>();
		for (String[] l : lessons)
			out.addAll(List.of(l));
		return out;
	}

	static List<String> scores(String number) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : Stubs.table("scores.txt"))
			if (r[0].equals(number))
				rows.add(r);
		rows.sort(Comparator.comparing((String[] r) -> r[1]));
		List<String> out = new ArrayList<String>();
		for (String[] r : rows)
			out.addAll(List.of(r[1], r[2], r[3], r[4]));
		return out;
	}

	/** For each room of the building: code, name, "0" when free at that moment or "1" when in use. */
	static List<String> roomStates(String building, String date) throws IOException {
		LocalDate day;
		LocalTime time;
		try {
			date = date.trim();
			day = LocalDate.parse(date.substring(0, 10));
			time = LocalTime.parse(date.substring(11, 16));
		} catch (RuntimeException e) {
			return List.of();
		}
		String weekday = String.valueOf(day.getDayOfWeek().getValue());
		List<String[]> busy = Stubs.table("roomtimes.txt");
		List<String> out = new ArrayList<String>();
		for (String[] room : Stubs.table("rooms.txt")) {
			if (!room[4].equals(building))
				continue;
			boolean used = false;
			for (String[] b : busy)
				used |= b[0].equals(room[2]) && b[1].equals(weekday)
						&& !time.isBefore(LocalTime.parse(b[2])) && time.isBefore(LocalTime.parse(b[3]))
						&& (Stubs.col(b, 4).isEmpty() || !day.isBefore(LocalDate.parse(b[4])))
						&& (Stubs.col(b, 5).isEmpty() || !day.isAfter(LocalDate.parse(b[5])));
			out.addAll(List.of(room[2], room[0], used ? "1" : "0"));
		}
		return out;
	}
}
