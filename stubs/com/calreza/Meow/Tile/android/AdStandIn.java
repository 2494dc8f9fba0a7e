package com.calreza.Meow.Tile.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad service (banner, interstitials, more-apps page) and the game service that
 * MeowTile.turdPolished reports to; neither is rebuilt here. The banner is a plain bar saying "Ad",
 * interstitials and reports are only logged, and there is no more-apps page.
 */
public class AdStandIn {
	public final TextView banner;
	
	public AdStandIn(Context context) {
		banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(40, 90, 170));
	}
	
	public void showInterstitial() {
		Log.d("AdStandIn", "interstitial shown");
	}
	
	/** Shows the more-apps page if there is one; the stand-in has none. */
	public boolean showMoreApps() {
		return false;
	}
	
	public void turdPolished(int data) {
		Log.d("AdStandIn", "turd polished: " + data);
	}
}
