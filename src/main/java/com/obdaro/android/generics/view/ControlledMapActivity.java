package com.obdaro.android.generics.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obdaro.android.generics.controller.BaseViewControllerService;
import com.obdaro.android.generics.controller.DefaultControllerBinder;
import com.obdaro.android.generics.controller.DefaultControllerService;
import com.google.android.maps.MapActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Base map activity that binds to a controller service.
 * 
 */
public abstract class ControlledMapActivity extends MapActivity implements
		Handler.Callback {

	/**
	 * Same binding, outbox and latch behaviour as ControlledActivity, on a MapActivity base.
	 */
	private static final String TAG = ControlledMapActivity.class
			.getSimpleName();

	private DefaultControllerService mController;

	private boolean mBound = false;
	private boolean mHandlerAttached = false;
	private boolean mFirstBind = true;

	/**
	 * Created on the main thread, so outbox messages are delivered to this activity's
	 * handleMessage on the UI looper.
	 */
	private Handler mHandler = new Handler(this);

	// Use a countdown latch so other threads can wait until the
	// controller service is bound.
	private CountDownLatch mLatch = new CountDownLatch(1);

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to the controller service, cast the IBinder and get
			// the service instance
			DefaultControllerBinder binder = (DefaultControllerBinder) service;
			mController = binder.getService();
			mBound = true;

			// Attaching here covers the case where onResume ran before the bind completed and
			// mController was still null.
			if (!mHandlerAttached) {
				Log.d(TAG, "addOutboxHandler in onServiceConnected");
				mController.addOutboxHandler(mHandler);
				mHandlerAttached = true;
			}

			// Subclass hook runs once per activity instance, even though the service is rebound on
			// every onStart.
			if (mFirstBind) {
				ControlledMapActivity.this.onServiceConnected(mController);
				mFirstBind = false;
			}

			// Releases threads blocked in waitForControllerBind; a countdown on an already
			// released latch has no effect.
			mLatch.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// A new latch so later waiters block until a reconnect; threads already waiting on the
			// old latch are not released by this.
			mLatch = new CountDownLatch(1);
			mHandlerAttached = false;
			mBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to Controller Service
		Intent intent = new Intent(this, getServiceClass());
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (mBound) {
			// mController is let go with the binding: the service may be destroyed, and the next
			// bind attaches the handler to the live one. Messages sent until then are dropped.
			unbindService(mConnection);
			mBound = false;
			mController = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause called");
		// Detaching on pause stops the controller from posting to an activity that is not in the
		// foreground.
		if (mController != null && mHandlerAttached) {
			Log.d(TAG, "removingOutboxHandler in onPause");
			mController.removeOutboxHandler(mHandler);
			mHandlerAttached = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume called");
		if (mController != null && !mHandlerAttached) {
			Log.d(TAG, "addOutboxHandler in onResume");
			mController.addOutboxHandler(mHandler);
			mHandlerAttached = true;
		}
	}

	protected boolean isControllerBound() {
		return mBound;
	}

	/**
	 * Must not be called on the main thread before binding: the bind callback runs there, so the
	 * wait would never end.
	 */
	protected void waitForControllerBind() throws InterruptedException {
		mLatch.await();
	}

	/**
	 * Called when the service is bound. Is called once.
	 */
	protected void onServiceConnected(
			BaseViewControllerService controllerService) {
	}

	protected BaseViewControllerService getControllerService() {
		return mController;
	}

	protected void sendMessageToController(int what) {
		if (mController != null) {
			// Messages sent while not bound are silently dropped.
			mController.getInboxHandler().sendEmptyMessage(what);
		}
	}

	protected void sendMessageToController(int what, Bundle data) {
		if (mController != null) {
			Message msg = mController.getInboxHandler().obtainMessage(what);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/**
	 * The class of the DefaultControllerService class this Activity should bind
	 * to.
	 * 
	 * @return
	 */
	protected abstract Class<?> getServiceClass();
}
