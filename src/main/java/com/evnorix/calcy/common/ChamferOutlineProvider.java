/*
 * Builds a view outline from the view's measured size: a convex four-point path spanning part of
 * the top edge and part of the right edge, installed with setConvexPath.
 */
package com.evnorix.calcy.common;

import android.graphics.Outline;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ChamferOutlineProvider extends ViewOutlineProvider {
	ChamferOutlineProvider() {
	}

	@Override
	public void getOutline(View view, Outline outline) {
		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(outline, "outline");
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		Path path = new Path();
		// The points scale with size. For a 160x80 view they are (30,0), (130,0), (160,15) and
		// (160,65), and close() joins the last point back to the first.
		path.moveTo((float) 0.1875 * (float)w, 0.0f);
		path.lineTo((float) 0.8125 * (float)w, 0.0f);
		path.lineTo((float)w, (float) 0.1875 * (float)h);
		path.lineTo((float)w, (float) 0.8125 * (float)h);
		path.close();
		outline.setConvexPath(path);
	}
}
