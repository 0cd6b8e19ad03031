// Replaces the host the app downloads its update from (http://downloads.example/mobileclient/down.aspx, which stubs/hosts
// points at 127.0.0.4:80): serves a made-up package file with the Android package content type.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;

public class DownloadServer {
	/** Length of the package: JinDutiao's progress thread runs until the saved file has 1811881 bytes. */
	public static final int SIZE = 1811881;
	static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		WebService.serve(new InetSocketAddress("127.0.0.4", 80), "/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				if (!x.getRequestURI().getPath().equals("/mobileclient/down.aspx")) {
					WebService.send(x, 404, "text/plain", new byte[0]);
					return;
				}
				// A text line padded with zero bytes is not a valid package archive, so Android's
				// installer rejects this file.
				byte[] b = new byte[SIZE];
				byte[] head = "made-up update package of the city guide (replacement download host)\n".getBytes("UTF-8");
				System.arraycopy(head, 0, b, 0, head.length);
				WebService.send(x, 200, "application/vnd.android.package-archive", b);
			}
		});
	}
}
