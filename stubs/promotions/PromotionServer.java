// Stand-in for the promotions server, which can't be had: the campaign comes from campaign.txt, the banners from banners/.
package promotions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class PromotionServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
	
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("Host"));
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				exchange.getResponseBody().write(body == null ? new byte[0] : body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
	
	// interstitiel_android.php?orientation=O&app=A: the apps but A, banners for O
	static byte[] answer(URI uri, String host) throws IOException {
		Path file = Paths.get("stubs/promotions", uri.getPath());
		if (uri.getPath().startsWith("/banners/") && Files.isRegularFile(file)) {
			return Files.readAllBytes(file);
		}
		if (!uri.getPath().equals("/iphone/pushnotification/interstitiel_android.php")) {
			return null;
		}
		Properties query = new Properties();
		query.load(new StringReader(String.valueOf(uri.getQuery()).replace('&', '\n')));
		String apps = "";
		for (String line : Files.readAllLines(Paths.get("stubs/promotions/campaign.txt"))) {
			String[] app = line.split("\\s+"); // name, package, display limit
			if (app.length == 3 && !app[0].equals(query.getProperty("app"))) {
				apps += String.format(",{\"packageName\":\"%s\",\"imageUrl\":\"http://%s/banners/%s_%s.png\",\"displayLimit\":%s}",
						app[1], host, app[0], query.getProperty("orientation"), app[2]);
			}
		}
		return ("{\"apps\":[" + apps.replaceFirst(",", "") + "]}").getBytes("UTF-8");
	}
}
