/*
 * Asks a remote reverse-geocoding service (config=RGC) to convert the point x,y, reads the whole
 * reply into one string and returns the texts of its last <x> and <y> elements joined by a comma.
 * For a reply containing <x>12.5</x><y>3.4</y> the result is "12.5,3.4". Any exception, including
 * one raised by a reply that lacks those tags, returns the marker "<soonjXYFlag>" instead.
 */
package velbedor.yuyin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoorTrans {
	public static String trans(String x, String y) {
		String str ="";
		String allUrl = "";
		String urlString = "config=RGC&x1=" + x + "&y1=" + y + "&cr=0"
				+ "&a_k=YOUR_SYDEDEX_API_KEY";
		allUrl = "http://search1.sydedex.com/sisserver?flag=true&" + urlString;
		HttpURLConnection url_con = null;
		StringBuffer s = new StringBuffer(333);
		try {

			URL url1 = new URL(allUrl);
			HttpURLConnection huc = (HttpURLConnection) url1.openConnection();
			huc.setRequestMethod("GET"); // 设置连接方式

			huc.setDoOutput(true);
			InputStream is = huc.getInputStream();

			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader in = new BufferedReader(isr);
			String line;
			while ((line = in.readLine()) != null) {
				s.append(line);
			}
			// The +3 skips the three characters of the opening tag.
			str+=s.toString().substring(
					s.toString().lastIndexOf("<x>") + 3, s.toString().lastIndexOf("</x>"));
			str+=",";
			str+=s.toString().substring(
					s.toString().lastIndexOf("<y>") + 3, s.toString().lastIndexOf("</y>"));
			return str;

		} catch (Exception e1) {
			System.out.println(s.toString());
			e1.printStackTrace();
		} finally {
			if (url_con != null) {
				url_con.disconnect();
			}
		}
		return "<soonjXYFlag>";
	}
}
