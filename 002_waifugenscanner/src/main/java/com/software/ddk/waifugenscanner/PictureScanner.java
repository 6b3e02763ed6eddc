package com.software.ddk.waifugenscanner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class PictureScanner {

	BufferedReader br;
	ArrayList<String> result = new ArrayList<String>();
	ArrayList<String> mrs = new ArrayList<String>();

	public static void main(String[] args) {
		int from = 0;
		int to = 0;
		String file_out = "items_sort.txt";
		//A continuacion lee el comando (a modo de prueba)
		System.out.println("tes: " + args.length);
		// With fewer than two arguments, from and to stay 0 and nothing is scanned. Non-numeric
		// values make parseInt throw.
		if(args.length >= 2) {
			from = Integer.parseInt(args[0]);
			to = Integer.parseInt(args[1]);
			if(args.length >= 3) {
				file_out = args[2];
			}
		}
		
		//Se inicia el scanner de items
		PictureScanner pscan = new PictureScanner();
		pscan.start(from, to, file_out);
		
	}

	//######################################################################//
	//Corre el scanner de imagenes para buscar las rarezas
	public void start(int from, int to, String file_out) {
		if(file_out.isEmpty()) {
			file_out = "items_sort.txt";
		}
		System.out.println("Item rarity scanner -- waifugen");
		System.out.println("Escaneo desde " + from + " hasta " + to);
		scan_here(from, to);
		
		//Se genera el archivo con los resultados (ordenado por items!)
		create_file(file_out, result);
		//MRS solo se genera a modo de chequeo
		create_file("mrs.txt", mrs);
	}

	//######################################################################//
	//Scan for every item within this range and define the rarities
	public void scan_here(int from, int to) {
		//Se inicia un scanner desde donde se indica
		for (int i = from; i < to; i++) {
			BufferedImage picture = load_picture_outside(i + ".png");
			if(picture != null) {
				// Samples one pixel, so every image must be at least 27 wide and 19 tall,
				// otherwise getRGB throws and the scan stops.
				int color = picture.getRGB(26, 18);
				Color col = new Color(color);
				check(col, String.valueOf(i), color); //Detector de rareza
			}else {
				//Si la imagen no es encontrada se indica que no hay item
				result.add("0");
			}
		}
	}

	//######################################################################//
	//Se crea el archivo con tipo de rareza en relacion al ID
	public void create_file(String output_file, ArrayList<String> array) {
		Path out = Paths.get(output_file);
		try {
			// Replaces any existing file, one element per line. On failure the trace is printed
			// and the run goes on.
			Files.write(out, array, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//######################################################################//
	//Chequea la imagen en busca de indicios de cual rareza tiene
	public void check(Color col, String index, int color) {
		// Order matters: the R range (0.0-0.08) overlaps SR (0.075-0.13), so a hue of 0.078 counts
		// as "2", never "4". Hues in no range, e.g. 0.3, get "99".
		if (isN(col)) {
			result.add("1");
		} else if (isR(col)) {
			result.add("2");
		} else if (isRR(col)) {
			result.add("3");
		} else if (isSR(col)) {
			result.add("4");
		} else if (isMR(col)) {
			result.add("5");
			//SE AGREGA INDICE DE MR PARA DESPUES
			mrs.add(index);
		}else {
			//Rareza no reconocida
			result.add("99");
		}
		// Every branch above adds exactly one entry, so the last element is this index's rarity.
		System.out.println("Indice nro: " + index + " tipo: " + result.get(result.size() - 1));
	}

	//######################################################################//
	//Load archive as text lines
	public ArrayList<String> read_lines(String filename) {
		ClassLoader classLoader = getClass().getClassLoader();
		File file = null;
		String cload = "";
		try {
			//Load the file
			if (classLoader.getResource(filename) != null) {
				cload = classLoader.getResource(filename).getFile();
			}
			// Null means the resource was not found. A read error part way through returns only
			// the lines read so far.
			if (cload.isEmpty()) {
				return null;
			}
			file = new File(cload);
			
			//Read the file and fill the array
			ArrayList<String> lines = new ArrayList<String>();

			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));

				String line = br.readLine();
				while (line != null) {
					lines.add(line);
					line = br.readLine();
				}
				br.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return lines;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//N hue
	private static final float MIN_N_HUE = 0.56f;
	private static final float MAX_N_HUE = 0.59f;
	//R hue
	private static final float MIN_R_HUE = 0.0f;
	private static final float MAX_R_HUE = 0.08f;
	//RR hue
	private static final float MIN_RR_HUE = 0.6f;
	private static final float MAX_RR_HUE = 0.96f;
	//SR hue
	private static final float MIN_SR_HUE = 0.075f;
	private static final float MAX_SR_HUE = 0.13f;
	//MR hue
	private static final float MIN_MR_HUE = 0.49f;
	private static final float MAX_MR_HUE = 0.52f;

	public static boolean isN(Color c) {
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float hue = hsv[0];
		if (hue >= MIN_N_HUE && hue <= MAX_N_HUE) {
			return true;
		}
		return false;
	}

	public static boolean isR(Color c) {
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float hue = hsv[0];
		// RGBtoHSB gives hue 0 when saturation is 0, so any gray, white or black pixel lands in
		// this range and is read as R.
		if (hue >= MIN_R_HUE && hue <= MAX_R_HUE) {
			return true;
		}
		return false;
	}

	public static boolean isRR(Color c) {
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float hue = hsv[0];
		if (hue >= MIN_RR_HUE && hue <= MAX_RR_HUE) {
			return true;
		}
		return false;
	}

	public static boolean isSR(Color c) {
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float hue = hsv[0];
		if (hue >= MIN_SR_HUE && hue <= MAX_SR_HUE) {
			return true;
		}
		return false;
	}

	public static boolean isMR(Color c) {
		float[] hsv = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		float hue = hsv[0];
		if (hue >= MIN_MR_HUE && hue <= MAX_MR_HUE) {
			return true;
		}
		return false;
	}
	
	//######################################################################//
	
	//Funcion para leer desde los recursos
	public BufferedImage load_picture(String filename) {
		ClassLoader classLoader = getClass().getClassLoader();
		try {
			// getResource returns null for a missing resource; the resulting NullPointerException
			// is caught and null is returned.
			return ImageIO.read(new File(classLoader.getResource(filename).getFile()));
		} catch (IOException | NullPointerException e) {
			//Si no se puede leer se devuelve null
		}
		return null;
	}
	//Funcion para leer fuera del ejecutable
	public BufferedImage load_picture_outside(String filename) {
		try {
			return ImageIO.read(read_wg_file_outside(filename));
		} catch (IOException | NullPointerException e) {
			//Si no se puede leer se devuelve null
		}
		return null;
	}
	//Funcion para obtener archivo fuera del ejecutable
	public File read_wg_file_outside(String filename) {
		//Load the file
		File directory = new File("");
		// Looks in wg_allitems under the working directory.
		String cload = directory.getAbsolutePath() + File.separator + "wg_allitems" + File.separator + filename;
		return new File(cload);
	}
	
	//######################################################################//
	
}
