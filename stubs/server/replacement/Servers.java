// Starts every replacement server of stubs/server once per JVM: the web service, the update download host,
// the map maker's geocoding host, the neighbours (XML) and friends (JSON) chat servers.
package replacement;

public class Servers {
	public static synchronized void startAll() {
		WebService.start();
		DownloadServer.start();
		GeocodeServer.start();
		NeighboursServer.start();
		FriendsServer.start();
	}
}
