/*
 * Draws PNGs that each carry one hued pixel into wg_allitems. It checks that PictureScanner.start
 * writes one line per id to items_sort.txt by the hue of that id's picture, and lists the MR ids
 * in mrs.txt.
 */
package com.software.ddk.waifugenscanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PictureScannerTest {

	@Test
	void sorts_each_id_by_the_hue_of_its_picture() throws IOException {
		// Ids 1 to 5 in the N, R, RR, SR and MR bands, 6 with no picture, 7 in no band.
		float[] hues = { 0.575f, 0.04f, 0.75f, 0.10f, 0.505f, -1f, 0.3f };
		Path folder = Files.createDirectories(Paths.get("wg_allitems"));
		for (int i = 0; i < hues.length; i++) {
			Path png = folder.resolve((i + 1) + ".png");
			Files.deleteIfExists(png);
			if (hues[i] >= 0) {
				BufferedImage image = new BufferedImage(27, 19, BufferedImage.TYPE_INT_RGB);
				// Only the bottom-right pixel gets the hue, at full saturation and brightness;
				// every other pixel stays black.
				image.setRGB(26, 18, Color.HSBtoRGB(hues[i], 1f, 1f));
				ImageIO.write(image, "png", png.toFile());
			}
		}
		// Covers ids 1–7. With an empty name, the result goes to items_sort.txt: the five bands
		// give 1–5, the missing picture gives 0 and the hue in no band gives 99.
		new PictureScanner().start(1, 8, "");
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "0", "99"), Files.readAllLines(Paths.get("items_sort.txt")));
		assertEquals(Arrays.asList("5"), Files.readAllLines(Paths.get("mrs.txt")));
	}
}
