/*
 * Stand-in for the ad server of the com.melvafen.client.android ad client (not rebuilt): a plain
 * HTTP server on 127.0.0.1 that answers the client's GET requests (PageViewRequest, AdRequest,
 * EventRequest) from the small list of ads it holds, serves their images under /c/<adId>.png and
 * records each request it gets.
 */
package com.melvafen.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
	/** An ad the server holds. An ad with keywords matches only a request that names one. */
	public static class Ad {
		final String flightId, adId, eventName, interactionUrl;
		final int color;
		final List<String> keywords;

		public Ad(String flightId, String adId, String eventName, String interactionUrl,
				int color, String... keywords) {
			this.flightId = flightId;
			this.adId = adId;
			this.eventName = eventName;
			this.interactionUrl = interactionUrl;
			this.color = color;
			this.keywords = Arrays.asList(keywords);
		}
	}

	/** The query of each request, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Ad> ads;
	private final HttpServer server;

	/** Listens on 127.0.0.1 at the port (0 takes any free port). */
	public AdServer(int port, Ad... ads) throws IOException {
		this.ads = Arrays.asList(ads);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mmbridge", this::service);
		server.createContext("/c/", this::creative);
		server.start();
	}

	/** The service address that MMApp takes. */
	public String url() {
		return base() + "/mmbridge";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void service(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		requests.add(query);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		String service = String.valueOf(params.get("service"));
		if (service.equals("PageViewRequest") || service.equals("EventRequest"))
			reply(ex, 200, "text/plain", "OK".getBytes("UTF-8"));
		else if (service.equals("AdRequest"))
			reply(ex, 200, "text/xml", adReply(params).getBytes("UTF-8"));
		else
			reply(ex, 400, "text/plain", ("Unknown service " + service).getBytes("UTF-8"));
	}

	/**
	 * Without multiMatch the root itself is the one match; with it, up to that many match elements
	 * sit in a matches root. A request that no ad matches gets a root without match.
	 */
	private String adReply(Map<String, String> params) {
		List<String> words = params.containsKey("keyword") ? Arrays.asList(params.get("keyword").split(","))
				: Collections.<String>emptyList();
		int count = params.containsKey("multiMatch") ? Integer.parseInt(params.get("multiMatch")) : 1;
		StringBuilder sb = new StringBuilder();
		int found = 0;
		for (Ad ad : ads) {
			if (found == count)
				break;
			if (!ad.keywords.isEmpty() && Collections.disjoint(ad.keywords, words))
				continue;
			found++;
			sb.append("<match><flightId>").append(xml(ad.flightId)).append("</flightId><adId>")
					.append(xml(ad.adId)).append("</adId><creativeUrl>")
					.append(enc(base() + "/c/" + ad.adId + ".png")).append("</creativeUrl><eventName>")
					.append(xml(ad.eventName)).append("</eventName><interactionUrl>")
					.append(xml(ad.interactionUrl)).append("</interactionUrl></match>");
		}
		if (found == 0)
			return "<nomatch/>";
		return params.containsKey("multiMatch") ? "<matches>" + sb + "</matches>" : sb.toString();
	}

	/** A solid image in the ad's colour. */
	private void creative(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(path);
		for (Ad ad : ads) {
			if (path.equals("/c/" + ad.adId + ".png")) {
				BufferedImage image = new BufferedImage(32, 8, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 32; x++)
					for (int y = 0; y < 8; y++)
						image.setRGB(x, y, ad.color);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				reply(ex, 200, "image/png", out.toByteArray());
				return;
			}
		}
		reply(ex, 404, "text/plain", "No such image".getBytes("UTF-8"));
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
