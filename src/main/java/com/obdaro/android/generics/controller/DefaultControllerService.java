package com.obdaro.android.generics.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obdaro.android.generics.model.BaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DefaultControllerService extends Service implements
		BaseControllerService {

	protected static final String TAG = "ControllerService";

	// List of outbox handlers that should be notified of changes. The inbox thread iterates it while
	// activities add and remove handlers on the main thread, so each iteration reads a snapshot.
	private final List<Handler> outboxHandlers = new CopyOnWriteArrayList<Handler>();

	// List of service handlers for service queue
	private final List<BaseManager> managers = new ArrayList<BaseManager>();

	private final IBinder controllerBinder = new DefaultControllerBinder(this);

	// The state the controller is currently in.
	private ControllerState currentState;

	// Handler thread for the inbox Handler
	private final HandlerThread inboxHandlerThread = new HandlerThread(
			"Controller_Inbox");
	private final Handler inboxHandler;
	
	// Service queue handler
	private final HandlerThread serviceQueueHandlerThread;
	private final Handler serviceQueueHandler;

	
	/**
	 * Both handler threads start in the constructor and are never quit here, so each service
	 * instance keeps two looper threads alive.
	 */
	public DefaultControllerService() {
		inboxHandlerThread.start();
		inboxHandler = new Handler(inboxHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				DefaultControllerService.this.handleMessage(msg);
			}
		};
		
		serviceQueueHandlerThread = new HandlerThread("Service_Queue");
		serviceQueueHandlerThread.start();
		serviceQueueHandler = new Handler(serviceQueueHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "Received msg for services: " + msg.what);
				// Managers are locked while events are delivered, and add and remove take the same
				// lock.
				synchronized(managers) {
					if (managers.isEmpty()) {
						Log.w(TAG, String.format("No service handler to handle service message (%d)", msg.what));
					} else {
						for (BaseManager manager : managers) {
							manager.handleServiceEvent(msg.what);
						}
					}
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return controllerBinder;
	}

	@Override
	public final void changeState(ControllerState newState) {
		Log.d(TAG,
				String.format("Changing state from %s to %s", currentState,
						newState));
		currentState = newState;
	}

	@Override
	public void addOutboxHandler(Handler handler) {
		Log.d(TAG, "Recieved addOutbox for handler " + handler.toString());
		// Don't allow the same object to be added twice
		outboxHandlers.remove(handler);
		outboxHandlers.add(handler);
	}

	@Override
	public Handler getInboxHandler() {
		return inboxHandler;
	}

	@Override
	public void removeOutboxHandler(Handler handler) {
		Log.d(TAG, "Recieved removeOutboxHandler for handler "
				+ handler.toString());
		outboxHandlers.remove(handler);
	}

	@Override
	public void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj) {
		// Called from the inbox thread while activities add and remove handlers on the main
		// thread; the list hands each loop a snapshot.
		if (outboxHandlers.isEmpty()) {
			Log.w(TAG, String.format(
					"No outbox handler to handle outgoing message (%d)", what));
		} else {
			for (Handler handler : outboxHandlers) {
				// A new Message is needed per handler, because a Message can be sent only once.
				Message msg = Message.obtain(handler, what, arg1, arg2, obj);
				msg.sendToTarget();
			}
		}
	}

	@Override
	public void notifyOutboxHandlers(int what, Bundle data) {
		if (outboxHandlers.isEmpty()) {
			Log.w(TAG, String.format(
					"No outbox handler to handle outgoing message (%d)", what));
		} else {
			for (Handler handler : outboxHandlers) {
				Message msg = handler.obtainMessage(what);
				// The same Bundle instance is attached to every message, so a receiver that
				// changes it affects the others.
				msg.setData(data);
				msg.sendToTarget();
			}
		}
	}

	protected void handleMessage(Message msg) {
		Log.d(TAG, "Received message: " + msg);
		// Throws NullPointerException if a message arrives before changeState has set a first
		// state.
		if (!currentState.handleMessage(msg)) {
			Log.w(TAG, "Unknown message: " + msg);
		}
	}

	@Override
	public void addServiceHandler(BaseManager handler) {
		Log.d(TAG, "Recieved addServiceHandler for service " + handler.toString());
		// Don't allow the same object to be added twice
		synchronized(managers) {
			managers.remove(handler);
			managers.add(handler);
		}
	}

	@Override
	public Handler getServiceQueueHandler() {
		return serviceQueueHandler;
	}

	@Override
	public void removeServiceHandler(BaseManager handler) {
		Log.d(TAG, "Recieved removeServiceHandler for service " + handler.toString());
		synchronized(managers) {
			managers.remove(handler);
		}
	}

}
