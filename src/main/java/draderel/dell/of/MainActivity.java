/*
 * Launcher that picks a logo list and background colour by app store, shows them through
 * LogoActivity.showLogo and then finishes itself. When the logos end, the listener starts Main and
 * finishes the activity it was given. It reads VersionInfo.appstore, which MyApplication sets in
 * Application.onCreate, and Android runs that before any activity is created.
 */
package draderel.dell.of;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import cn.weltalin.asxhl2007.uiframework.splash.LogoActivity;
import cn.weltalin.asxhl2007.uiframework.splash.LogoListener;

import draderel.dell.Main;
import draderel.dell.R;

public class MainActivity extends Activity {

	private int[] logoResid;
	private int backgroundColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The MM store adds an extra leading logo on a white background.
		if (VersionInfo.appstore == VersionInfo.AppStore.MM) {
			logoResid = new int[] { R.drawable.logo_cm_mm,
					R.drawable.game_intro_bb_05, R.drawable.draderel };
			backgroundColor = Color.WHITE;
		}else{
			logoResid = new int[] { R.drawable.game_intro_bb_05,
					R.drawable.draderel };
			backgroundColor = Color.BLACK;
			
		}
		
		
		splash();
		finish();
	}

	private void splash() {
		LogoActivity.showLogo(this, logoResid, 4000, true,backgroundColor,
				new LogoListener() {

					@Override
					public void onShow(Context cntx, int index) {
						if((VersionInfo.appstore == VersionInfo.AppStore.MM)){
							
							// For MM, the background turns black when the second logo, index 1, is
							// shown, matching the colour the other stores use throughout.
							if(index==1){
								LogoActivity.getLogoView().setBackground(Color.BLACK);
							}
						}
						
					}

					@Override
					public void onLogoEnd(Context cntx) {
						Intent i = new Intent();
						i.setClass(cntx, Main.class);
						cntx.startActivity(i);
						((Activity) cntx).finish();
					}

					@Override
					public void onInterrupt(Context context, int currentIndex) {
					}
				}, false);
	}

}
