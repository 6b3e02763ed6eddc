/*
 * Checks that NameScanner.read_all reads entries from out/outN.xml on the classpath. It fetches a
 * missing entry over HTTP and saves it as outN.xml in the working directory. It then writes one
 * "id name" line per id to output_file, and one line per Japanese entry to output_register.
 */
package com.software.ddk.waifugenscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import okhttp3.OkHttpClient;
import org.junit.jupiter.api.Test;

class NameScannerTest {

  @Test
  void reads_local_entries_and_downloads_missing_ones() throws IOException, URISyntaxException {
    // Local entries go where the class loader finds out/outN.xml: the test classes folder.
    Path out = Files.createDirectories(Paths.get(getClass().getResource("/").toURI()).resolve("out"));
    Files.write(out.resolve("out1.xml"), NameResolverTest.entry("Alice"), StandardCharsets.UTF_8);
    Files.write(out.resolve("out2.xml"), NameResolverTest.entry("アリス"), StandardCharsets.UTF_8);
    Files.write(out.resolve("out5.xml"), NameResolverTest.entry("※Alice"), StandardCharsets.UTF_8);
    // Only out3.xml is removed here, so the last assertion shows that id 3 was downloaded and
    // saved in this run.
    Files.deleteIfExists(Paths.get("out3.xml"));

    // The app server answers id 3 only, other ids with a short error page; the scanner reaches it
    // as a proxy, its URL unchanged.
    HttpServer server = ItemScannerTest.serve(exchange -> {
      // The query alone picks the answer. Id 3 gets a full 52-line entry with Bob at index 51.
      boolean found = "avatar_id=3".equals(exchange.getRequestURI().getQuery());
      byte[] body = (found ? String.join("\n", NameResolverTest.entry("Bob")) : "<html>Not Found</html>").getBytes(StandardCharsets.UTF_8);
      // The 404 carries a short body, so ids 4, 1, 2 and 5 would get an error page if fetched. The
      // expected blank for id 4 shows that such a page yields no name.
      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      try (OutputStream stream = exchange.getResponseBody()) {
        stream.write(body);
      }
    });
    try {
      NameScanner scanner = new NameScanner();
      scanner.client = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, server.getAddress())).build();
      // scan_end 6 gives ids 1–5.
      scanner.scan_end = 6;
      scanner.output_file = "names_test.txt";
      scanner.output_register = "register_test.txt";
      scanner.read_all();
      assertEquals(Arrays.asList("1 Alice", "2  ", "3 Bob", "4  ", "5  "),
          Files.readAllLines(Paths.get("names_test.txt"), StandardCharsets.UTF_8));
      // Only ids 2 and 5 are logged as Japanese. Id 4's missing entry and the downloaded id 3 add
      // no register line.
      assertEquals(Arrays.asList("Archivo 2.xml esta en japones. Eliminarlo.", "Archivo 5.xml esta en japones. Eliminarlo."),
          Files.readAllLines(Paths.get("register_test.txt"), StandardCharsets.UTF_8));
      assertEquals(NameResolverTest.entry("Bob"), Files.readAllLines(Paths.get("out3.xml"), StandardCharsets.UTF_8));
    } finally {
      server.stop(0);
    }
  }
}
