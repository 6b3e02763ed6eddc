/*
 * Probes numbered PNG images under a fixed base URL with HEAD requests and saves the numbers that
 * answered to items.txt. generate_list walks ids from start up to end exclusive, asks check_url
 * about each, collects the hits in arrayl and writes them once after the loop, one id per line.
 */
package com.software.ddk.waifugenscanner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class ItemScanner {

  String url = "http://us-nizi2d-r53.amz-aws.jp/img/avatar_thum/body1/";
  String output_file = "items.txt";
  int start = 1;
  int end = 1000;
  ArrayList<String> arrayl = new ArrayList<>();

  public static void main(String[] args) {
    ItemScanner isca = new ItemScanner();
    isca.generate_list();
  }

  public void generate_list() {
    // end is exclusive, so ids 1 through 999 are probed.
    for (int i = start; i < end; i++) {
      if((check_url(url+i+".png"))) {
        arrayl.add(String.valueOf(i));
        System.out.println("Agregado: " + i);
      }
    }
    Path out = Paths.get(output_file);
    try {
      Files.write(out, arrayl, StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Boolean check_url(String urlstr) {
    try {
      // This is a static switch for every HttpURLConnection in the JVM. With redirects followed, a
      // 302 would be replaced by the status of its target.
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection con = (HttpURLConnection) new URL(urlstr).openConnection();
      con.setRequestMethod("HEAD");
      if(con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || con.getResponseCode() == HttpURLConnection.HTTP_OK) {
        return true;
      }
      System.out.println(con.getResponseCode());
      return false;
    }
    catch (Exception e) {
      e.printStackTrace();
      System.out.println("no existe?");
      return false;
    }
  }

}
