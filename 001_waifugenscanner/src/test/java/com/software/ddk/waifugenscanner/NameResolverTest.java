/*
 * Builds entry files under out/ in the working directory and checks that NameResolver.read_all
 * writes one "id name" line per id, keeping only Latin names.
 */
package com.software.ddk.waifugenscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NameResolverTest {

  /** An entry as the app server sends it: the bracketed name on line index 51. */
  static List<String> entry(String name) {
    List<String> lines = new ArrayList<>();
    for (int i = 0; i < 51; i++) {
      lines.add("<line" + i + "/>");
    }
    lines.add("<name>【" + name + "】</name>");
    return lines;
  }

  @BeforeAll
  static void write_entries() throws IOException {
    Path out = Files.createDirectories(Paths.get("out"));
    Files.write(out.resolve("1.xml"), entry("Alice"), StandardCharsets.UTF_8);
    Files.write(out.resolve("2.xml"), entry("アリス"), StandardCharsets.UTF_8);
    Files.write(out.resolve("3.xml"), entry("Short").subList(40, 52), StandardCharsets.UTF_8);
    // With no 4.xml present, id 4 tests a missing file.
    Files.deleteIfExists(out.resolve("4.xml"));
    Files.write(out.resolve("5.xml"), entry("※Alice"), StandardCharsets.UTF_8);
  }

  @Test
  void writes_latin_names_and_blanks_the_rest() throws IOException {
    // The range 1 to 6 yields ids 1–5, so the end is exclusive. Japanese, ※-prefixed, short and
    // missing entries each give the id followed by two spaces.
    new NameResolver().read_all(1, 6, "resolved.txt");
    assertEquals(Arrays.asList("1 Alice", "2  ", "3  ", "4  ", "5  "),
        Files.readAllLines(Paths.get("resolved.txt"), StandardCharsets.UTF_8));
  }

  @Test
  void empty_file_name_writes_output_txt() throws IOException {
    // Deleted first so that a stale output.txt from an earlier run can't pass the test.
    Files.deleteIfExists(Paths.get("output.txt"));
    new NameResolver().read_all(1, 2, "");
    assertEquals(Arrays.asList("1 Alice"), Files.readAllLines(Paths.get("output.txt"), StandardCharsets.UTF_8));
  }
}
