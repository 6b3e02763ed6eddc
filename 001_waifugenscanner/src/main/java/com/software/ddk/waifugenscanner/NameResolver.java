/*
 * Builds a name list from XML files saved earlier under out/ in the working directory, for an id
 * range and an output file taken from the command line. read_all reads out/<id>.xml for each id
 * through read_lines_outside and passes files longer than 51 lines to show_output_result.
 * show_output_result takes the text between 【 and 】 on the 52nd line and appends it, or a blank
 * entry if it holds characters from the listed ranges, to global_result. create_file writes that
 * list once the whole range is done.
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

public class NameResolver {

  BufferedReader br;
  String everything;
  String output_file = "output.txt";
  String output_register = "register.txt";
  ArrayList<String> global_result = new ArrayList<>();
  ArrayList<String> registro = new ArrayList<>();
  OkHttpClient client = new OkHttpClient();


  public static void main(String[] args) {
    // Expects start, end (exclusive) and the output file name. Fewer arguments throw
    // ArrayIndexOutOfBoundsException, and non-numeric bounds throw NumberFormatException.
    String arg_start = args[0];
    String arg_end = args[1];
    String arg_file = args[2];
    NameResolver nameresolver = new NameResolver();
    nameresolver.read_all(Integer.parseInt(arg_start), Integer.parseInt(arg_end), arg_file);
  }

  public void read_all(int scan_start, int scan_end, String filename) {
    // An empty third argument keeps the default output.txt.
    if(!filename.isEmpty()) {
      output_file = filename;
    }

    System.out.println("Name Resolver v1.0");

    System.out.println("Escaneo desde: " + scan_start + " Hasta: " + scan_end);
    System.out.println("Guardar en: " + output_file);

    for (int i = scan_start; i < scan_end; i++) {
      ArrayList<String> array = read_lines_outside(i + ".xml");
      // More than 51 lines are required because show_output_result reads index 51, so a 52-line
      // file passes and a 51-line one is blanked. read_lines_outside returns an empty list for a
      // missing file, so missing ids land in the else branch.
      if(array != null && array.size() > 51) {
        show_output_result(array, i,false);
        array.clear();
      } else {
        global_result.add(i+"  ");
      }
    }

    // Files.write with no options creates or truncates the file, so each run replaces the previous
    // list. Nothing is written if the loop throws.
    create_file(output_file, global_result);

    System.out.println("escaneo completo.");
  }

  public void create_file(String output_file, ArrayList<String> array) {
    Path out = Paths.get(output_file);
    try {
      Files.write(out, array, StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches the entry by avatar id. A response of more than 51 lines goes through the same
   * extraction, while null or a shorter one records the id with two spaces.
   */
  public void show_output_when_nothing(int line) {
    ArrayList<String> data_get = download_data_to_array("http://us-nizi2d-app.amz-aws.jp/fitting.php?avatar_id="+line);

    if(data_get != null && data_get.size() > 51) {
      System.out.println("LINEA DESCARGADA "+line);
      show_output_result(data_get, line,true);
    } else {
      System.out.println("NADA ACA...");
      global_result.add(line+"  ");
    }
  }

  public ArrayList<String> download_data_to_array(String urls) {
    // Runs a synchronous GET with a fixed User-Agent and splits the body into UTF-8 lines. Any
    // IOException yields null instead of a list, and try-with-resources closes the response.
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
    // Index 51 is the 52nd line. Callers check size() > 51 first; otherwise get throws
    // IndexOutOfBoundsException.
    String cadena = arrayl.get(51);

    String open_bracket = "【";
    String close_bracket = "】";

    String result = "";

    Boolean can_save_index = true;

    // Both searches find the first occurrence. For "abc【Name】xyz", open is 3, close is 8, and
    // substring(4, 8) gives "Name". The substring needs the first 】 to come after the first 【.
    int open_index = cadena.indexOf(open_bracket);
    int close_index = cadena.indexOf(close_bracket);

    if(open_index != -1 && close_index != -1) {
      result = cadena.substring(open_index + 1, close_index);
      // The ranges cover CJK symbols and punctuation, Hiragana, Katakana, halfwidth and fullwidth
      // forms, CJK ideographs, ★ and ☆, six arrows and ※. One match anywhere rejects the name.
      String regex = "[\\u3000-\\u303F]|[\\u3040-\\u309F]|[\\u30A0-\\u30FF]|[\\uFF00-\\uFFEF]|[\\u4E00-\\u9FAF]|[\\u2605-\\u2606]|[\\u2190-\\u2195]|\\u203B";
      Pattern pat = Pattern.compile(regex);
      Matcher m = pat.matcher(result);
      if (m.find()) {
        can_save_index = false;
      } else {
        can_save_index = true;
      }
    } else {
      // can_save_index stays true here, so the stored line becomes the id plus two spaces, the
      // same as a rejected name.
      result = " ";
    }
    if(can_save_index) {
      global_result.add(line + " " + result);
      System.out.println("Linea: " + line + " :: " + result);
    } else {
      global_result.add(line+"  ");
      System.out.println("Linea: " + line + " :: (vacio o en japones)");
    }
  }

  public void save_xml_stuff(int line, Boolean japanese, Boolean is_downloaded, ArrayList<String> arr_content) {
    // Only a local file with a Japanese name is logged, and only a downloaded non-Japanese entry
    // is written to out<id>.xml in the working directory. The other two combinations do nothing.
    if (japanese && !is_downloaded) {
      registro.add("Archivo " + line + ".xml esta en japones. Eliminarlo.");
    }
    if (!japanese && is_downloaded) {
      String filename = "out"+line+".xml";
      Path out = Paths.get(filename);
      try {
        Files.write(out, arr_content, StandardCharsets.UTF_8);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public ArrayList<String> read_lines_outside(String filename) {
    File directory = new File("");
    // Resolves against the working directory, e.g. <cwd>/out/42.xml.
    String cload = directory.getAbsolutePath()+File.separator+"out"+File.separator+filename;
    File file = new File(cload);
    ArrayList<String> lines = new ArrayList<>();
    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
      for (String line = br.readLine(); line != null; line = br.readLine()) {
        lines.add(line);
      }
      br.close();
      return lines;
    } catch (FileNotFoundException e) {
      // a missing file is treated as empty
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Never null: a missing file gives an empty list, and an IOException mid-read gives the lines
    // read so far.
    return lines;
  }

  public ArrayList<String> read_lines(String filename) {
    ClassLoader classLoader = getClass().getClassLoader();
    File file = null;
    String cload = "";
    try {
      // Looks the name up on the classpath. An absent resource leaves cload empty and returns
      // null, while a read error returns the lines gathered before it.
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
   * Joins lines with the platform line separator and also keeps the text in the everything field.
   * A failed read therefore returns whatever that field held before, which is null on first use.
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
