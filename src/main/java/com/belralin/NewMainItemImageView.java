/*
 * Renders file thumbnails into this ImageView and overlays a file-type badge when drawn. The
 * setBitmapFor methods decode a drawable or file, retrying with a larger inSampleSize after each
 * OutOfMemoryError. They scale the result to the given gallery width, paint it onto a white frame
 * galleryWidth wide and galleryWidth * mScale tall, and size the view to that frame. They also
 * store the suffix that onDraw uses to pick the badge, so one of them must run before the view is
 * first drawn. Photos are center-cropped to fill the frame; other files are fitted to the width,
 * and slide decks get a second page below the first.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belralin.docviewer.MResource;

public class NewMainItemImageView extends ImageView {
	
	/**
	 * Suffixes are compared in lower case; setBitmapForPath uses the image ones to choose
	 * cropping, and onDraw uses all of them to choose a badge.
	 */
	private static final String PDF_FILE = "pdf";
	private static final String PPT_FILE = "ppt";
	private static final String PPTX_FILE = "pptx";
	private static final String WORD_FILE = "doc";
	private static final String WORD_FILE2 = "docx";
	private static final String EXCEL_FILE = "xls";
	private static final String EXCEL_FILE2 = "xlsx";
	private static final String HTM_FILE = "htm";
	private static final String HTML_FILE = "html";
	private static final String PNG_FILE = "png";
	private static final String JPG_FILE = "jpg";
	private static final String JPEG_FILE = "jpeg";
	private static final String BMP_FILE = "bmp";
	private static final String GIF_FILE = "gif";
	private static final String EPUB_FILE = "epub";
	private static final String CHM_FILE = "chm";
	private static final String TXT_FILE = "txt";
	
	/**
	 * Set by each setBitmapFor call and read by onDraw, which also rewrites it in lower case.
	 */
	private String fileSuffixName;

	private Context mContext;
	/**
	 * Ratio of frame height to width; for a gallery width of 100 the frame is (int)(100 *
	 * 1.4151261) = 141 pixels tall.
	 */
	private float mScale;

	public NewMainItemImageView(Context context) {
		super(context);
		mContext = context;
		mScale = 1.4151261f;
	}

	public NewMainItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScale = 1.4151261f;
	}

	public NewMainItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScale = 1.4151261f;
	}

	public void setBitmap(Bitmap mBitmap, int galleryWidth, String fileSuffixName) {
	}

	/**
	 * Decodes a drawable resource, scales it so its width equals galleryWidth, and draws it at the
	 * top left of a white frame. Anything taller than the frame is cut off; anything shorter
	 * leaves white below.
	 */
	public void setBitmapForResouce(int mResouce, int galleryWidth, String fileSuffixName) {
		this.fileSuffixName = fileSuffixName;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		Bitmap mBitmap = null;

		int mBitmapWidth = 0;
		int mBitmapHeght = 0;

		float scale = 1.0f;

		boolean isSucess = false;
		// Each OutOfMemoryError raises inSampleSize by one (1, 2, 3, ...), so the decoder returns
		// a smaller bitmap on the next pass; the loop ends only after a decode that succeeds.
		while (isSucess != true) {
			try {
				mBitmap = BitmapFactory.decodeResource(this.getResources(), mResouce, options);

				mBitmapWidth = mBitmap.getWidth();
				mBitmapHeght = mBitmap.getHeight();

				// Example: a 400 pixel wide resource and a galleryWidth of 100 give a scale of
				// 0.25.
				scale = (float) galleryWidth / (float) mBitmapWidth;

				isSucess = true;
			} catch (OutOfMemoryError e) {
				options.inSampleSize += 1;
			}
		}

		Matrix matirx = new Matrix();
		matirx.postScale(scale, scale);
		Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmapWidth, mBitmapHeght, matirx, true);

		Bitmap myNewBitmap = Bitmap.createBitmap(galleryWidth, (int) (galleryWidth * mScale), Bitmap.Config.ARGB_8888);

		Canvas mCanvas = new Canvas(myNewBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		mCanvas.drawColor(Color.WHITE);
		mCanvas.drawBitmap(newBitmap, 0, 0, paint);

		// createBitmap can hand back its source when the transform leaves it unchanged, so the
		// source is recycled separately only when it is a different bitmap. Neither intermediate
		// is needed once drawn onto the frame.
		if (mBitmap != newBitmap) {
			mBitmap.recycle();
			newBitmap.recycle();
		} else {
			newBitmap.recycle();
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myNewBitmap.getWidth(), myNewBitmap.getHeight());

		this.setLayoutParams(params);
		this.setImageBitmap(myNewBitmap);
	}

	/**
	 * Builds the thumbnail from a file on disk. For png, jpg, jpeg and bmp it scales the image to
	 * cover the frame and centers the crop. For other suffixes it fits the width, and for ppt or
	 * pptx it also looks for a second page image beside the file. If the main decode throws
	 * anything other than OutOfMemoryError, including the failure after decodeFile returns null, a
	 * placeholder frame is shown and the method returns.
	 */
	public void setBitmapForPath(String mPath, int galleryWidth, String fileSuffixName) {
		this.fileSuffixName = fileSuffixName;

		BitmapFactory.Options options = new BitmapFactory.Options();
		int inSampleSize = 1;
		float scale = 1.0f;
		int mBitmapWidth = 0;
		int mBitmapHeght = 0;
		Bitmap mBitmap = null;
		Bitmap nextBitmap = null;
		boolean isSucess = false;
		
		if (fileSuffixName.toLowerCase().equals(PNG_FILE) || fileSuffixName.toLowerCase().equals(JPEG_FILE) 
				|| fileSuffixName.toLowerCase().equals(BMP_FILE) || fileSuffixName.toLowerCase().equals(JPG_FILE)) {
			while (isSucess != true) {
				try {
					options.inSampleSize = inSampleSize;
					mBitmap = BitmapFactory.decodeFile(mPath, options);

					mBitmapWidth = mBitmap.getWidth();
					mBitmapHeght = mBitmap.getHeight();

					isSucess = true;
				} catch (OutOfMemoryError e) {
					inSampleSize += 1;
				} catch (Exception e) {
					// Placeholder for a photo that cannot be decoded: a plain white frame of the
					// usual size.
					mBitmap = Bitmap.createBitmap(galleryWidth, (int) (galleryWidth * mScale), Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas(mBitmap);
					mCanvas.drawColor(Color.WHITE);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBitmap.getWidth(),
							mBitmap.getHeight());
					this.setLayoutParams(params);
					this.setImageBitmap(mBitmap);
					return;
				}
			}
			
			int galleryHeight = (int) (galleryWidth * mScale);
			
			// 按较大的比例缩放以铺满缩略图区域，再居中裁剪
			float scaleW = (float) galleryWidth / (float) mBitmapWidth;
			float scaleH = (float) galleryHeight / (float) mBitmapHeght;
			// Taking the larger factor makes both sides at least as large as the frame. Example: a
			// 200 by 200 photo in a 100 by 141 frame gives scaleW 0.5 and scaleH 0.705; 0.705 is
			// used, so the photo becomes about 141 by 141.
			float cropScale = scaleW < scaleH ? scaleH : scaleW;

			Matrix matrix = new Matrix();
			matrix.postScale(cropScale, cropScale);
			Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmapWidth, mBitmapHeght,
					matrix, true);

			if (mBitmap != newBitmap) {
				mBitmap.recycle();
			}

			Bitmap myNewBitmap = Bitmap.createBitmap(galleryWidth, (int) (galleryWidth * mScale), Bitmap.Config.ARGB_8888);

			Canvas mCanvas = new Canvas(myNewBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			mCanvas.drawColor(Color.WHITE);
			// Negative offsets center the oversized image, so equal amounts are cut from each
			// side. For the 141 by 141 case above, the x offset is -(141 - 100) / 2 = -20 and the
			// y offset is 0.
			mCanvas.drawBitmap(newBitmap, -(newBitmap.getWidth() - galleryWidth) / 2, -(newBitmap.getHeight() - galleryHeight) / 2, paint);

			// mBitmap was already recycled above when it differed from newBitmap; when
			// createBitmap returned it unchanged, this single call frees both.
			newBitmap.recycle();

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myNewBitmap.getWidth(), myNewBitmap.getHeight());

			this.setLayoutParams(params);
			this.setImageBitmap(myNewBitmap);
			
		} else {
			while (isSucess != true) {
				try {
					options.inSampleSize = inSampleSize;
					mBitmap = BitmapFactory.decodeFile(mPath, options);

					mBitmapWidth = mBitmap.getWidth();
					mBitmapHeght = mBitmap.getHeight();

					scale = (float) galleryWidth / (float) mBitmapWidth;

					isSucess = true;
				} catch (OutOfMemoryError e) {
					inSampleSize += 1;
				} catch (Exception e) {
					// Placeholder for a document that cannot be decoded: a white frame with one
					// black text line, vertically centered and indented by a twentieth of the
					// width.
					mBitmap = Bitmap.createBitmap(galleryWidth, (int) (galleryWidth * mScale), Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas(mBitmap);
					mCanvas.drawColor(Color.WHITE);
					
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					
					String text = "缩略图生成失败";
					// The text size spreads nine tenths of the width over the characters; for a
					// width of 140 and a seven-character text it is (140 - 14) / 7 = 18.
					int textSize = (galleryWidth - galleryWidth / 10) / text.length();
					paint.setTextSize(textSize);
					paint.setAntiAlias(true);
					mCanvas.drawText(text, galleryWidth / 20, mBitmap.getHeight() / 2, paint);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBitmap.getWidth(),
							mBitmap.getHeight());
					this.setLayoutParams(params);
					this.setImageBitmap(mBitmap);
					return;
				}
			}

			Matrix matirx = new Matrix();
			matirx.postScale(scale, scale);
			Bitmap newBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmapWidth, mBitmapHeght, matirx, true);

			Bitmap myNewBitmap = Bitmap.createBitmap(galleryWidth, (int) (galleryWidth * mScale), Bitmap.Config.ARGB_8888);

			Canvas mCanvas = new Canvas(myNewBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			mCanvas.drawColor(Color.WHITE);
			// The page is fitted to the frame width and drawn from the top. A tall page is cut at
			// the frame bottom; a short one leaves white space that the second slide page can use.
			mCanvas.drawBitmap(newBitmap, 0, 0, paint);
			
			// Saved before recycling because the second slide page is drawn starting at this
			// height.
			int nextTop = newBitmap.getHeight();

			if (mBitmap != newBitmap) {
				mBitmap.recycle();
				newBitmap.recycle();
			} else {
				newBitmap.recycle();
			}
			
			// 幻灯片缩略图在第一页下方再绘制第二页
			if (fileSuffixName.toLowerCase().equals(PPT_FILE) || fileSuffixName.toLowerCase().equals(PPTX_FILE)) {
				isSucess = false;
				
				int index = mPath.lastIndexOf(".");
				String beforname = mPath.substring(0, index);
				// The second page is expected as a png next to the first, with "2" added before
				// the extension: "/x/deck.png" leads to "/x/deck2.png". The text after the last
				// dot is dropped, whatever it is.
				String mNextPath = beforname + "2" + ".png";

				options = new BitmapFactory.Options();
				inSampleSize = 1;
				while (isSucess != true) {
					try {
						options.inSampleSize = inSampleSize;
						nextBitmap = BitmapFactory.decodeFile(mNextPath, options);

						mBitmapWidth = nextBitmap.getWidth();
						mBitmapHeght = nextBitmap.getHeight();

						scale = (float) galleryWidth / (float) mBitmapWidth;

						isSucess = true;
					} catch (OutOfMemoryError e) {
						inSampleSize += 1;
					} catch (Exception e) {
						// A missing or unreadable second page ends the loop with nextBitmap still
						// null, so only the first page is shown.
						isSucess = true;
					}
				}

				if (nextBitmap != null) {
					Matrix nextMatirx = new Matrix();
					nextMatirx.postScale(scale, scale);

					try {
						Bitmap scaledNextBitmap = Bitmap.createBitmap(nextBitmap, 0, 0, mBitmapWidth, mBitmapHeght, nextMatirx, true);

						// Drawn on the same canvas, so it lands inside the frame already
						// allocated; anything that extends past the frame bottom is cut off.
						mCanvas.drawBitmap(scaledNextBitmap, 0, nextTop, paint);

						nextBitmap.recycle();
						scaledNextBitmap.recycle();
					} catch (Exception e) {
					}
				}
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myNewBitmap.getWidth(), myNewBitmap.getHeight());

			this.setLayoutParams(params);
			this.setImageBitmap(myNewBitmap);
		}
	}

	/**
	 * After the image is drawn, overlays a badge chosen by the stored suffix in the top left
	 * corner, scaled to two sevenths of the view width. A suffix outside the listed ones gets no
	 * badge. The badge is decoded, scaled and recycled on every draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap gallery_label = null;
		
		fileSuffixName = fileSuffixName.toLowerCase();
		
		if (fileSuffixName.equals(TXT_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_txt"));
		} else if (fileSuffixName.equals(PPT_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_ppt"));
		} else if (fileSuffixName.equals(PPTX_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_pptx"));
		} else if (fileSuffixName.equals(PDF_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_pdf"));
		} else if (fileSuffixName.equals(EXCEL_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_xsl"));
		} else if (fileSuffixName.equals(EXCEL_FILE2)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_xslx"));
		} else if (fileSuffixName.equals(WORD_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_doc"));
		} else if (fileSuffixName.equals(WORD_FILE2)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_docx"));
		} else if (fileSuffixName.equals(HTML_FILE) || fileSuffixName.equals(HTM_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_html"));
		} else if (fileSuffixName.equals(EPUB_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_epub"));
		} else if (fileSuffixName.equals(PNG_FILE) || fileSuffixName.equals(JPG_FILE) || fileSuffixName.equals(JPEG_FILE)
				|| fileSuffixName.equals(BMP_FILE) || fileSuffixName.equals(GIF_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_image"));
		} else if (fileSuffixName.equals(CHM_FILE)) {
			gallery_label = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(mContext, "drawable", "new_main_gallery_label_chm"));
		}
		
		if (gallery_label != null) {
			// Example: a view 140 pixels wide gives a badge 40 pixels wide, so a 120 pixel source
			// badge is scaled by 40 / 120, about 0.33, keeping its aspect.
			int w = (int) (this.getWidth() / 7.0f * 2);
			float scale = (float) w / (float) gallery_label.getWidth();
			Matrix m = new Matrix();
			m.postScale(scale, scale);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			Bitmap scaledLabel = Bitmap.createBitmap(gallery_label, 0, 0, gallery_label.getWidth(), gallery_label.getHeight(), m, true);

			// Same rule as for the thumbnails: the source is recycled only when createBitmap
			// produced a separate bitmap.
			if (scaledLabel != gallery_label) {
				gallery_label.recycle();
			}

			canvas.drawBitmap(scaledLabel, 0, 0, paint);

			scaledLabel.recycle();
		}
	}
}
