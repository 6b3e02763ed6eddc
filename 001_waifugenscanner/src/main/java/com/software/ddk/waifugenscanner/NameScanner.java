/*
 * Scans avatar ids 1 to 4999. Each entry comes from the classpath resource out/out<id>.xml or,
 * when that is missing or has 51 lines or fewer, from the fitting.php endpoint. show_output_result
 * pulls the text between 【 and 】 on the 52nd line into global_result and blanks names with
 * characters from the listed ranges. save_xml_stuff either logs a local Japanese file in registro
 * or stores a downloaded non-Japanese entry as out<id>.xml. Both lists are written to output.txt
 * and register.txt after the whole range.
 */
package com.software.ddk.waifugenscanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NameScanner {

  BufferedReader br;
  String everything;
  int scan_start = 1;
  int scan_end = 5000;
  String output_file = "output.txt";
  String output_register = "register.txt";
  ArrayList<String> global_result = new ArrayList<>();
  ArrayList<String> registro = new ArrayList<>();
  OkHttpClient client = new OkHttpClient();


  public static void main(String[] args) {

    NameScanner namescanner = new NameScanner();
    namescanner.read_all();
  }

  public void read_all() {
    for (int i = scan_start; i < scan_end; i++) {
      // read_lines returns null when the resource is absent, which sends the id to the download
      // path.
      ArrayList<String> array = read_lines("out/out" + i + ".xml");
      if(array != null && array.size() > 51) {
        show_output_result(array, i,false);
        array.clear();
      } else {
        show_output_when_nothing(i);
      }
    }

    // Both files are written only after the loop, and each is truncated on every run.
    create_file(output_file, global_result);

    create_file(output_register, registro);

  }

  public void create_file(String output_file, ArrayList<String> array) {
    Path out = Paths.get(output_file);
    try {
      Files.write(out, array, StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void show_output_when_nothing(int line) {
    ArrayList<String> data_get = download_data_to_array("http://us-nizi2d-app.amz-aws.jp/fitting.php?avatar_id="+line);

    // A null from a failed request, or a response of 51 lines or fewer, records the id plus two
    // spaces without calling show_output_result.
    if(data_get != null && data_get.size() > 51) {
      System.out.println("LINEA DESCARGADA "+line);
      show_output_result(data_get, line,true);
    } else {
      System.out.println("NADA ACA...");
      global_result.add(line+"  ");
    }
  }

  public ArrayList<String> download_data_to_array(String urls) {
    // Blocking GET with a fixed User-Agent. The UTF-8 body comes back as lines, or null after an
    // IOException.
    Request request = new Request.Builder()
        .header("User-Agent","/AMBITION_UA/GooglePlay/Android-ORANGE F/NIZIKANO_2D_GLB_ver16:ALJV9FhHnvE0vehIJHmu8WK9Vs1JnOU2PfAQctjL2mnXe/sEkfRpu+OSfkl8y9KE:Nu3ll5kh0ghr5r/fYaPIxZY6IW0XmaHp0VutFEQSbyk=")
        .url(urls)
        .build();

    try (Response response = client.newCall(request).execute()) {
      BufferedReader in = new BufferedReader(new InputStreamReader(response.body().byteStream(),"UTF-8"));
      ArrayList<String> lines = new ArrayList<>();
      String line = null;
      while ((line = in.readLine()) != null) {
        lines.add(line);
      }
      in.close();
      return lines;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void show_output_result(ArrayList<String> arrayl, int line, Boolean is_downloaded) {
    // Precondition: arrayl has more than 51 lines, local or downloaded.
    String cadena = arrayl.get(51);

    String open_bracket = "【";
    String close_bracket = "】";

    String result = "";

    Boolean can_save_index = true;

    int open_index = cadena.indexOf(open_bracket);
    int close_index = cadena.indexOf(close_bracket);

    if(open_index != -1 && close_index != -1) {
      result = cadena.substring(open_index + 1, close_index);
      // One match anywhere in the name, such as a single Katakana character or ★, routes it to the
      // Japanese branch.
      String regex = "[\\u3000-\\u303F]|[\\u3040-\\u309F]|[\\u30A0-\\u30FF]|[\\uFF00-\\uFFEF]|[\\u4E00-\\u9FAF]|[\\u2605-\\u2606]|[\\u2190-\\u2195]|\\u203B";
      Pattern pat = Pattern.compile(regex);
      Matcher m = pat.matcher(result);
      if (m.find()) {
        System.out.println("JAPONES ENCONTRADO. --- " + line);
        // With is_downloaded false this logs the file in registro. With true it does nothing, so a
        // downloaded Japanese entry is neither saved nor logged.
        save_xml_stuff(line, true, is_downloaded, arrayl);
        can_save_index = false;
      } else {
        // Only a downloaded entry is written to disk here; a local one is left as it is.
        save_xml_stuff(line, false, is_downloaded, arrayl);
        can_save_index = true;
      }
    } else {
      // Without both brackets save_xml_stuff is skipped. The id is stored with two spaces, since
      // result " " is appended after a space.
      result = " ";
    }
    if(can_save_index) {
      global_result.add(line + " " + result);
    } else {
      global_result.add(line+"  ");
    }
  }

  public void save_xml_stuff(int line, Boolean japanese, Boolean is_downloaded, ArrayList<String> arr_content) {
    if (japanese && !is_downloaded) {
      registro.add("Archivo " + line + ".xml esta en japones. Eliminarlo.");
    }
    if (!japanese && is_downloaded) {
      // The relative path resolves against the working directory, and Files.write replaces any
      // existing file of that name.
      String filename = "out"+line+".xml";
      Path out = Paths.get(filename);
      try {
        Files.write(out, arr_content, StandardCharsets.UTF_8);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public ArrayList<String> read_lines(String filename) {
    ClassLoader classLoader = getClass().getClassLoader();
    File file = null;
    String cload = "";
    try {
      // A missing resource leaves cload empty and returns null. A read error returns the lines
      // read so far.
      if(classLoader.getResource(filename)!= null) {
        cload = classLoader.getResource(filename).getFile();
      }

      if(cload.isEmpty()) {
        return null;
      }

      file = new File(cload);
      ArrayList<String> lines = new ArrayList<>();

      try {
        br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
        for (String line = br.readLine(); line != null; line = br.readLine()) {
          lines.add(line);
        }
        br.close();
        return lines;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      return lines;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Joins lines with the platform line separator and keeps the text in the everything field. A
   * failed read returns the field's earlier value, which is null at first.
   */
  public String read_file(String filename) {
    try {
      ClassLoader classLoader = getClass().getClassLoader();
      File file = new File(classLoader.getResource(filename).getFile());
      br = new BufferedReader(new FileReader(file));

      StringBuilder sb = new StringBuilder();
      String line = br.readLine();

      while (line != null) {
        sb.append(line);
        sb.append(System.lineSeparator());
        line = br.readLine();
      }
      everything = sb.toString();

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return everything;
  }



}
