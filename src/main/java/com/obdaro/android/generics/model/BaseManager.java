package com.obdaro.android.generics.model;

import com.obdaro.android.generics.controller.BaseControllerService;

/**
 * Every manager registers itself with the controller on construction, so managers are never
 * created without one.
 */
public abstract class BaseManager {
	
	public BaseManager(BaseControllerService controllerStateService) {
		// This escapes before subclass fields are set; a service event could reach
		// handleServiceEvent on the queue thread before the subclass constructor finishes.
		controllerStateService.addServiceHandler(this);
	}
	
	/**
	 * Should handle service events from the service queue
	 * 
	 * @param what
	 */
	public abstract void handleServiceEvent(int what);
}
