package com.caltelix.rimowa.ui;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur, one horizontal and one vertical pass.
 */
class ImageBlur {

	/**
	 * Returns a blurred copy of the bitmap; each pixel becomes the mean of the pixels up to radius
	 * away. Large bitmaps may throw OutOfMemoryError.
	 */
	static Bitmap blur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] pass = new int[width * height];
		blurPass(pixels, pass, width, height, 1, width, radius);
		blurPass(pass, pixels, height, width, width, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * Averages along lines of the given length; step walks along a line, lineStep to the next one.
	 */
	private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
					int color = in[start + j * step];
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
					count++;
				}
				out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
			}
		}
	}
}
