// Stand-in for the ad service's banner: a plain empty View that a layout can inflate. It shows no
// ad and calls no server.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * Layout attributes such as the ad size and unit are passed only to View here; the real banner
	 * reads them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
