package cn.weltalin.asxhl2007.uiframework.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * 设计尺寸布局: children are placed at design coordinates (pWidth x pHeight units) and scaled to the
 * display. A nested PerfectLayout has the same scale as its parent, with its origin at its own top-left.
 */
@SuppressWarnings("deprecation")
public class PerfectLayout extends AbsoluteLayout {

	/** 设计宽高 */
	protected int pWidth;
	protected int pHeight;

	/** 设计单位到像素的缩放比 */
	private float sx;
	private float sy;

	/**
	 * @param layout 20 for a full-screen view, 18 for a nested container; both take their scale
	 *            from the display, so children can be added before the first layout pass.
	 */
	public PerfectLayout(Context context, int pWidth, int pHeight, int layout) {
		super(context);
		this.pWidth = pWidth;
		this.pHeight = pHeight;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sx = (float)dm.widthPixels / pWidth;
		sy = (float)dm.heightPixels / pHeight;
	}

	/**
	 * Adds a child of w x h design units; (x, y) is the point of the child that gravity names
	 * (CENTER: its centre, BOTTOM|RIGHT: its bottom-right corner, and so on).
	 */
	public void addView(View child, float x, float y, float w, float h, int gravity) {
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.CENTER_HORIZONTAL:
			x -= w / 2;
			break;
		case Gravity.RIGHT:
			x -= w;
			break;
		}
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			y -= h / 2;
			break;
		case Gravity.BOTTOM:
			y -= h;
			break;
		}
		addView(child, x, y, w, h);
	}

	/**
	 * Adds a child of w x h design units with its top-left corner at (x, y).
	 */
	public void addView(View child, float x, float y, float w, float h) {
		int left = Math.round(x * sx);
		int top = Math.round(y * sy);
		addView(child, new LayoutParams(Math.round((x + w) * sx) - left, Math.round((y + h) * sy) - top, left, top));
	}
}
