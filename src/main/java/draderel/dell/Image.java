package draderel.dell;

import android.graphics.Bitmap;

/**
 * Wraps a Bitmap without copying it.
 */
final class Image
{
	private final Bitmap bitmap;

	Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	Bitmap getBitmap()
	{
		return bitmap;
	}
}
