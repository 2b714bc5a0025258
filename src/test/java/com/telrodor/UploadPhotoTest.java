/*
 * Drives UploadPhotoActivity, opened from the account settings list, for the certificate (row 1)
 * and the licence (row 2). The photo comes either from the camera, where the test writes a JPEG
 * into the file the screen asked for, or from the gallery, through a content cursor. Submitting is
 * checked on the server side: posted waits for a new body on /Health.svc/Validation and returns
 * its RequestDetail. The settings preferences are checked for the saved photo path. A cancelled
 * pick or capture must leave the preview or the stored path unchanged, and a submit with no photo
 * must send nothing.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.activity.TextViewActivity;
import com.telrodor.app.account.UploadPhotoActivity;
import com.telrodor.app.account.Validation;

import com.telrodor.common.SoapRes;
import com.telrodor.data.GetUserLicenseValidationsPaser;
import com.telrodor.data.entity.UserLicenseValidationsEntity;
import com.telrodor.net.AsyncHttpRequest;
import com.telrodor.net.HttpInvoker;

import backend.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/** The certificate and licence photo screens, their upload (706, 707) and the explanation. */
@RunWith(AppTestRunner.class)
public class UploadPhotoTest {

	private Context app;
	/**
	 * The server's event lists keep growing across requests, so each test counts bodies before
	 * submitting and reads only the ones after that count.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
		// UserName is what the posted detail must carry as userId.
		settings().edit().putString("UserName", "doctor-c").commit();
	}

	@Test
	public void certificatePhotoTakenSubmittedAndExplained() throws Exception {
		// openFromSettings also asserts that the started intent's type matches the given label.
		UploadPhotoActivity screen = openFromSettings(1, "certificate");
		assertEquals(app.getString(R.string.certificate), ((TextView) screen.findViewById(R.id.RegZeroTitle)).getText());
		View preview = screen.findViewById(R.id.take_photo_lay);
		// The placeholder drawable is kept so later steps can tell whether the preview was
		// replaced.
		Drawable placeholder = preview.getBackground();
		assertTrue(placeholder instanceof BitmapDrawable);

		// the explanation link
		screen.findViewById(R.id.take_photo_explain_link).performClick();
		Intent explain = shadowOf(screen).getNextStartedActivity();
		Activity text = Robolectric.buildActivity(TextViewActivity.class, explain).setup().get();
		assertEquals(app.getString(R.string.take_photo_explain_title),
				((TextView) text.findViewById(R.id.text_page_title)).getText().toString());
		assertEquals(app.getString(R.string.take_photo_explain),
				((TextView) text.findViewById(R.id.text_page_content)).getText().toString());

		// take a photo: the camera writes into the file the screen named, the preview shows it
		preview.performClick();
		// Clicking the preview shows a popup; its camera button starts the capture request for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT names the file the screen will read. No camera runs, so writeJpeg fills
		// that file before the result is delivered.
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		writeJpeg(photo);
		// Delivers RESULT_OK with no data intent to the request that used camera.intent, as a
		// camera writing to EXTRA_OUTPUT does.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertNotSame(placeholder, preview.getBackground());

		// submit: 706 with the photo in base64, then the Validation screen
		int sent = server.events("/Health.svc/Validation").size();
		screen.findViewById(R.id.register_submit).performClick();
		assertEquals(Validation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.wait_check), ShadowToast.getTextOfLatestToast());
		JSONObject detail = posted(sent);
		// The certificate detail carries qualificationLicenseNumber, while the licence detail
		// carries education instead.
		assertTrue(detail.has("qualificationLicenseNumber"));
		assertEquals("doctor-c", detail.getString("userId"));
		assertEquals("00000000-0000-0000-0000-000000000000", detail.getString("key"));
		// A body that decodes to bytes shows the photo was sent as base64 rather than left out.
		assertTrue(Base64.decode(detail.getString("licensePhotoBase64"), Base64.DEFAULT).length > 0);
		assertEquals(photo, settings().getString("CertificatePhoto", ""));

		// the server now holds a pending practice-licence validation for the user (request 709)
		final Properties ask = new Properties();
		ask.put("userId", "doctor-c");
		// Polls with a fresh request each time, because the server may record the pending
		// validation after the upload reply.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				GetUserLicenseValidationsPaser reply = new GetUserLicenseValidationsPaser(
						AsyncHttpRequest.postRequest(SoapRes.URLValidation, HttpInvoker.getMappedJson(ask), true));
				for (UserLicenseValidationsEntity v : reply.getValidationList()) {
					if ("DoctorPracticeLicenses".equals(v.getValiType()) && "Pending".equals(v.getValiStatus())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void licencePickedFromGalleryGoesWithTheCheckedKey() throws Exception {
		// CheckedLicenceKey is expected to come back as the key in the licence request detail.
		settings().edit().putString("CheckedLicenceKey", "licence-key-7").commit();
		UploadPhotoActivity screen = openFromSettings(2, "licence");
		assertEquals(app.getString(R.string.medical_licence), ((TextView) screen.findViewById(R.id.RegZeroTitle)).getText());
		View preview = screen.findViewById(R.id.take_photo_lay);
		Drawable placeholder = preview.getBackground();

		// pick: the provider's row, in its own column order, gives the file path by name
		screen.findViewById(R.id.take_photo_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_picture).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		final String photo = new File(app.getCacheDir(), "licence.jpg").getPath();
		writeJpeg(photo);
		// The URI only needs to match the one registered with the shadow content resolver below.
		Uri picked = Uri.parse("content://gallery.test/images/7");
		// _data is placed first among other columns, so the screen must find the path by column
		// name rather than by position.
		final MatrixCursor row = new MatrixCursor(new String[] { "_data", "_display_name", "mime_type" });
		row.addRow(new Object[] { photo, "licence.jpg", "image/jpeg" });
		// The wrapper forwards only moveToFirst, getColumnIndexOrThrow, getString and close to the
		// MatrixCursor.
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return row.moveToFirst();
			}

			@Override
			public int getColumnIndexOrThrow(String name) {
				return row.getColumnIndexOrThrow(name);
			}

			@Override
			public String getString(int column) {
				return row.getString(column);
			}

			@Override
			public void close() {
				row.close();
			}
		});
		// The result's data intent carries the picked URI, which the screen resolves through the
		// cursor above.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotSame(placeholder, preview.getBackground());

		int sent = server.events("/Health.svc/Validation").size();
		screen.findViewById(R.id.register_submit).performClick();
		JSONObject detail = posted(sent);
		assertTrue(detail.has("education"));
		assertFalse(detail.has("qualificationLicenseNumber"));
		assertEquals("licence-key-7", detail.getString("key"));
		assertEquals(photo, settings().getString("LicensePhoto", ""));

		// next visit previews the saved photo instead of the placeholder
		UploadPhotoActivity again = openFromSettings(2, "licence");
		// Bitmaps are compared pixel by pixel because a newly built drawable is never the same
		// object as the old placeholder.
		assertFalse(((BitmapDrawable) again.findViewById(R.id.take_photo_lay).getBackground()).getBitmap()
				.sameAs(((BitmapDrawable) placeholder).getBitmap()));
	}

	@Test
	public void noPhotoOrCancelledPickSendsNothing() throws Exception {
		UploadPhotoActivity screen = openFromSettings(1, "certificate");
		View preview = screen.findViewById(R.id.take_photo_lay);
		Drawable placeholder = preview.getBackground();
		preview.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_picture).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		// RESULT_CANCELED with null data must leave the preview exactly as it was.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertSame(placeholder, preview.getBackground());

		// submit with no photo: nothing is sent (no wait toast), the Validation screen still opens
		screen.findViewById(R.id.register_submit).performClick();
		// The wait_check toast accompanies a sent request, so a count of zero shows nothing was
		// uploaded.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(Validation.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("", settings().getString("CertificatePhoto", ""));
	}

	@Test
	public void cancelledCameraKeepsTheStoredPhoto() throws Exception {
		// A photo saved beforehand, so that the screen starts with a stored path that a cancelled
		// capture must not clear.
		String stored = new File(app.getCacheDir(), "stored.jpg").getPath();
		writeJpeg(stored);
		settings().edit().putString("CertificatePhoto", stored).commit();
		UploadPhotoActivity screen = openFromSettings(1, "certificate");
		screen.findViewById(R.id.take_photo_lay).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		int sent = server.events("/Health.svc/Validation").size();
		screen.findViewById(R.id.register_submit).performClick();
		// The submit still posts a request, which shows the stored photo is used after the
		// cancelled capture.
		posted(sent);
		assertEquals(stored, settings().getString("CertificatePhoto", ""));
	}

	private UploadPhotoActivity openFromSettings(int row, String type) {
		AccountManagerActivity settings = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		((ListView) settings.findViewById(R.id.account_list)).performItemClick(null, row, row);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(type, intent.getType());
		return Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
	}

	/** The RequestDetail of the validation request posted after the first sent ones. */
	private JSONObject posted(final int sent) throws Exception {
		// Waits until there are more than sent bodies; index sent is then the first body posted
		// after the count was taken.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.events("/Health.svc/Validation").size() > sent;
			}
		});
		List<String> bodies = server.events("/Health.svc/Validation");
		JSONObject envelope = new JSONObject(bodies.get(sent));
		assertEquals("00000000-0000-0000-0000-000000000000", envelope.getString("Key"));
		return envelope.getJSONObject("RequestDetail");
	}

	private static void writeJpeg(String path) throws Exception {
		// A solid 400 by 300 bitmap compressed at quality 90 gives a real JPEG file that the
		// screen can decode.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * The same gbapp_settings file the app reads, so values written here are seen by the screens.
	 */
	private SharedPreferences settings() {
		return app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE);
	}
}
