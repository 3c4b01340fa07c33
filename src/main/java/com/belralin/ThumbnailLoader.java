package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Decodes picture thumbnails off the UI thread and keeps them by path. loadImage answers at once
 * with a kept thumbnail, or starts the decode and hands the result to the callback later.
 */
class ThumbnailLoader
{
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	final Context context;

	ThumbnailLoader(Context context)
	{
		this.context = context;
	}

	public Bitmap loadImage(final String path, final ImageLoadCallback callback, final int size)
	{
		synchronized (cache)
		{
			SoftReference<Bitmap> ref = cache.get(path);
			if (ref != null && ref.get() != null)
				return ref.get();
		}
		new Thread()
		{
			public void run()
			{
				final Bitmap bitmap = decode(path, size);
				handler.post(new Runnable()
				{
					public void run()
					{
						if (bitmap != null)
						{
							synchronized (cache)
							{
								cache.put(path, new SoftReference<Bitmap>(bitmap));
							}
						}
						callback.onImageLoaded(path, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	/** the picture scaled down by a power of two until its longer side is at most size*2 */
	static Bitmap decode(String path, int size)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		if (longer <= 0)
			return null;
		options.inSampleSize = 1;
		while (longer / options.inSampleSize > size * 2)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		try
		{
			return BitmapFactory.decodeFile(path, options);
		}
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	public void removeCachedImage(String path)
	{
		synchronized (cache)
		{
			cache.remove(path);
		}
	}

	public void clear()
	{
		synchronized (cache)
		{
			cache.clear();
		}
	}
}
