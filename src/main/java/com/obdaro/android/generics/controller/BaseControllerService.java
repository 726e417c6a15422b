package com.obdaro.android.generics.controller;

import android.os.Bundle;
import android.os.Handler;

import com.obdaro.android.generics.model.BaseManager;

/**
 * Controller contract used by managers and subclasses: state changes, broadcasts to outbox
 * handlers, and a separate service queue whose messages are fanned out to registered managers.
 */
public interface BaseControllerService extends BaseViewControllerService {
	/**
	 * Transitions the controller to the new state.
	 * 
	 * @param newState
	 */
	public void changeState(ControllerState newState);

	/**
	 * Notifies all the outbox handlers of an event
	 * 
	 * @param what
	 *            The message code to be sent.
	 */
	public void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj);

	/**
	 * Notifies all the outbox handlers of an event
	 * 
	 * @param what
	 *            The message code to be sent.
	 * @param data
	 */
	public void notifyOutboxHandlers(int what, Bundle data);

	/**
	 * Adds a service handler, which is a BaseManager that will handle service
	 * events, like a network call.
	 * 
	 * @param handler
	 *            BaseManager to handle responses from the service.
	 */
	public void addServiceHandler(BaseManager handler);

	/**
	 * Remove a service handler
	 * 
	 * @param handler
	 */
	public void removeServiceHandler(BaseManager handler);

	/**
	 * Fetches the handler for sending messages to the service queue
	 * 
	 * @return
	 */
	public Handler getServiceQueueHandler();
}
