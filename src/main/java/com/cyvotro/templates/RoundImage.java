/*
 * Paints the bitmap through an anti-aliased paint whose shader is the bitmap itself, with clamped
 * edges. onBoundsChange fits the shader's matrix to the bounds, and draw then fills a circle with
 * that paint, so only the circle's part of the stretched bitmap shows.
 */
package com.cyvotro.templates;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A round avatar: the bitmap scaled to the bounds the image view gives and cut to the largest
 * circle that fits. A null bitmap (a failed download) draws nothing.
 */
public class RoundImage extends Drawable {

	Bitmap bitmap;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImage(Bitmap bitmap, ImageView view) {
		this.bitmap = bitmap;

		if (bitmap != null) {
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			// Each axis scales on its own, so the aspect ratio is not kept: a 200x100 bitmap in
			// 100x100 bounds gets factors 0.5 and 1.
			matrix.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
			matrix.postTranslate(bounds.left, bounds.top);
			paint.getShader().setLocalMatrix(matrix);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			Rect bounds = getBounds();
			// The radius is half the shorter side, so bounds of 100x60 give a radius of 30.
			canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap != null ? bitmap.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay unpainted.
		return PixelFormat.TRANSLUCENT;
	}

}
