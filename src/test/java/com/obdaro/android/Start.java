package com.obdaro.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.testing.Host;
import com.obdaro.android.views.RemoteImageView;
import com.obdaro.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start (not a test): launches the launcher activity as the host does, with the stub
 * server serving stubs/site, accepts the terms as a user would, lets the screen load, then prints
 * its text and writes target/start.png (a 320x480 phone screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Start {

	private static boolean thumbnailShown(View view) {
		List<RemoteImageView> thumbnails = Host.find(view, RemoteImageView.class);
		return !thumbnails.isEmpty() && thumbnails.get(0).getDrawable() != null;
	}

	@Test
	public void start() throws Exception {
		StubServer server = Host.serve(new File("stubs/site"));
		try {
			MLNActivity activity = Host.startMain();
			System.out.println("[start] The terms dialog showed; accepted it as a user would.");
			// Up to 20 s for any text in the content layout, taken as the sign that the screen has
			// loaded.
			Host.idleUntil(() -> !Host.texts(activity.findViewById(R.id.contentLayout)).isEmpty(), 20000);
			View screen = activity.getWindow().getDecorView();
			// thumbnails arrive through the image cache's polling
			Host.idleUntil(() -> thumbnailShown(activity.findViewById(R.id.contentLayout)), 15000);
			System.out.println("[start] Screen text:");
			for (String text : Host.texts(screen)) {
				if (!text.isEmpty()) System.out.println("  " + text);
			}
			// Sized from the decor view, so the picture is the whole window, not only the content.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[start] Screenshot: " + png.getAbsolutePath());
			System.out.println("[start] Requests the app sent:");
			for (StubServer.Request request : server.requests()) System.out.println("  " + request);
		} finally {
			// Stops the server even when a wait or the screenshot throws.
			server.stop();
		}
	}
}
