package com.obdaro.android.generics.controller;

import android.os.Message;

/**
 * One state of the controller; the current state receives every inbox message on the inbox thread.
 */
public interface ControllerState {

	/**
	 * Takes a message from the inbox to process.
	 * 
	 * @param message
	 *            A message from the inbox.
	 * @return True if the message was processed.
	 */
	public boolean handleMessage(Message message);

}
