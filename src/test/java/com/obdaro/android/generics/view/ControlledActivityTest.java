package com.obdaro.android.generics.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.obdaro.android.generics.controller.ControllerState;
import com.obdaro.android.generics.controller.DefaultControllerService;
import com.obdaro.android.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** A ControlledActivity subclass bound to a DefaultControllerService subclass, as a caller would write them. */
@RunWith(RobolectricTestRunner.class)
public class ControlledActivityTest {

	/**
	 * Message codes; both sides have to agree on them.
	 */
	static final int ASK = 1;
	static final int ANSWER = 2;

	/** Answers each ASK in its inbox with an ANSWER to its outbox. */
	public static class EchoService extends DefaultControllerService {
		@Override
		public void onCreate() {
			super.onCreate();
			// The state handles only ASK and returns false for anything else, leaving other
			// messages unhandled.
			changeState(new ControllerState() {
				@Override
				public boolean handleMessage(Message message) {
					if (message.what != ASK) return false;
					// Sent as what, arg1, arg2, obj; Screen records it as "2:answer".
					notifyOutboxHandlers(ANSWER, 0, 0, "answer");
					return true;
				}
			});
		}
	}

	/**
	 * Records each message it gets as "what:obj", in arrival order.
	 */
	public static class Screen extends ControlledActivity {
		final List<String> received = new ArrayList<String>();

		@Override
		protected Class<?> getServiceClass() {
			return EchoService.class;
		}

		@Override
		public boolean handleMessage(Message msg) {
			received.add(msg.what + ":" + msg.obj);
			return true;
		}
	}

	@Test
	public void boundActivityGetsTheMessagesTheServiceSendsToItsOutbox() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<EchoService> service = Robolectric.buildService(EchoService.class).create();
		// Robolectric hands this binder to any bindService call for the component, so the activity
		// binds to this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EchoService.class),
				service.get().onBind(new Intent(app, EchoService.class)));

		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		// Binding completes on the main looper, so it is idled before isControllerBound is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isControllerBound());
		screen.sendMessageToController(ASK);
		assertTrue(Host.idleUntil(() -> !screen.received.isEmpty(), 5000));
		assertEquals(List.of(ANSWER + ":answer"), screen.received);

		// stopped: unbound, and the service's messages no longer reach it
		controller.pause().stop();
		assertFalse(screen.isControllerBound());
		// Sent after unbinding: it must not arrive, so received stays at one entry.
		service.get().notifyOutboxHandlers(ANSWER, 0, 0, "late");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.received.size());

		// started again: bound again
		controller.start().resume();
		// Binding again also completes only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isControllerBound());
		service.get().notifyOutboxHandlers(ANSWER, 0, 0, "again");
		shadowOf(Looper.getMainLooper()).idle();
		// The second entry is the one sent after the rebind.
		assertEquals(ANSWER + ":again", screen.received.get(1));
	}

	@Test
	public void restartedActivityListensToTheNewServiceNotTheDestroyedOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName(app, EchoService.class);
		ServiceController<EchoService> first = Robolectric.buildService(EchoService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(name, first.get().onBind(new Intent(app, EchoService.class)));
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// stopped: the last binding goes, the service is destroyed; the next bind gets a new one
		controller.pause().stop();
		// The first service is destroyed and a second binder is registered under the same name, so
		// the rebind reaches the new instance.
		first.destroy();
		ServiceController<EchoService> second = Robolectric.buildService(EchoService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(name, second.get().onBind(new Intent(app, EchoService.class)));
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		second.get().notifyOutboxHandlers(ANSWER, 0, 0, "new");
		shadowOf(Looper.getMainLooper()).idle();
		// Only "new" arrives, which shows the activity listens to the second service's outbox.
		assertEquals(List.of(ANSWER + ":new"), controller.get().received);
	}
}
