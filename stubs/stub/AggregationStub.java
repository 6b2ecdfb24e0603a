// Stands in for the web-aggregation server on port 8080: item lists, articles, subscriptions and
// images from sites.txt, items.txt and img/, the phone book pages /tel/N.htm from phones.txt and the
// meetings page /meeting.htm from meetings.txt.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AggregationStub {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body>%s</body></html>";

	static void handle(HttpExchange x) throws IOException {
		// Repeated slashes (the app joins "http://host:8080/" and "/list.aspx") are collapsed by Stubs.relay.
		String path = x.getRequestURI().getPath();
		Map<String, String> q = Stubs.query(x);
		if (path.equals("/list.aspx"))
			list(x, q);
		else if (path.equals("/content.aspx"))
			content(x, q.getOrDefault("id", ""));
		else if (path.equals("/subscribe.aspx"))
			subscribe(x);
		else if (path.matches("/img/[\\w.-]+") && Files.isRegularFile(Stubs.data(path.substring(1))))
			Stubs.send(x, 200, "image/png", Files.readAllBytes(Stubs.data(path.substring(1))));
		else if (path.matches("/tel/\\d+\\.htm"))
			tel(x, Integer.parseInt(path.substring(5, path.length() - 4)));
		else if (path.equals("/meeting.htm"))
			meeting(x);
		else if (path.endsWith(".apk"))
			WebStub.apk(x);
		else
			Stubs.notFound(x);
	}

	/** Items of the site's channels, newest first: on or after the day (order=true) or on or before it, at most num. */
	static void list(HttpExchange x, Map<String, String> q) throws IOException {
		List<String> channels = new ArrayList<String>();
		for (String[] s : Stubs.table("sites.txt"))
			if (s[0].equals(q.get("websiteid")))
				channels.add(s[2]);
		boolean ascend = "true".equals(q.get("order"));
		LocalDate day;
		int num;
		try {
			day = LocalDate.parse(q.getOrDefault("time", ""));
			num = Integer.parseInt(q.getOrDefault("num", "20"));
		} catch (RuntimeException e) {
			Stubs.send(x, 400, "text/plain; charset=utf-8", new byte[0]);
			return;
		}
		List<String[]> items = new ArrayList<String[]>();
		for (String[] i : Stubs.table("items.txt")) {
			LocalDate d = LocalDate.parse(i[2], TIME);
			if (channels.contains(i[1]) && (ascend ? !d.isBefore(day) : !d.isAfter(day)))
				items.add(i);
		}
		items.sort(Comparator.comparing((String[] i) -> i[2]).thenComparing(i -> Long.parseLong(i[0])).reversed());
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><listitems>");
		for (String[] i : items.subList(0, Math.max(0, Math.min(num, items.size()))))
			b.append("<l><p>").append(i[1]).append("</p><t>").append(Stubs.esc(i[3])).append("</t><pt>")
					.append(i[2]).append(":00</pt><u>").append(i[0]).append("</u></l>");
		Stubs.send(x, "text/xml", b.append("</listitems>").toString());
	}

	static void content(HttpExchange x, String id) throws IOException {
		for (String[] i : Stubs.table("items.txt"))
			if (i[0].equals(id)) {
				// The body goes in as markup: the app takes the inner html of <c>.
				Stubs.send(x, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><contentitem><t>" + Stubs.esc(i[3])
						+ "</t><s>" + Stubs.esc(i[4]) + "</s><a>" + Stubs.esc(i[5]) + "</a><c>" + i[6] + "</c></contentitem>");
				return;
			}
		Stubs.notFound(x);
	}

	static void subscribe(HttpExchange x) throws IOException {
		Map<String, StringBuilder> sites = new LinkedHashMap<String, StringBuilder>();
		for (String[] s : Stubs.table("sites.txt"))
			sites.computeIfAbsent(s[0], k -> new StringBuilder("<website><wi>" + k + "</wi><wn>" + Stubs.esc(s[1]) + "</wn>"))
					.append("<p><i>").append(s[2]).append("</i><n>").append(Stubs.esc(s[3])).append("</n></p>");
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><subscribe>");
		for (StringBuilder s : sites.values())
			b.append(s).append("</website>");
		Stubs.send(x, "text/xml", b.append("</subscribe>").toString());
	}

	/** Phone book page N: the N-th category of phones.txt, in the order the categories first appear. */
	static void tel(HttpExchange x, int n) throws IOException {
		Map<String, StringBuilder> pages = new LinkedHashMap<String, StringBuilder>();
		for (String[] r : Stubs.table("phones.txt"))
			pages.computeIfAbsent(r[0], k -> new StringBuilder()).append("<tr><td>").append(Stubs.esc(r[1]))
					.append("</td><td>").append(Stubs.esc(r[2])).append("</td></tr>");
		if (n >= pages.size()) {
			Stubs.notFound(x);
			return;
		}
		String category = new ArrayList<String>(pages.keySet()).get(n);
		Stubs.send(x, "text/html", String.format(PAGE, Stubs.esc(category), "<h3>" + Stubs.esc(category)
				+ "</h3><table border=\"1\"><tr><th>部门</th><th>电话</th></tr>" + pages.get(category) + "</table>"));
	}

	/** The meetings page; the app keeps only the div with id "meeting". */
	static void meeting(HttpExchange x) throws IOException {
		List<String[]> rows = Stubs.table("meetings.txt");
		rows.sort(Comparator.comparing((String[] r) -> r[0] + " " + r[1]));
		StringBuilder b = new StringBuilder("<h2>校园会议</h2><p>本周会议安排</p><div id=\"meeting\"><table border=\"1\">"
				+ "<tr><th>日期</th><th>时间</th><th>地点</th><th>会议内容</th><th>主持</th></tr>");
		for (String[] r : rows) {
			b.append("<tr>");
			for (int i = 0; i < 5; i++)
				b.append("<td>").append(Stubs.esc(Stubs.col(r, i))).append("</td>");
			b.append("</tr>");
		}
		b.append("</table></div><p>学校办公室 发布</p>");
		Stubs.send(x, "text/html", String.format(PAGE, "校园会议", b));
	}
}
