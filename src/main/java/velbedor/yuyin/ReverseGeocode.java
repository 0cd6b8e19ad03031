/*
 * Resolves the point x,y to a place name through a remote spatial search. It POSTs a searchPoint
 * request, written as XML and URL-encoded into the spatialXml form field, then pull-parses the XML
 * reply and collects the name texts found under Province and City elements. It returns the first
 * city name, falls back to the first province name when no city or only an empty one was found,
 * and returns "ERROR" on any exception.
 */
package velbedor.yuyin;

import android.util.Log;
import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ReverseGeocode {
	public static String getCity(String x, String y) {
		List<String> province = null;
		List<String> city = null;
		String provincesString = null;
		String cityString = null;
		HttpURLConnection httpConnection = null;
	 
		XmlPullParser parser = Xml.newPullParser();
		try {
			StringBuffer sb;
			URL url = new URL("http://search1.sydedex.com/sisserver?");
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.connect();
 
			sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
			sb.append("<spatial_request method=\"searchPoint\">");
			sb.append("<x>" + x + "</x>").append("<y>" + y + "</y>");
			sb.append("<poiNumber>10</poiNumber>");
			sb.append("<range>1000</range>");
			sb.append("<pattern>0</pattern>");
			sb.append("<roadLevel>0</roadLevel>");
			sb.append("</spatial_request>");
			String spatialXml = URLEncoder.encode(sb.toString(), "utf-8");
			String param = "&config=SPAS&enc=utf-8&spatialXml=" + spatialXml
					+ "&a_k=YOUR_SYDEDEX_API_KEY";
			OutputStreamWriter wr = new OutputStreamWriter(
					new BufferedOutputStream(httpConnection.getOutputStream()));
			wr.write(param);
			wr.flush();
			wr.close();
 
			InputStream is = httpConnection.getInputStream();
 
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			// A <Province> or <City> start tag arms a marker string; the next start tag is read as
			// its child, and any end tag disarms both, so the name element must be the first
			// child. For <City><name>X</name></City>, nextText reads X and stops on </name>, then
			// next() lands on </City> and resets.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					province = new ArrayList<String>();
					city = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("Province")) {
						 Log.e("获取城市-省份：","--------");
						provincesString = "";
					} else if (provincesString != null) {
						if ("name".equals(parser.getName())) {
							provincesString = parser.nextText();
						}
						Log.e("获取城市-省份：",provincesString);
						// Under Province the child's value is added even when the child is not a
						// name element, in which case an empty string is added.
						province.add(provincesString);
					} else if (parser.getName().equals("City")) {
						Log.e("获取城市-城市：","--------");
						cityString = "";
					} else if (cityString != null) {
						if ("name".equals(parser.getName())) {
							cityString = parser.nextText();
							Log.e("获取城市-城市：",cityString);
							city.add(cityString);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					provincesString = null;
					cityString = null;
					break;
				}
				event = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
 
		// With cities ["", "A"], the empty first entry still selects province.get(0).
		if (city.isEmpty() || city.get(0).equals("")) {
			 
			return province.get(0);
		} else {
			return city.get(0);
		}
 
	}
}
