// Replaces the map maker's geocoding host (http://search1.sydedex.com/sisserver, which stubs/hosts points at 127.0.0.5:80):
// answers the coordinate conversion of CoorTrans (config=RGC: <x>,<y>; the made-up map uses the GPS coordinates as they are)
// and the reverse geocoding of ReverseGeocode (config=SPAS: the province and city of webdata.txt nearest to the point).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

/**
 * Started at most once; body fields override query fields of the same name, a null point from
 * WebService.point gives empty names, and any other config gets an empty 400.
 */
public class GeocodeServer {
	static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		WebService.data();
		WebService.serve(new InetSocketAddress("127.0.0.5", 80), "/sisserver", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				Map<String, String> q = WebService.form(x.getRequestURI().getRawQuery());
				q.putAll(WebService.form(new String(WebService.all(x.getRequestBody()), "UTF-8")));
				String reply;
				if ("RGC".equals(q.get("config"))) {
					reply = "<result><x>" + WebService.v(q.get("x1")) + "</x><y>" + WebService.v(q.get("y1")) + "</y></result>";
				} else if ("SPAS".equals(q.get("config"))) {
					String xml = WebService.v(q.get("spatialXml"));
					double[] at = WebService.point(between(xml, "x"), between(xml, "y"));
					String[] pc = at == null ? new String[] {"", ""} : WebService.nearest(at);
					reply = "<spatial_response><Province><name>" + pc[0] + "</name></Province><City><name>" + pc[1]
							+ "</name></City></spatial_response>";
				} else {
					WebService.send(x, 400, "text/plain", new byte[0]);
					return;
				}
				WebService.send(x, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes("UTF-8"));
			}
		});
	}

	static String between(String xml, String tag) {
		int a = xml.indexOf("<" + tag + ">"), b = xml.indexOf("</" + tag + ">");
		return a < 0 || b < a ? "" : xml.substring(a + tag.length() + 2, b);
	}
}
