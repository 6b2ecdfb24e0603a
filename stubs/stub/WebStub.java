// Stands in for the school web server on port 80: the update offer /web/update.xml (GBK), built from
// update.txt, and the app package (any *.apk path, also on port 8080) from WirelessCity.apk.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class WebStub {
	/** The version code that update.xml offers; starts as the one in update.txt. */
	public static int versionCode = Integer.parseInt(update().getOrDefault("nowversioncode", "0"));

	static Map<String, String> update() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			for (String[] r : Stubs.table("update.txt"))
				map.put(r[0], Stubs.col(r, 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		if (path.equals("/web/update.xml")) {
			Map<String, String> u = update();
			String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><update><nowversioncode>" + versionCode
					+ "</nowversioncode><updateurl>" + Stubs.esc(u.getOrDefault("updateurl", ""))
					+ "</updateurl><summary>" + Stubs.esc(u.getOrDefault("summary", "")) + "</summary></update>";
			Stubs.send(x, 200, "text/xml; charset=GBK", xml.getBytes(Charset.forName("GBK")));
		} else if (path.endsWith(".apk"))
			apk(x);
		else
			Stubs.notFound(x);
	}

	static void apk(HttpExchange x) throws IOException {
		Stubs.send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(Stubs.data("WirelessCity.apk")));
	}
}
