/*
 * Checks that ItemScanner.generate_list probes one image URL per id against a local HTTP server.
 * It writes to its output file, one per line, just the ids whose image answered 200 or a 302
 * redirect.
 */
package com.software.ddk.waifugenscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ItemScannerTest {

  /**
   * Binds to port 0 so the system picks a free port, which callers read back through getAddress.
   * NameScannerTest reuses this helper.
   */
  static HttpServer serve(HttpHandler handler) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", handler);
    server.start();
    return server;
  }

  @Test
  void lists_the_ids_answered_200_or_302() throws IOException {
    HttpServer server = serve(exchange -> {
      String path = exchange.getRequestURI().getPath();
      // The scanner is expected to request url + id + ".png". Id 3 and every other path get 404
      // and must be left out.
      int code = path.equals("/img/1.png") ? 200 : path.equals("/img/2.png") ? 302 : 404;
      // A length of -1 sends headers only, with no body.
      exchange.sendResponseHeaders(code, -1);
      exchange.close();
    });
    try {
      ItemScanner scanner = new ItemScanner();
      scanner.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
      scanner.end = 4;
      scanner.output_file = "items_test.txt";
      scanner.generate_list();
      assertEquals(Arrays.asList("1", "2"), Files.readAllLines(Paths.get("items_test.txt")));
    } finally {
      // Stops with no grace delay, so a failed assertion still frees the port.
      server.stop(0);
    }
  }
}
