// Stand-in for the game's image and app servers, which can't be had here. It is not a rebuild of
// them: it only serves the files of a folder, laid out like the servers, on 127.0.0.1.
//   /img/avatar_thum/body1/<id>.png    -> <folder>/img/avatar_thum/body1/<id>.png
//   /fitting.php?avatar_id=<id>        -> <folder>/fitting/<id>.xml
// A missing file answers 404 with an empty body. HEAD answers the status without the bytes.
// Start: java stubs/GameServer.java <port> <folder>
// The programs reach it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> answer(exchange, folder));
    server.start();
    System.out.println("GameServer: 127.0.0.1:" + port + " serving " + folder);
  }

  static void answer(HttpExchange exchange, Path folder) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getQuery();
    Path file;
    if (path.equals("/fitting.php") && query != null && query.startsWith("avatar_id=")) {
      file = folder.resolve("fitting").resolve(query.substring("avatar_id=".length()) + ".xml");
    } else {
      file = folder.resolve(path.substring(1));
    }
    boolean found = Files.isRegularFile(file);
    byte[] body = found && !exchange.getRequestMethod().equals("HEAD") ? Files.readAllBytes(file) : new byte[0];
    System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (found ? 200 : 404));
    exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
    exchange.close();
  }
}
