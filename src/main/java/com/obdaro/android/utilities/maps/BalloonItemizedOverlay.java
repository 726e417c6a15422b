/*
 * Map overlay that shows one pop-up balloon with the title and snippet of a tapped marker and pans
 * the map so the balloon fits on screen. onTap records the focused item, builds the balloon view
 * on first use and reuses it after, hides balloons of other such overlays on the same map, anchors
 * the balloon to the item's point and centres the map. The balloon reports its measured size
 * through a listener, which stores the height and centres again. A touch listener on the inner
 * region shows a pressed state and hands taps to onBalloonTap, and subclasses supply the layout
 * and view ids.
 */
package com.obdaro.android.utilities.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.List;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

    private static final int POPUP_SPACER = 8;

    private int viewOffset;

    private final Drawable marker;

    private BalloonPopupView<Item> balloonView;

    private View clickRegion;

    private MapView mapView;

    /**
     * Controller of the map view, used to animate the map centre.
     */
    final MapController mc;
    
    /**
     * Read by the touch listener and centerMapOnPoint, so both act on the item last tapped.
     */
    private Item currentFocussedItem;
    private int currentFocussedIndex;
    
    /**
     * Balloon height as measured by its layout; 0 until the first size report, which makes
     * centerMapOnPoint fall back to the item's point.
     */
    private int popupHeight = 0;
    

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.marker = defaultMarker;
        this.mapView = mapView;
        viewOffset = 0;
        mc = mapView.getController();
    }

    public void setBalloonBottomOffset(int pixels) {
        viewOffset = pixels;
    }

    public int getBalloonBottomOffset() {
        return viewOffset;
    }

    /**
     * When a balloon is tapped, this method will be invoked with the item index and the item. Override to perform
     * an action in response to the balloon being tapped. This will only be invoked when tapping on an area defined by
     * getInnerLayoutId().
     * 
     * @param i
     * @param item
     * @return false by default.
     */
    protected boolean onBalloonTap(int i, Item item) {
        return false;
    }

    protected final boolean onTap(int i) {
    	currentFocussedIndex = i;
    	currentFocussedItem = createItem(i);
    	boolean isRecycled;
        // The balloon and its listeners are created on the first tap only; later taps reuse them.
        if (balloonView == null) {
            balloonView = createBalloonOverlayView(getLayoutId(), getTitleFieldId(), getInfoFieldId());
            int innerLayoutId = getInnerLayoutId();
            // 0 means no tap region, so onBalloonTap is never called.
            if (innerLayoutId != 0) {
                clickRegion = balloonView.findViewById(innerLayoutId);
                clickRegion.setOnTouchListener(createBalloonTouchListener());
            }
            balloonView.setOnSizeSetListener(new BalloonPopupView.SizeSetListener() {
				
				@Override
				public void onSizeSet(int w, int h) {
					popupHeight = h;
					centerMapOnPoint();
				}
			});
            isRecycled = false;
        } else {
            isRecycled = true;
        }

        onBalloonViewPrepared(balloonView, i);
        balloonView.setVisibility(View.GONE);
        List<Overlay> mapOverlays = mapView.getOverlays();
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
        }
        balloonView.setData(currentFocussedItem);
        GeoPoint point = currentFocussedItem.getPoint();
        // Anchored at the item's point with BOTTOM_CENTER and lifted by the marker's height so the
        // balloon sits above the marker; MODE_MAP keeps it tied to the point as the map moves.
        MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
                0, -marker.getIntrinsicHeight(), MapView.LayoutParams.BOTTOM_CENTER);
        params.mode = MapView.LayoutParams.MODE_MAP;
        balloonView.setVisibility(View.VISIBLE);

        // A reused view is already a child of the map, so only its layout params change; adding a
        // view that already has a parent throws.
        if (isRecycled) {
            balloonView.setLayoutParams(params);
        } else {
            mapView.addView(balloonView, params);
        }
        
        centerMapOnPoint();
        return true;
    }

	/**
	 * Total height is balloon plus marker plus 8 pixels; if the item's screen y is below that, the
	 * centre moves up by the shortfall, e.g. balloon 100, marker 40 and y 100 give total 148 and
	 * moveHeight 100 + (100 - 156) = 44, panning the map down 56 pixels, and the centre also sits
	 * a quarter of the marker width left of the item.
	 */
	protected void centerMapOnPoint() {
		if(popupHeight != 0){
			int totalHeight = popupHeight  + marker.getIntrinsicHeight() + POPUP_SPACER;
        	GeoPoint gpCenter = currentFocussedItem.getPoint();
        	Projection projection = mapView.getProjection();
        	Point ptCenter = projection.toPixels(gpCenter, null);
			int moveHeight = ptCenter.y;
			if(ptCenter.y < totalHeight){
				moveHeight = ptCenter.y + (ptCenter.y - (totalHeight + POPUP_SPACER));
			}
			int moveWidth = ptCenter.x - ((int) (0.25f * marker.getIntrinsicWidth()));
			GeoPoint deltaCenter = projection.fromPixels(moveWidth, moveHeight);
			mc.animateTo(deltaCenter);
        }else{
        	GeoPoint gpCenter = currentFocussedItem.getPoint();
        	mc.animateTo(gpCenter);
        }
	}
    
    

    protected BalloonPopupView<Item> createBalloonOverlayView(int mainLayoutId, int infoTitleId, int infoSnippetId) {
        return new BalloonPopupView<Item>(mainLayoutId, infoTitleId, infoSnippetId, getMapView().getContext());
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleFieldId();

    protected abstract int getInfoFieldId();

    protected abstract int getMainLayoutId();
    
    protected int getInnerLayoutId() {
        return 0;
    }

    protected MapView getMapView() {
        return mapView;
    }

    protected void onBalloonViewPrepared(View view, int index) {
    }

    protected void hideBalloon() {
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            // Every other overlay of this type on the map hides its balloon, so only one balloon
            // shows at a time.
            if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
                ((BalloonItemizedOverlay<Item>) overlay).hideBalloon();
            }
        }
    }

    private View.OnTouchListener createBalloonTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The main layout is looked up from the touched view's parent, and its background
                // drawable shows the pressed state.
                View l = ((View) v.getParent()).findViewById(getMainLayoutId());
                Drawable d = l.getBackground();

                boolean result = true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] states = { android.R.attr.state_pressed };
                    if (d.setState(states)) {
                        d.invalidateSelf();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] newStates = new int[] {};
                    if (d.setState(newStates)) {
                        d.invalidateSelf();
                    }
                    BalloonItemizedOverlay.this.onBalloonTap(currentFocussedIndex, currentFocussedItem);
                } else {
                    // Other actions, such as moves, are not consumed.
                    result = false;
                }
                return result;
            }
        };
    }
}
