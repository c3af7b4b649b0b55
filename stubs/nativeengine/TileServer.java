/*
 * Stand-in for the web tile providers, which can't be reached: a small HTTP server (the JDK's
 * HttpServer) on 127.0.0.1 that serves the files of a folder, PNG tiles at {type}/{z}/{x}/{y}.png,
 * and answers 404 for anything else.
 */
package nativeengine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class TileServer {
	private final HttpServer server;

	/** Serves folder on a free port of 127.0.0.1. */
	public TileServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
				byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
				if (found)
					exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** The tile URL pattern for Tiles.URL_PROPERTY. */
	public String urlPattern() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/{type}/{z}/{x}/{y}.png";
	}

	public void stop() {
		server.stop(0);
	}
}
