/*
 * Stand-in for Amazon Mobile Ads' AdLayout (the banner view): loadAd shows a plain placeholder
 * instead of a served ad and tells the listener it has loaded.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdLayout extends FrameLayout {
	private static final String TAG = "AdLayout";
	private AdListener listener;
	private boolean destroyed;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AdListener listener) {
		Log.i(TAG, "setListener(" + listener + ")");
		this.listener = listener;
	}

	/** Returns false once destroyed; otherwise shows the placeholder and reports it loaded. */
	public boolean loadAd(AdTargetingOptions options) {
		Log.i(TAG, "loadAd(" + options + ")");
		if (destroyed)
			return false;
		removeAllViews();
		setBackgroundColor(Color.DKGRAY);
		TextView text = new TextView(getContext());
		text.setText("Ad");
		text.setTextColor(Color.WHITE);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		AdProperties properties = new AdProperties(options);
		Log.i(TAG, "onAdLoaded(" + properties + ")");
		if (listener != null)
			listener.onAdLoaded(this, properties);
		return true;
	}

	public void destroy() {
		Log.i(TAG, "destroy()");
		destroyed = true;
		listener = null;
	}
}
