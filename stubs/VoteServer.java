/*
 * Stand-in for the vote page that HttpHandler posts to
 * (http://www.votes.example/apps/simpsonpedia/sendVote.php), which can't be had here.
 * Start it with `java stubs/VoteServer.java` (port 80, so as root); stubs/hosts points the host
 * name at this machine. It keeps one vote per mac and episode, a later vote replacing the earlier,
 * and answers with the episode's number of votes and their average.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VoteServer {

	private static final Map<String, Map<String, Integer>> votos = new HashMap<>();

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/apps/simpsonpedia/sendVote.php", exchange -> {
			Map<String, String> campos = new HashMap<>();
			for (String par : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = par.split("=", 2);
				campos.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
			}
			String respuesta;
			synchronized (votos) {
				Map<String, Integer> delEpisodio = votos.computeIfAbsent(campos.get("idEpisodio"), k -> new HashMap<>());
				delEpisodio.put(campos.get("mac"), Integer.valueOf(campos.get("vote")));
				double media = delEpisodio.values().stream().mapToInt(Integer::intValue).average().getAsDouble();
				respuesta = delEpisodio.size() + " votos, media " + media;
			}
			byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, cuerpo.length);
			exchange.getResponseBody().write(cuerpo);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
	}

}
