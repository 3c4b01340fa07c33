/*
 * Stand-in for libprtdrv, the native printer driver behind PrtDrv (it can't be had): a Robolectric
 * shadow that lays the page PNGs out on sheets (n-up grid, order, border, background, watermark,
 * mirror, mono) and writes them in the files PrtManage names: for the preview emulator (PNG, 4) a
 * PNG sheet; for the printer emulators a plain raster print file made of
 *   header  "%!RASTER 1.0\n" + "color=.. emulator=.. quality=.. mirror=.. copies=.. duplex=..\n"
 *   a block per sheet  "PAGE <n> <width> <height> <channels 1|3> <copies> <bytes>\n" + deflated rows + "\n"
 *   tail    "END <sheets>\n".
 * The arguments are named by what PrtManage passes in each position.
 */
package com.eg.android.prtdrv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * OpenPrintDevice keeps the color, emulator, quality, mirror, fit and image settings in fields,
 * resets the sheet count and writes the header file; OutputPage refuses to run (INVALID_PARAMETER)
 * until that header was written, and SetNupParameter's grid, order, border and orientation apply
 * to every later sheet. Each OutputPage call builds one white sheet of DefaultPagePixelSize scaled
 * by quality (1 gives 1.5 times, 2 twice, so 1000 by 1400 becomes 2000 by 2800 before any turn),
 * puts the background on a first page only, darkens the pages into grid cells, overlays the
 * watermark, then mirrors and greys while replacing contentFile's contents with a PNG or one
 * deflated block. ClosePrintDevice writes the sheet count to the tail file and needs a new
 * OpenPrintDevice before more pages.
 */
@Implements(PrtDrv.class)
public class ShadowPrtDrv {
	@RealObject
	private PrtDrv real;

	private boolean open;
	private int colorMode, emulator, quality, mirror, fitTo;
	private String watermark, background;
	private int nUp = 1, order, border, orientation;
	private int sheets;

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	@Implementation
	protected boolean OpenPrintDevice(byte colorMode, byte emulator, byte quality, byte mirror, int copies,
			byte duplex, String headerFile, String watermarkPng, String backgroundPng, byte fitTo, String tempDir) {
		this.colorMode = colorMode;
		this.emulator = emulator;
		this.quality = quality;
		this.mirror = mirror;
		this.fitTo = fitTo;
		this.watermark = watermarkPng;
		this.background = backgroundPng;
		sheets = 0;
		String header = "%!RASTER 1.0\ncolor=" + colorMode + " emulator=" + emulator + " quality=" + quality
				+ " mirror=" + mirror + " copies=" + copies + " duplex=" + duplex + "\n";
		open = write(headerFile, header.getBytes(StandardCharsets.US_ASCII));
		return open;
	}

	@Implementation
	protected void SetNupParameter(byte nUp, byte order, byte border, byte orientation) {
		this.nUp = nUp < 1 ? 1 : nUp;
		this.order = order;
		this.border = border;
		this.orientation = orientation;
	}

	@Implementation
	protected int OutputPage(String[] pngFiles, int count, int copies, String contentFile, byte paperSize,
			byte firstPage) {
		if (!open || pngFiles == null || paperSize < 0 || paperSize >= real.DefaultPagePixelSize.length) {
			return PrtDrv.INVALID_PARAMETER;
		}
		int n = Math.min(count, pngFiles.length);
		BufferedImage[] pages = new BufferedImage[n];
		boolean any = false;
		for (int i = 0; i < n; i++) {
			if (pngFiles[i] == null) continue; // an empty cell of the last sheet
			try {
				pages[i] = ImageIO.read(new File(pngFiles[i]));
			} catch (IOException e) {
				pages[i] = null;
			}
			if (pages[i] == null) return PrtDrv.INVALID_PNG_FILE;
			any = true;
		}
		if (!any) return PrtDrv.INVALID_PNG_FILE_NAME;

		double scale = quality == 1 ? 1.5 : quality == 2 ? 2 : 1;
		PrtDrv.PageSize size = real.DefaultPagePixelSize[paperSize];
		int w = (int) (size.width * scale), h = (int) (size.height * scale);
		// 2 and 8 pages a sheet turn the sheet across the pages' orientation (PrtManage sizes the cells so)
		if ((orientation == 1) != (nUp == 2 || nUp == 8)) {
			int t = w; w = h; h = t;
		}
		BufferedImage sheet = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		if (firstPage == 1) {
			BufferedImage bg = readOptional(background);
			if (bg != null) {
				if (fitTo == 1) g.drawImage(bg, 0, 0, w, h, null);
				else g.drawImage(bg, 0, 0, null);
			}
		}
		layOut(sheet, pages);
		BufferedImage wm = readOptional(watermark);
		if (wm != null) {
			g.setComposite(AlphaComposite.SrcOver);
			g.drawImage(wm, 0, 0, w, h, null);
		}
		g.dispose();

		boolean mono = colorMode == PrtDrv.MONO_MODE;
		int[] rgb = sheet.getRGB(0, 0, w, h, null, 0, w);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = rgb[y * w + (mirror == 1 ? w - 1 - x : x)];
				int r = (p >> 16) & 0xff, gr = (p >> 8) & 0xff, b = p & 0xff;
				if (mono) {
					int l = (r * 299 + gr * 587 + b * 114) / 1000;
					r = gr = b = l;
				}
				if (emulator == PrtDrv.PNG) {
					sheet.setRGB(x, y, (r << 16) | (gr << 8) | b);
				} else if (mono) {
					raw.write(r);
				} else {
					raw.write(r);
					raw.write(gr);
					raw.write(b);
				}
			}
		}
		sheets++;
		if (emulator == PrtDrv.PNG) {
			try {
				return ImageIO.write(sheet, "png", new File(contentFile)) ? PrtDrv.OK : PrtDrv.PNG_WRITE_ERROR;
			} catch (IOException e) {
				return PrtDrv.PNG_WRITE_ERROR;
			}
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
			raw.writeTo(z);
		} catch (IOException e) {
			return PrtDrv.MEMORY_OVERFLOW;
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		String head = "PAGE " + sheets + " " + w + " " + h + " " + (mono ? 1 : 3) + " " + copies + " "
				+ packed.size() + "\n";
		block.write(head.getBytes(StandardCharsets.US_ASCII), 0, head.length());
		block.write(packed.toByteArray(), 0, packed.size());
		block.write('\n');
		return write(contentFile, block.toByteArray()) ? PrtDrv.OK : PrtDrv.FILE_WRITE_ERROR;
	}

	@Implementation
	protected void ClosePrintDevice(String tailFile) {
		write(tailFile, ("END " + sheets + "\n").getBytes(StandardCharsets.US_ASCII));
		open = false;
	}

	/** The pages in an n-up grid whose cells best match the first page's shape, white of a page letting the sheet show. */
	private void layOut(BufferedImage sheet, BufferedImage[] pages) {
		int w = sheet.getWidth(), h = sheet.getHeight();
		int cols, rows;
		switch (nUp) {
		case 4: cols = 2; rows = 2; break;
		case 16: cols = 4; rows = 4; break;
		case 2: case 8: {
			int a = nUp == 2 ? 2 : 4, b = nUp == 2 ? 1 : 2;
			BufferedImage first = null;
			for (BufferedImage p : pages) if (first == null) first = p;
			double pageRatio = (double) first.getWidth() / first.getHeight();
			double r1 = ((double) w / a) / ((double) h / b), r2 = ((double) w / b) / ((double) h / a);
			if (Math.abs(Math.log(r1 / pageRatio)) <= Math.abs(Math.log(r2 / pageRatio))) {
				cols = a; rows = b;
			} else {
				cols = b; rows = a;
			}
			break;
		}
		default: cols = 1; rows = 1;
		}
		int cw = w / cols, ch = h / rows;
		for (int i = 0; i < pages.length && i < cols * rows; i++) {
			int col, row;
			switch (order) {
			case PrtDrv.NUP_TO_DOWN_TO_RIGHT: row = i % rows; col = i / rows; break;
			case PrtDrv.NUP_TO_LEFT_TO_DOWN: col = cols - 1 - i % cols; row = i / cols; break;
			case PrtDrv.NUP_TO_DOWN_TO_LEFT: row = i % rows; col = cols - 1 - i / rows; break;
			default: col = i % cols; row = i / cols;
			}
			int x0 = col * cw, y0 = row * ch;
			if (pages[i] != null) {
				BufferedImage p = pages[i];
				double s = Math.min((double) cw / p.getWidth(), (double) ch / p.getHeight());
				int pw = Math.max(1, (int) (p.getWidth() * s)), ph = Math.max(1, (int) (p.getHeight() * s));
				BufferedImage cell = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
				Graphics2D cg = cell.createGraphics();
				cg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				cg.setColor(Color.WHITE);
				cg.fillRect(0, 0, pw, ph);
				cg.drawImage(p, 0, 0, pw, ph, null);
				cg.dispose();
				int ox = x0 + (cw - pw) / 2, oy = y0 + (ch - ph) / 2;
				for (int y = 0; y < ph; y++) {
					for (int x = 0; x < pw; x++) {
						int a = cell.getRGB(x, y), b = sheet.getRGB(ox + x, oy + y);
						int r = Math.min((a >> 16) & 0xff, (b >> 16) & 0xff);
						int gg = Math.min((a >> 8) & 0xff, (b >> 8) & 0xff);
						int bb = Math.min(a & 0xff, b & 0xff);
						sheet.setRGB(ox + x, oy + y, (r << 16) | (gg << 8) | bb);
					}
				}
			}
			if (border != 0) {
				Graphics2D g = sheet.createGraphics();
				g.setColor(Color.BLACK);
				g.drawRect(x0, y0, cw - 1, ch - 1);
				g.dispose();
			}
		}
	}

	private static BufferedImage readOptional(String path) {
		if (path == null || path.length() == 0 || !new File(path).isFile()) return null;
		try {
			return ImageIO.read(new File(path));
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean write(String path, byte[] data) {
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
