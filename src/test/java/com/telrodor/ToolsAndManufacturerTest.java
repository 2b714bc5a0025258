/*
 * Checks under Robolectric that the tools screen's rows start their screens, and that the
 * manufacturer contact list works from stored database rows and from the server's reply. Before
 * each test, setUp empties the contact data directory. Each test then opens
 * ContactManufactureActivity through the tools row and uses Idle.until to wait for background work
 * to show up in the list, the database or the unpacked .htm files. It then checks the intents that
 * clicks start. Helpers write rows through ContactManufactureAdapter and read them back raw, so
 * later steps of a test see what earlier steps stored.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.MarketActivity;
import com.telrodor.activity.MedicalToolsActivity;
import com.telrodor.activity.NewDrugReferenceActivity;
import com.telrodor.activity.TabCalcList_NewActivity;
import com.telrodor.app.feed.ToolsActivity;
import com.telrodor.app.interact.InteractIndex;
import com.telrodor.app.manufacturer.ContactManufactureActivity;
import com.telrodor.app.manufacturer.ContactManufactureDetail;

import com.telrodor.common.Constant;
import com.telrodor.common.SoapRes;
import com.telrodor.data.entity.ContactManufactureEntity;
import com.telrodor.dbhelper.ContactManufactureAdapter;
import com.telrodor.dbhelper.MySqlLiteHelper;

import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The tools rows and the manufacturer contacts, their pages and links. */
@RunWith(AppTestRunner.class)
public class ToolsAndManufacturerTest {

	private Context app;
	/**
	 * Directory named by Constant.DATA_PATH_CONTACTMANUFACTURE, where the brand zips and their
	 * unpacked .htm pages are expected to appear.
	 */
	private File dir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Starts the server on the runner's port only if it is not already running, so the
		// screens' requests get answers.
		StandInServer.ensureStarted(AppTestRunner.PORT);
		dir = new File(Constant.DATA_PATH_CONTACTMANUFACTURE);
		// listFiles returns null when the path is not an existing directory, which the loop
		// condition covers; only direct entries are deleted.
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@Test
	public void toolsRowsOpenTheirScreens() {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		assertEquals(app.getString(R.string.tool), ((TextView) tools.findViewById(R.id.txt_header_title)).getText());
		// rows[i] is paired by index with screens[i], so both arrays must keep the same order and
		// length.
		int[] rows = { R.id.layout_cal, R.id.layout_interaction, R.id.layout_medical_tool, R.id.layout_market,
				R.id.layout_maf };
		Class<?>[] screens = { TabCalcList_NewActivity.class, InteractIndex.class, MedicalToolsActivity.class,
				MarketActivity.class, ContactManufactureActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tools.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration checks only
			// the intent from its own click.
			assertEquals(screens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void manufacturerRowInactiveForMsdAndIvfSponsors() {
		// Each pair is SponsorName then SponsorTag: the first case sets only the name, the second
		// only the tag, so each alone must disable the manufacturer row.
		String[][] sponsors = { { "msd", "" }, { "Other", "ivf" } };
		for (String[] sponsor : sponsors) {
			// commit writes synchronously, so the settings are in place before the activity is
			// built and reads them.
			app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE).edit().putString("SponsorName", sponsor[0])
					.putString("SponsorTag", sponsor[1]).commit();
			ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
			tools.findViewById(R.id.layout_maf).performClick();
			// Null means the click started nothing; the calculator click that follows shows the
			// screen still responds to its other rows.
			assertNull(shadowOf(tools).getNextStartedActivity());
			tools.findViewById(R.id.layout_cal).performClick();
			assertEquals(TabCalcList_NewActivity.class.getName(),
					shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void storedRowsThenServerListWithIconsPagesAndLinks() throws Exception {
		// Seeds one old row so that the offline screen has something to show and the online reply
		// has something to replace.
		store("brand09", "Old Pharma", "4000000009", "old@example.org", "md5-old");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline step.
		NetworkInfo network = cm.getActiveNetworkInfo();

		// offline: the stored rows, and the no-network dialog instead of the request
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the screen lists only the stored row and shows the no-network
		// alert.
		ContactManufactureActivity offline = openFromTools();
		assertEquals(Arrays.asList("Old Pharma"), names(offline));
		assertEquals(app.getString(R.string.no_network_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// online: the server's list (705) replaces the rows and the table; each brand's zip is unpacked
		shadowOf(cm).setActiveNetworkInfo(network);
		final ContactManufactureActivity screen = openFromTools();
		// Idle.until polls until the background reply has refilled the list; the expected order is
		// the order in the server's reply.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return names(screen).equals(Arrays.asList("First Sample Pharma", "Second Sample Labs"));
			}
		});
		// stored lists ids in rowid order, so this also shows that brand09 was removed and the new
		// rows were inserted in reply order.
		assertEquals(Arrays.asList("brand01", "brand02"), stored());
		// unpacked waits until the page ends with </html>, so a page that is only partly written
		// does not pass.
		Idle.until(unpacked("brand01"));
		Idle.until(unpacked("brand02"));

		// call and mail icons of a row
		ListView list = (ListView) screen.findViewById(R.id.list_item);
		// getView with a null convertView builds a fresh row bound to item 0, whose icon listeners
		// are then clicked directly.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.icon1).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001001", call.getDataString());
		row.findViewById(R.id.icon2).performClick();
		// The mail icon starts an intent that carries the actual mail intent in EXTRA_INTENT, as a
		// chooser does.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList("care@first-sample.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// a row opens the brand's page, the unpacked htm
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactManufactureDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("brand01", open.getStringExtra("pageName"));
		ContactManufactureDetail detail = Robolectric.buildActivity(ContactManufactureDetail.class, open).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView);
		File page = new File(dir, "brand01.htm");
		// The detail screen loads the unpacked page as a file URL built from the directory path
		// and the pageName extra.
		assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("First Sample Pharma"));

		// the page's call, mail and drug links
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Page links use the gbi::myweb/<kind>/<value> form; true means the client handles the
		// link itself. The page dials with ACTION_DIAL, while the list icon uses ACTION_CALL.
		assertTrue(client.shouldOverrideUrlLoading(web, "gbi::myweb/tel/4008001001"));
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001001", dial.getDataString());
		client.shouldOverrideUrlLoading(web, "gbi::myweb/mailto/care@first-sample.example");
		mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("care@first-sample.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The brand-to-drug row is inserted before the drug link is followed, so the lookup behind
		// that link has an entry for P1001.
		new ContactManufactureAdapter(app).excuteSql("insert into manufucture_brand_info values (?,?)",
				new Object[] { "brand01", "P1001" });
		client.shouldOverrideUrlLoading(web, "gbi::myweb/drug/P1001");
		Intent drug = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewDrugReferenceActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("brand01", drug.getStringExtra("brandId"));
		assertEquals("brand01", drug.getStringExtra("pageName"));
		assertEquals(2, drug.getIntExtra("mode", 0));
	}

	@Test
	public void zipFetchedOnlyWhenNewChangedOrMissing() throws Exception {
		// openAndWait returns once the progress layout is hidden, which marks the end of the list
		// request.
		openAndWait();
		Idle.until(unpacked("brand01"));
		Idle.until(unpacked("brand02"));
		// brand02's archive changed (the stored MD5 differs); brand01's is the same and still there
		new ContactManufactureAdapter(app).excuteSql("update ContactManufacture set zipMd5='changed' where brandId=?",
				new Object[] { "brand02" });
		// Both pages are deleted so the next open shows which zips get unpacked again.
		new File(dir, "brand01.htm").delete();
		new File(dir, "brand02.htm").delete();
		openAndWait();
		Idle.until(unpacked("brand02"));
		// brand01's page stays missing because its MD5 matched and its zip was still present, so
		// nothing was fetched or unpacked for it.
		assertFalse(new File(dir, "brand01.htm").exists());
		// brand01's zip is gone: fetched again
		new File(dir, "brand01.zip").delete();
		openAndWait();
		Idle.until(unpacked("brand01"));
	}

	@Test
	public void failedReplyKeepsStoredRows() throws Exception {
		// Empty phone and mail make both row icons inert; the null zipDownloadUrl set next leaves
		// the row without a page.
		store("brand09", "Old Pharma", "", "", "md5-old");
		new ContactManufactureAdapter(app).excuteSql("update ContactManufacture set zipDownloadUrl=null");
		// the address answers IsSuccess false for this request
		SoapRes.URLCustomer = Config.URL;
		final ContactManufactureActivity screen = openFromTools();
		final View progress = screen.findViewById(R.id.progress_layout);
		// The wait is on the progress layout rather than on list contents, because the list is
		// expected not to change.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		assertEquals(Arrays.asList("Old Pharma"), names(screen));
		assertEquals(Arrays.asList("brand09"), stored());
		// a row without phone number, mail or page: its icons and the row itself do nothing
		ListView list = (ListView) screen.findViewById(R.id.list_item);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.icon1).performClick();
		row.findViewById(R.id.icon2).performClick();
		list.performItemClick(null, 0, 0);
		// Any of the three clicks would have queued an intent, so one null check covers all of
		// them.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Opening through the tools row gives the activity the same intent ToolsActivity builds.
	 */
	private ContactManufactureActivity openFromTools() {
		Activity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		tools.findViewById(R.id.layout_maf).performClick();
		Intent intent = shadowOf(tools).getNextStartedActivity();
		return Robolectric.buildActivity(ContactManufactureActivity.class, intent).setup().get();
	}

	private void openAndWait() throws Exception {
		final ContactManufactureActivity screen = openFromTools();
		final View progress = screen.findViewById(R.id.progress_layout);
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	private Callable<Boolean> unpacked(final String brand) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File page = new File(dir, brand + ".htm");
				return page.exists() && new String(Files.readAllBytes(page.toPath()), "UTF-8").endsWith("</html>");
			}
		};
	}

	/**
	 * The zip address replaces /Health.svc in Config.HEALTHSERVICEURL with /files/brands/ and
	 * appends id.zip, so brand09 gives a URL ending in /files/brands/brand09.zip.
	 */
	private void store(String id, String name, String phone, String mail, String md5) {
		ContactManufactureEntity e = new ContactManufactureEntity();
		e.setBrandId(id);
		e.setBrandName(name);
		e.setTelephone(phone);
		e.setEmail(mail);
		e.setZipDownloadUrl(Config.HEALTHSERVICEURL.replace("/Health.svc", "/files/brands/") + id + ".zip");
		e.setZipMd5(md5);
		new ContactManufactureAdapter(app).insertData(e);
	}

	private List<String> stored() {
		// Reads through MySqlLiteHelper directly, not through the adapter, so the check does not
		// depend on the adapter's queries.
		SQLiteDatabase db = new MySqlLiteHelper(app, MySqlLiteHelper.VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("select brandId from ContactManufacture order by rowid", null);
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/**
	 * Collects the listText of every adapter row, in adapter order, by building each row view
	 * fresh.
	 */
	private static List<String> names(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_item);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.listText)).getText().toString());
		}
		return names;
	}
}
