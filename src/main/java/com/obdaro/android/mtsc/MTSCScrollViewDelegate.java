/*
 * Receives MTSCScrollView drag start and end, and the tile a drag stopped on.
 */
package com.obdaro.android.mtsc;

public interface MTSCScrollViewDelegate {
	public void didBeginScrolling(MTSCScrollView scrollView);
	public void didEndScrolling(MTSCScrollView scrollView);
	public void scrollToTile(MultiTieredSlideControlTile tile);
}
