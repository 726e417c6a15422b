/*
 * Frame view that holds a balloon layout inflated from a given resource, fills its title and
 * snippet text views from an OverlayItem and reports each new size to one listener. The overlay
 * that owns it uses that report to learn the balloon's height and pan the map to fit it.
 */
package com.obdaro.android.utilities.maps;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

public class BalloonPopupView<Item extends OverlayItem> extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;

	private SizeSetListener sizeListener = null;

	public interface SizeSetListener {
		void onSizeSet(int width, int height);
	}

	public BalloonPopupView(int mainLayoutId, int infoTitleId,
			int infoSnippetId, Context context) {
		super(context);

		layout = new LinearLayout(context);

		layout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given, the inflated layout is attached to the LinearLayout, and the title
		// and snippet ids are then found inside it.
		View v = inflater.inflate(mainLayoutId, layout);
		title = (TextView) v.findViewById(infoTitleId);
		snippet = (TextView) v.findViewById(infoSnippetId);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = 0;
		addView(layout, params);
	}

	public void setData(Item item) {
		layout.setVisibility(View.VISIBLE);
		// A null title or snippet hides its view, so an item with neither shows only the layout's
		// other content.
		if (item.getTitle() != null) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		} else {
			title.setVisibility(View.GONE);
		}
		if (item.getSnippet() != null) {
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		} else {
			snippet.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("NFC", "size was changed wxh new " + w + "x" + h + " old " + oldw
				+ "x" + oldh);
		// Only one listener is held; setting another replaces it, and null stops the reports.
		if (null != sizeListener) {
			sizeListener.onSizeSet(w, h);
		}
	}

	public void setOnSizeSetListener(SizeSetListener listener) {
		this.sizeListener = listener;
	}

}
