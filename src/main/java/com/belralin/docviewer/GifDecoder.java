/*
 * Runs on its own thread: run() reads the header and global colour table, then readContents()
 * walks the blocks. A graphic control extension sets dispose, transparency and delay for the next
 * image. Each image is LZW-decoded into pixels, drawn over the earlier frames by setPixels() and
 * appended to a linked list of GifFrame. All reads go through read(), which sets failed at end of
 * stream or on an I/O error, and each loop stops on that flag. next() walks the list for playback
 * and wraps from the last frame to the first.
 */
package com.belralin.docviewer;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF (header, colour tables, graphic control extension, LZW image data) on its own
 * thread into a ring of GifFrame bitmaps. It reports each decoded frame to the GifAction with
 * its 1-based index, then -1 once all frames are done; parseOk(false, -1) on a format error.
 */
public class GifDecoder extends Thread {
	/**
	 * GIF codes have at most 12 bits, so 4096 entries hold the whole string table.
	 */
	private static final int MAX_STACK_SIZE = 4096;

	private InputStream in;
	private final GifAction action;
	/**
	 * Set by read() and readBlock() on a short stream or error, and by the format checks; every
	 * decoding loop tests it.
	 */
	private boolean failed;

	private int width;
	private int height;
	private boolean gctFlag;
	private int gctSize;
	private int[] gct;
	private int[] act;
	private int bgIndex;
	private int bgColor;
	private int lastBgColor;

	private int ix, iy, iw, ih;
	private boolean interlace;
	private boolean lctFlag;
	private int lctSize;
	private int[] lct;

	private final byte[] block = new byte[256];
	private int blockSize;

	private int dispose;
	private int lastDispose;
	private boolean transparency;
	private int delay;
	private int transIndex;

	/**
	 * Rectangle of the previous frame, cleared by setPixels when that frame's disposal is 2.
	 */
	private int lrx, lry, lrw, lrh;
	private Bitmap image;
	private Bitmap lastImage;

	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	private GifFrame gifFrame;
	private GifFrame currentFrame;
	private int frameCount;

	public GifDecoder(byte[] data, GifAction act) {
		this(new ByteArrayInputStream(data), act);
	}

	public GifDecoder(InputStream is, GifAction act) {
		in = is;
		action = act;
	}

	@Override
	public void run() {
		try {
			readHeader();
			if (!failed) {
				readContents();
			}
			// Success needs an unbroken stream and at least one frame, so a valid header with no
			// image reports false.
			action.parseOk(!failed && frameCount > 0, -1);
		} catch (Exception e) {
			e.printStackTrace();
			action.parseOk(false, -1);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void free() {
		GifFrame fg = gifFrame;
		while (fg != null) {
			if (fg.image != null && !fg.image.isRecycled()) {
				fg.image.recycle();
			}
			fg.image = null;
			GifFrame nextFrame = fg.nextFrame;
			fg.nextFrame = null;
			// The walk stops on a null link or on a link back to the first frame.
			fg = nextFrame == gifFrame ? null : nextFrame;
		}
		gifFrame = null;
		currentFrame = null;
		frameCount = 0;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/** The first frame's picture, or null before it is decoded. */
	public Bitmap getImage() {
		return gifFrame == null ? null : gifFrame.image;
	}

	/** The next frame in play order; after the last one it starts again from the first. */
	public GifFrame next() {
		// Before the first call, and after the last frame (whose nextFrame is null), play restarts
		// at gifFrame; null while nothing is decoded.
		if (currentFrame == null || currentFrame.nextFrame == null) {
			currentFrame = gifFrame;
		} else {
			currentFrame = currentFrame.nextFrame;
		}
		return currentFrame;
	}

	private void setPixels() {
		int[] dest = new int[width * height];
		// Disposal 0 (first frame, or no extension before the previous image) starts from an
		// all-zero canvas; 1 keeps the previous picture, 2 also clears its rectangle, 3 goes back
		// two frames.
		if (lastDispose > 0) {
			if (lastDispose == 3) {
				// restore to the frame before the previous one
				int n = frameCount - 2;
				lastImage = n > 0 ? frameAt(n - 1).image : null;
			}
			if (lastImage != null) {
				lastImage.getPixels(dest, 0, width, 0, 0, width, height);
				if (lastDispose == 2) {
					// fill the last image rectangle with the background colour
					int c = transparency ? 0 : lastBgColor;
					for (int i = 0; i < lrh; i++) {
						int n1 = (lry + i) * width + lrx;
						for (int j = 0; j < lrw && n1 + j < dest.length; j++) {
							dest[n1 + j] = c;
						}
					}
				}
			}
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				// Clips at the canvas's right edge.
				int dlim = Math.min(dx + iw, k + width);
				int sx = i * iw;
				while (dx < dlim) {
					int index = pixels[sx++] & 0xff;
					int c = act[index];
					// Colour 0 is the zeroed transparent entry or an unused table slot, so such
					// pixels keep what the canvas holds.
					if (c != 0) {
						dest[dx] = c;
					}
					dx++;
				}
			}
		}
		image = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 0-based walk from the first frame; null when the list is shorter.
	 */
	private GifFrame frameAt(int n) {
		GifFrame fg = gifFrame;
		for (int i = 0; i < n && fg != null; i++) {
			fg = fg.nextFrame;
		}
		return fg;
	}

	private void decodeImageData() {
		int nullCode = -1;
		int npix = iw * ih;
		if (pixels == null || pixels.length < npix) {
			pixels = new byte[npix];
		}
		if (prefix == null) {
			prefix = new short[MAX_STACK_SIZE];
			suffix = new byte[MAX_STACK_SIZE];
			pixelStack = new byte[MAX_STACK_SIZE + 1];
		}
		// The first byte is the minimum code size: dataSize 2 gives clear code 4, end code 5,
		// first free code 6 and 3-bit codes.
		int dataSize = read();
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		for (int code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		// datum holds unused bits, lowest first; count is bytes left in the sub-block; top is the
		// pixel stack's height; first is the first pixel of the last string.
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		for (int i = 0; i < npix;) {
			// A new code is read only once every pixel of the previous string is popped.
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				// A code past the next free entry can't be valid, so decoding stops as at
				// end-of-information; the rest is zeroed below.
				if (code > available || code == endOfInformation) {
					break;
				}
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				if (oldCode == nullCode) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table stands for the previous string plus its own first
				// pixel.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				// Prefix links give the string backwards, so pushing onto a stack makes the pops
				// come out in order.
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// Widens codes when the next free one needs another bit: codeSize 3 (mask 7) with
				// available reaching 8 becomes 4 with mask 15; at 4096 the width stays 12.
				if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		// A stream that ends early leaves the remaining pixels at index 0.
		for (int i = pi; i < npix; i++) {
			pixels[i] = 0;
		}
	}

	/**
	 * Gives -1 at end of stream and 0 after an I/O error, marking failed in both; callers check
	 * the flag later.
	 */
	private int read() {
		try {
			int b = in.read();
			if (b < 0) {
				failed = true;
			}
			return b;
		} catch (IOException e) {
			failed = true;
			return 0;
		}
	}

	/**
	 * Reads a length byte, then that many bytes into block; a short sub-block sets failed.
	 */
	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			try {
				while (n < blockSize) {
					int count = in.read(block, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				failed = true;
			}
		}
		return n;
	}

	/**
	 * Three bytes (red, green, blue) per colour become opaque ARGB; the table always has 256
	 * entries, unused ones 0, so any byte index fits.
	 */
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			while (n < nbytes) {
				int count = in.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			failed = true;
			return null;
		}
		int[] tab = new int[256];
		for (int i = 0, j = 0; i < ncolors; i++) {
			int r = c[j++] & 0xff;
			int g = c[j++] & 0xff;
			int b = c[j++] & 0xff;
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return tab;
	}

	private void readContents() {
		boolean done = false;
		while (!(done || failed)) {
			int code = read();
			switch (code) {
			case 0x2C: // image separator
				readImage();
				break;
			case 0x21: // extension
				// 0xF9 labels a graphic control extension; other extensions are skipped by their
				// sub-blocks.
				if (read() == 0xf9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3b: // terminator
				done = true;
				break;
			case 0x00:
				break;
			default:
				failed = true;
			}
		}
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		// Disposal is bits 2-4; unspecified (0) counts as 1.
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0) {
			dispose = 1;
		}
		transparency = (packed & 1) != 0;
		// The delay comes in hundredths of a second; times 10 gives milliseconds.
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void readHeader() {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			id.append((char) read());
		}
		if (!id.toString().startsWith("GIF")) {
			failed = true;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		gctFlag = (packed & 0x80) != 0;
		// Size is 2^(n+1) from the low three bits: 7 gives 256 colours.
		gctSize = 2 << (packed & 7);
		bgIndex = read();
		read(); // pixel aspect ratio
		if (gctFlag && !failed) {
			gct = readColorTable(gctSize);
			bgColor = gct == null ? 0 : gct[bgIndex];
		}
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		lctFlag = (packed & 0x80) != 0;
		interlace = (packed & 0x40) != 0;
		lctSize = 2 << (packed & 7);
		if (lctFlag) {
			lct = readColorTable(lctSize);
			act = lct;
		} else {
			act = gct;
			if (bgIndex == transIndex) {
				bgColor = 0;
			}
		}
		int save = 0;
		// The transparent entry is zeroed only for this frame and restored after it is stored,
		// since act may be the shared global table.
		if (transparency && act != null) {
			save = act[transIndex];
			act[transIndex] = 0;
		}
		if (act == null) {
			failed = true;
		}
		if (failed) {
			return;
		}
		decodeImageData();
		// Reads past any sub-blocks left after the LZW data, up to the zero-length terminator.
		skip();
		if (failed) {
			return;
		}
		// Counted before drawing, because setPixels and frameAt(frameCount - 2) expect this frame
		// included.
		frameCount++;
		setPixels();
		GifFrame frame = new GifFrame(image, delay);
		if (gifFrame == null) {
			gifFrame = frame;
		} else {
			// With frameCount 3 this links the new frame after frameAt(1), the second.
			frameAt(frameCount - 2).nextFrame = frame;
		}
		if (transparency) {
			act[transIndex] = save;
		}
		// Keeps this frame's state for the next setPixels and resets the extension values, so an
		// image without its own extension gets none.
		lastDispose = dispose;
		lrx = ix;
		lry = iy;
		lrw = iw;
		lrh = ih;
		lastImage = image;
		lastBgColor = bgColor;
		dispose = 0;
		transparency = false;
		delay = 0;
		action.parseOk(true, frameCount);
	}

	/**
	 * Two bytes, low byte first.
	 */
	private int readShort() {
		return read() | (read() << 8);
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && !failed);
	}
}
