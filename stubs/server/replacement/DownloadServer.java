// Replaces the host the app downloads its update from (https://downloads.example/mobileclient/down.aspx, which stubs/hosts
// points at 127.0.0.4:443): serves a made-up package file with the Android package content type, over TLS with the
// made-up certificate of downloads.p12 (password changeit), which trust.p12 holds for the test JVM (see pom.xml).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DownloadServer {
	/** Length of the package: JinDutiao's progress thread runs until the saved file has 1811881 bytes. */
	public static final int SIZE = 1811881;
	static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		SSLContext tls;
		try {
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream("stubs/server/replacement/downloads.p12");
			keys.load(in, password);
			in.close();
			KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			f.init(keys, password);
			tls = SSLContext.getInstance("TLS");
			tls.init(f.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		WebService.serve(new InetSocketAddress("127.0.0.4", 443), "/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				if (!x.getRequestURI().getPath().equals("/mobileclient/down.aspx")) {
					WebService.send(x, 404, "text/plain", new byte[0]);
					return;
				}
				byte[] b = new byte[SIZE];
				byte[] head = "made-up update package of the city guide (replacement download host)\n".getBytes("UTF-8");
				System.arraycopy(head, 0, b, 0, head.length);
				WebService.send(x, 200, "application/vnd.android.package-archive", b);
			}
		}, tls);
	}
}
