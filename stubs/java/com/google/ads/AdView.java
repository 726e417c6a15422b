// Stand-in for the old AdMob SDK (com.google.ads), which cannot be had here: only the members
// the app calls. It never fills a request.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner that never fills: each loadAd reports onFailedToReceiveAd(this, NO_FILL) to the
 * listener on the main looper, so the app's backfill runs. It takes no room, having no ad.
 */
public class AdView extends View implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AdListener listener;

	/**
	 * adSize and adUnitId go unused, unlike in the SDK.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				AdListener l = listener;
				if (l != null) {
					l.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/** Drops a request not yet answered. */
	public void stopLoading() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
