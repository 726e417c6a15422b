package com.obdaro.android.mln.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdaro.android.location.Location;
import com.obdaro.android.mln.MLNActivity;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.testing.Host;
import com.obdaro.android.utilities.Utils;
import com.obdaro.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reader reports: from the list's UGC row or the choice screen through picker, reporter and story to the upload. */
@RunWith(RobolectricTestRunner.class)
public class UserGeneratedContentTest {

	private static final File SITE = new File("src/test/site-ugc");
	/**
	 * The upload body must open with this line and close with it followed by "--\r\n".
	 */
	private static final String DELIMITER = "-----------------------------14737809831466499882746641449";
	/**
	 * One part between delimiters: group 1 is the name, group 2 an optional filename (written with
	 * no space after ';'), then an optional Content-Type line, a blank line and the value. DOTALL
	 * lets binary values with CR LF inside match; for example "\r\nContent-Disposition: form-data;
	 * name=\"act\"\r\n\r\n1\r\n" gives act = 1.
	 */
	private static final Pattern PART = Pattern.compile(
			"\r\nContent-Disposition: form-data; name=\"(\\w+)\"(?:;filename=\"([^\"]*)\")?\r\n(?:Content-Type: [^\r]*\r\n)?\r\n(.*)\r\n", Pattern.DOTALL);

	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void photoReportFromTheListRowReachesTheUploadServer() throws Exception {
		server = Host.serve(SITE);
		byte[] picture = Files.readAllBytes(new File(SITE, "picture.png").toPath());
		MLNActivity main = Host.startMain();
		// The row is only worth tapping once the app has a location to hand it.
		assertTrue(Host.idleUntil(() -> MLNActivity.getLocationStatic() != null
				&& !Host.find(main.findViewById(R.id.contentLayout), UGCImageView.class).isEmpty(), 15000));
		Host.find(main.findViewById(R.id.contentLayout), UGCImageView.class).get(0).performClick();

		Intent toChoice = shadowOf(main).getNextStartedActivity();
		assertEquals(UserGeneratedContentActivity.class.getName(), toChoice.getComponent().getClassName());
		Activity choice = Robolectric.buildActivity(UserGeneratedContentActivity.class, toChoice).setup().get();
		choice.findViewById(R.id.photoButton).performClick();
		IntentForResult toInput = shadowOf(choice).getNextStartedActivityForResult();
		Activity input = Robolectric.buildActivity(UserGeneratedPhotoActivity.class, toInput.intent).setup().get();
		assertEquals("Your Photo:", Host.texts(input.getWindow().getDecorView()).get(0));

		ImageView preview = (ImageView) input.findViewById(R.id.ugcImage);
		// Kept from before the pick, to show it is not recycled when the picked photo replaces it.
		Bitmap placeholder = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		pick(input, PhotoSelectionActivity.class, R.id.existingPhotoButton, picture);
		// The picked picture.png decodes 8 pixels wide, unlike the placeholder.
		assertEquals(8, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		// the placeholder's bitmap is the app resource's, shared with every screen that shows it
		assertFalse(placeholder.isRecycled());
		enterReporter(input, "Ann Lee", "ann@example.com", "555-0100");
		// The reporter field shows name and email on two lines; the phone goes only into the
		// upload.
		assertEquals("Ann Lee\nann@example.com", ((EditText) input.findViewById(R.id.reporter)).getText().toString());
		enterStory(input, "Flooded road", "Water over Elm & 5th");

		assertEquals("Your report has been submitted for approval.  Thanks you for sharing!", send(input, false));
		// over HTTPS: the report carries the reporter's name, phone and email
		Map<String, String> fields = fields(server.requests("https://www.test.newsvendor.example/iphone/Webservices/sendmail.php"));
		// The fields in the order they are sent; "filename" is recorded just ahead of the file
		// part it came with.
		assertEquals(List.of("act", "from", "lat", "lng", "uid", "app_id", "message", "subject", "filename", "userfile"),
				new ArrayList<String>(fields.keySet()));
		assertEquals("1", fields.get("act"));
		assertEquals("ugc@reports.example", fields.get("from"));
		// the row hands on the app's location as it was when the list was built
		Location location = (Location) toChoice.getSerializableExtra(UserGeneratedContentActivity.LOCATION);
		// The extra may hold no location, and then the field is expected to be the text "null".
		assertEquals(String.valueOf(location == null ? null : location.getLatitude()), fields.get("lat"));
		assertEquals(String.valueOf(location == null ? null : location.getLongitude()), fields.get("lng"));
		assertEquals(String.valueOf(Utils.getMD5UniquePhoneId()), fields.get("uid"));
		assertEquals("7", fields.get("app_id"));
		// The description is HTML-escaped, so & becomes &amp;, and each line starts with <br>.
		assertEquals("<br>Name: Ann Lee<br>Phone Number: 555-0100<br>Email ID: ann@example.com<br>Description: Water over Elm &amp; 5th",
				fields.get("message"));
		assertEquals("Flooded road", fields.get("subject"));
		assertEquals("UGCPhoto.jpg", fields.get("filename"));
		// ISO-8859-1 maps each byte to one char, so the file compares byte for byte.
		assertEquals(new String(picture, StandardCharsets.ISO_8859_1), fields.get("userfile"));
	}

	@Test
	public void videoReportWithTheKeptReporterReachesTheUploadServer() throws Exception {
		server = Host.serve(SITE);
		// The bytes 13, 10 are a CR LF inside the file, which the part must carry whole, and 0xff
		// lies outside ASCII.
		byte[] clip = { 0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4', 13, 10, (byte) 0xff };
		keepReporter("Bo Diaz", "bo@example.com", "555-0199");
		Activity input = start(UserGeneratedVideoActivity.class);
		assertEquals("Bo Diaz\nbo@example.com", ((EditText) input.findViewById(R.id.reporter)).getText().toString());

		pick(input, VideoSelectionActivity.class, R.id.newVideoButton, clip);
		assertEquals(R.drawable.viddeo_added, shadowOf(((ImageView) input.findViewById(R.id.ugcImage)).getDrawable()).getCreatedFromResId());
		enterStory(input, "Storm", "Hail downtown");

		// the user leaves the send screen and comes back while it uploads: still one upload
		assertEquals("Your report has been submitted for approval.  Thanks you for sharing!", send(input, true));
		Map<String, String> fields = fields(server.requests("/iphone/Webservices/sendmail.php"));
		// From the Location(38.97, -95.24) that start() passes, not from the app.
		assertEquals("38.97", fields.get("lat"));
		assertEquals("-95.24", fields.get("lng"));
		assertEquals("<br>Name: Bo Diaz<br>Phone Number: 555-0199<br>Email ID: bo@example.com<br>Description: Hail downtown",
				fields.get("message"));
		assertEquals("Storm", fields.get("subject"));
		assertEquals("UGCVideo.3gp", fields.get("filename"));
		assertEquals(new String(clip, StandardCharsets.ISO_8859_1), fields.get("userfile"));
	}

	@Test
	public void submitWithoutAPictureIsStopped() throws Exception {
		Activity input = start(UserGeneratedPhotoActivity.class);
		input.findViewById(R.id.submit).performClick();
		assertEquals("You must select a photo.", shownMessage());
		assertNull(shadowOf(input).getNextStartedActivityForResult());
	}

	@Test
	public void submitWithoutAReporterIsStopped() throws Exception {
		Activity input = start(UserGeneratedPhotoActivity.class);
		pick(input, PhotoSelectionActivity.class, R.id.existingPhotoButton, new byte[] { 1, 2, 3 });
		enterStory(input, "Flooded road", "Water over the road");
		input.findViewById(R.id.submit).performClick();
		assertEquals("You must specify the reporter and description.", shownMessage());
		assertNull(shadowOf(input).getNextStartedActivityForResult());
	}

	@Test
	public void storyWithAnEmptyTitleIsNotSaved() {
		Activity story = Robolectric.buildActivity(DescriptionInputActivity.class, new Intent()).setup().get();
		((EditText) story.findViewById(R.id.description)).setText("Water over the road");
		story.findViewById(R.id.save).performClick();
		assertEquals("You must specify a title and a description", shownMessage());
		assertFalse(story.isFinishing());
	}

	@Test
	public void failedUploadShowsTheFailure() throws Exception {
		// The root serves nothing, so the upload fails.
		server = Host.serve(new File(SITE, "none"));
		keepReporter("Ann Lee", "ann@example.com", "555-0100");
		Activity input = start(UserGeneratedPhotoActivity.class);
		pick(input, PhotoSelectionActivity.class, R.id.newPhotoButton, new byte[] { 1, 2, 3 });
		enterStory(input, "Flooded road", "Water over the road");

		assertEquals("Could not send your report.  An error occurred.", send(input, false));
		// The upload is tried once only; a failure is not retried.
		assertEquals(1, server.requests("/iphone/Webservices/sendmail.php").size());
		// The input screen stays open so the report can be sent again.
		assertFalse(input.isFinishing());
	}

	@Test
	public void photoTakenWhileTheChooserIsRecreatedIsTheOneReturned() {
		ActivityController<PhotoSelectionActivity> chooser = Robolectric.buildActivity(PhotoSelectionActivity.class, new Intent()).setup();
		chooser.get().findViewById(R.id.newPhotoButton).performClick();
		Uri output = shadowOf(chooser.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's output URI must survive recreation; the new instance never saw the tap.
		chooser.recreate();
		// A camera given EXTRA_OUTPUT returns no data, only RESULT_OK.
		shadowOf(chooser.get()).callOnActivityResult(UserGeneratedPhotoActivity.PHOTO_REQUEST_NEW_PHOTO, Activity.RESULT_OK, null);
		assertEquals(output, shadowOf(chooser.get()).getResultIntent().getParcelableExtra(UserGeneratedInputActivity.INPUT_URI));
	}

	@Test
	public void withoutVideoCaptureThePhotoScreenGetsTheAppAndLocation() {
		// On this release the choice screen offers no video and goes straight to the photo screen.
		ShadowBuild.setVersionRelease("2");
		Intent intent = new Intent().putExtra(UserGeneratedContentActivity.NEWS_APP, new NewsApp("News", "7"))
				.putExtra(UserGeneratedContentActivity.LOCATION, new Location(38.97, -95.24));
		Activity choice = Robolectric.buildActivity(UserGeneratedContentActivity.class, intent).setup().get();
		Intent toInput = shadowOf(choice).getNextStartedActivityForResult().intent;
		assertEquals(UserGeneratedPhotoActivity.class.getName(), toInput.getComponent().getClassName());
		assertEquals("7", toInput.getStringExtra(UserGeneratedContentActivity.APP_ID));
		assertEquals(-95.24, ((Location) toInput.getSerializableExtra(UserGeneratedContentActivity.LOCATION)).getLongitude(), 0);
	}

	/** The input screen as the choice screen starts it: the app's link id and location. */
	private static Activity start(Class<? extends UserGeneratedInputActivity> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra(UserGeneratedContentActivity.APP_ID, "7")
				.putExtra(UserGeneratedContentActivity.LOCATION, new Location(38.97, -95.24));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A reporter saved by an earlier report. */
	private static void keepReporter(String name, String email, String phone) {
		RuntimeEnvironment.getApplication().getSharedPreferences(ReporterInputActivity.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(ReporterInputActivity.NAME_KEY, name).putString(ReporterInputActivity.EMAIL_KEY, email)
				.putString(ReporterInputActivity.PHONE_KEY, phone).commit();
	}

	/**
	 * Taps the preview and chooses camera or gallery; that app serves the bytes through the content
	 * resolver, at the EXTRA_OUTPUT it was given (camera writing a photo) or at a uri it hands back,
	 * in two pieces as a provider's pipe does, available() counting only the first.
	 */
	private static void pick(Activity input, Class<? extends Activity> selection, int button, byte[] bytes) {
		input.findViewById(R.id.ugcImage).performClick();
		IntentForResult toSelection = shadowOf(input).getNextStartedActivityForResult();
		Activity chooser = Robolectric.buildActivity(selection, toSelection.intent).setup().get();
		chooser.findViewById(button).performClick();
		IntentForResult toApp = shadowOf(chooser).getNextStartedActivityForResult();
		Uri output = toApp.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// With no EXTRA_OUTPUT, the app names its own URI, made unique here by the request code.
		Uri uri = output != null ? output : Uri.parse("content://media/external/file/" + toApp.requestCode);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new SequenceInputStream(new ByteArrayInputStream(bytes, 0, bytes.length / 2),
						new ByteArrayInputStream(bytes, bytes.length / 2, bytes.length)));
		// A result carries data only when the app chose the URI itself.
		shadowOf(chooser).callOnActivityResult(toApp.requestCode, Activity.RESULT_OK, output != null ? null : new Intent().setData(uri));
		returnTo(input, toSelection, chooser);
	}

	private static void enterReporter(Activity input, String name, String email, String phone) {
		IntentForResult request = tap(input, R.id.reporter);
		Activity screen = Robolectric.buildActivity(ReporterInputActivity.class, request.intent).setup().get();
		((EditText) screen.findViewById(R.id.name)).setText(name);
		((EditText) screen.findViewById(R.id.email)).setText(email);
		((EditText) screen.findViewById(R.id.phone)).setText(phone);
		screen.findViewById(R.id.save).performClick();
		returnTo(input, request, screen);
	}

	private static void enterStory(Activity input, String title, String description) {
		IntentForResult request = tap(input, R.id.description);
		Activity screen = Robolectric.buildActivity(DescriptionInputActivity.class, request.intent).setup().get();
		((EditText) screen.findViewById(R.id.title)).setText(title);
		((EditText) screen.findViewById(R.id.description)).setText(description);
		screen.findViewById(R.id.save).performClick();
		returnTo(input, request, screen);
	}

	/**
	 * Submits, lets the send screen upload (left and come back to first, if asked) as one task, and
	 * returns the message the input screen then shows.
	 */
	private static String send(Activity input, boolean leaveAndReturn) {
		// AsyncTasks queue here and run only at runAll, so the screen can be left and resumed
		// before the upload starts.
		PausedExecutorService uploads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(uploads);
		input.findViewById(R.id.submit).performClick();
		IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
		ActivityController<UserGeneratedContentSendActivity> sending = Robolectric.buildActivity(UserGeneratedContentSendActivity.class, request.intent).setup();
		if (leaveAndReturn) sending.pause().stop().restart().resume();
		// Exactly one task ran, so resuming did not start a second upload.
		assertEquals(1, uploads.runAll());
		assertTrue(Host.idleUntil(sending.get()::isFinishing, 15000));
		returnTo(input, request, sending.get());
		return shownMessage();
	}

	private static IntentForResult tap(Activity activity, int id) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (5, 5) inside the field, which is what opens its input screen.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void returnTo(Activity activity, IntentForResult request, Activity finished) {
		assertTrue(finished.isFinishing());
		// Passes the finished screen's own result code and intent back to the screen that asked
		// for them.
		shadowOf(activity).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	/** The one upload's form fields in order, the file's name under "filename". */
	private static Map<String, String> fields(List<StubServer.Request> uploads) {
		assertEquals(1, uploads.size());
		assertEquals("POST", uploads.get(0).method);
		String body = uploads.get(0).bodyText();
		// The body starts with the delimiter and ends with the closing delimiter.
		assertTrue(body.startsWith(DELIMITER) && body.endsWith(DELIMITER + "--\r\n"));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// The empty piece before the first delimiter and the trailing "--\r\n" do not match and
		// are skipped.
		for (String part : body.split(DELIMITER)) {
			Matcher m = PART.matcher(part);
			if (!m.matches()) continue;
			// Put before the file's own field, so "filename" comes just ahead of it in insertion
			// order.
			if (m.group(2) != null) fields.put("filename", m.group(2));
			fields.put(m.group(1), m.group(3));
		}
		return fields;
	}

}
