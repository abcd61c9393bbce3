/*
 * Draws a Rect2 on an Android Canvas with the given Paint and does nothing when the rectangle is
 * null.
 */
package app.scan2;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.bitmap.pixels.Rect2;

import kotlin.jvm.internal.Intrinsics;

public abstract class CanvasUtils {
	public static final void drawRect(Canvas canvas, Rect2 rect, Paint paint) {
		Intrinsics.checkNotNullParameter(canvas, "<this>");
		Intrinsics.checkNotNullParameter(paint, "paint");
		if (rect != null) {
			canvas.drawRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), paint);
		}

	}
}
