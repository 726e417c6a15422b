/*
 * Wraps a controller service in a Binder, so bound activities can cast the IBinder back and call
 * the service object directly.
 */
package com.obdaro.android.generics.controller;

import android.os.Binder;

public class DefaultControllerBinder extends Binder {

	private final DefaultControllerService owner;

	public DefaultControllerBinder(DefaultControllerService owner) {
		this.owner = owner;
	}

	/**
	 * Returns the instance given to the constructor, which the service sets to itself.
	 */
	public DefaultControllerService getService() {
		return owner;
	}
}
