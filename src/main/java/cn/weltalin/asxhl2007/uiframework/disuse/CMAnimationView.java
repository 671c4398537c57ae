/*
 * Lays out images on a PerfectLayout whose design size follows the screen orientation; the inner
 * ItemView stacks one 80-by-80 image per given drawable id.
 */
package cn.weltalin.asxhl2007.uiframework.disuse;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cn.weltalin.asxhl2007.uiframework.layout.PerfectLayout;

public class CMAnimationView extends PerfectLayout {
	
	private int itemWidth = 80, itemHeight = 80;
	
	public CMAnimationView(Context context) {
		// A screen wider than tall gives a 480 by 320 design size, otherwise 320 by 480; the
		// context must be an Activity or the cast fails.
		super(context, 
			    ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()>
			    ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()?480:320, 
			    ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()>
			    ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()?320:480, 20);
	}	
	
	class ItemView extends PerfectLayout{
		private Context context;
		private int[] resId;
		public ItemView(Context context, int[] resId) {
			super(context, 
				    ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()>
				    ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()?480:320, 
				    ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()>
				    ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()?320:480,
				    20);
			this.context = context;
			this.resId = resId;
			init();
		}
		
		private void init(){
			for(int i=0; i<resId.length; i++){
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(resId[i]);
				// Every image goes to 0,0 with the outer view's item size, so later ids draw over
				// earlier ones.
				addView(iv, 0.0f, 0.0f, itemWidth, itemHeight);
			}
		}
		
	}
}
