package com.belralin;

import android.graphics.Bitmap;

/**
 * Told by ThumbnailLoader when the thumbnail of a path is ready.
 */
interface ImageLoadCallback
{
	void onImageLoaded(String path, Bitmap bitmap);
}
