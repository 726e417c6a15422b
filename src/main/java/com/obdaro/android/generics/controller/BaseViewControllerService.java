package com.obdaro.android.generics.controller;

import android.os.Handler;

/**
 * View-side contract: activities only need to post to the inbox and register or unregister their
 * outbox handler around resume and pause.
 */
public interface BaseViewControllerService {

	/**
	 * Adds a new outbox handler the controller should notify when changes
	 * happen. This should generally be done in the 'onResume' method of the
	 * activity.
	 * 
	 * @param outboxHandler
	 */
	public void addOutboxHandler(Handler outboxHandler);

	/**
	 * Get the handler that takes messages to the controller
	 * 
	 * @return
	 */
	public Handler getInboxHandler();

	/**
	 * Remove an outbox handler so messages don't go to the (possible) dead
	 * reference. This should be done in on 'onPause' method of the activity.
	 * 
	 * @param outboxHandler
	 */
	public void removeOutboxHandler(Handler outboxHandler);

}
