/*
 * Drives the home screen through Robolectric: each test seeds the settings preferences, builds a
 * fresh FeedHomeActivity with start(), clicks side-menu rows or home tiles, and reads the screen
 * that was started through next(). setUp resets the invite data and push state and writes a full
 * profile, so every test starts from the same user, department and hospital. The Contacts provider
 * supplies fixed contacts for the invite flow. The settings and contact-search tests then build
 * the started activity from the captured intent. Preferences are committed before start() or
 * before the click that depends on them.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.api.android.GBApp.R;
import com.telrodor.activity.AboutGbiActivity;
import com.telrodor.activity.AccountManagerActivity;
import com.telrodor.activity.DrugReferenceListActivity1;
import com.telrodor.activity.NewSurveyActivity;
import com.telrodor.activity.SetDepartmentActivity;
import com.telrodor.app.feed.FeedHomeActivity;
import com.telrodor.app.feed.FeedListActivity;
import com.telrodor.app.feed.ToolsActivity;
import com.telrodor.app.invite.ContactSearchActivity;
import com.telrodor.app.invite.Data;
import com.telrodor.app.research.ResearchPageActivity;
import com.telrodor.app.userbehavior.SessionInstance;
import com.telrodor.common.SharedPreferencesMgr;
import com.telrodor.ui.SlipButton;
import com.umeng.fb.FeedbackAgent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The side menu and home tiles, their department, profile and sponsor checks, and the settings' push row. */
@RunWith(AppTestRunner.class)
public class HomeMenuTest {

	/**
	 * Application context, set in each setUp; prefs() opens the settings file through it.
	 */
	private Context app;
	/**
	 * The home under test; start() replaces it, so a test that changes preferences and calls
	 * start() again works on a new screen with an empty started-activity queue.
	 */
	private FeedHomeActivity home;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Data.info is static and outlives a test, so it is reset to null for each one.
		Data.info = null;
		// A previous test may have stopped push, and the settings test expects the push row to
		// start checked, so push is resumed here.
		JPushInterface.resumePush(app);
		// The department lets drug reference and research open directly, and the hospital, region
		// and contact pass the survey's profile check; tests blank one value to reach the other
		// path.
		prefs().putString("Dept", "Cardiology").putString("UserName", "menu-user").putString("HospitalName", "General")
				.putString("Geo", "North").putString("ContactNb", "555").commit();
	}

	/**
	 * Menu rows are adapter positions: 1 home, 2 news, 3 safety alerts, 4 drug reference, 5 tools,
	 * 6 research, 7 survey, 8 a separator, 9 feedback, 10 invite and 11 about.
	 */
	@Test
	public void sideMenuOpensClosesAndOpensEachScreen() {
		start();
		View mask = home.findViewById(R.id.layoutMask);
		// The left title button shows the mask over the content, and a tap on the mask hides it
		// again.
		home.findViewById(R.id.title_left_menu).performClick();
		assertEquals(View.VISIBLE, mask.getVisibility());
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());
		home.findViewById(R.id.title_left_menu).performClick();
		clickMenu(1); // Home closes the menu
		assertEquals(View.GONE, mask.getVisibility());
		// Home starts nothing, so the started-activity queue stays empty.
		assertNull(shadowOf(home).getNextStartedActivity());

		// News and research clear their red-dot flags when they open, so each flag is set just
		// before its click so the test can see it cleared.
		prefs().putBoolean("RedSpotNews", true).commit();
		clickMenu(2);
		assertEquals("News", next(FeedListActivity.class).getStringExtra("type"));
		assertFalse(SharedPreferencesMgr.getRedSpotNews());
		clickMenu(3);
		assertEquals("SafetyAlert", next(FeedListActivity.class).getStringExtra("type"));
		clickMenu(4);
		// The department set in setUp travels in the intent.
		assertEquals("Cardiology", next(DrugReferenceListActivity1.class).getStringExtra("departMent"));
		clickMenu(5);
		next(ToolsActivity.class);
		prefs().putBoolean("RedSpotPaper", true).commit();
		clickMenu(6);
		Intent research = next(ResearchPageActivity.class);
		assertEquals("homepage", research.getStringExtra("from"));
		assertFalse(SharedPreferencesMgr.getRedSpotPaper());
		clickMenu(7);
		next(NewSurveyActivity.class);
		clickMenu(11);
		next(AboutGbiActivity.class);
		clickMenu(8); // separator
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		start();
		home.findViewById(R.id.tvBlock1).performClick();
		next(DrugReferenceListActivity1.class);
		home.findViewById(R.id.tvBlock2).performClick();
		next(ToolsActivity.class);
		home.findViewById(R.id.tvBlock3).performClick();
		// The research tile opens category 0.
		assertEquals(0, next(ResearchPageActivity.class).getIntExtra("category", -1));
		home.findViewById(R.id.tvBlock4).performClick();
		next(NewSurveyActivity.class);
	}

	@Test
	public void feedbackOpensFeedbackServiceWithTheUser() {
		start();
		// Row 9 shows a dialog and fills the feedback agent's user info with the stored UserName
		// and the type Other.
		clickMenu(9);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("menu-user", new FeedbackAgent(home).getUserInfo().getContact().get("user"));
		assertEquals("Other", new FeedbackAgent(home).getUserInfo().getRemark().get("type"));
	}

	@Test
	public void inviteLoadsContactsThenShowsThem() throws Exception {
		// Registers Contacts under the contacts authority, so the invite flow's query gets the two
		// fixed rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		start();
		clickMenu(10);
		// The contacts load runs behind a progress dialog; by the time the contact screen is
		// queued, the dialog has been dismissed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in the queue, so next() can still pop and check it
				// afterwards.
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric only records the started intent, so the contact screen is built from it
		// here.
		Activity contacts = Robolectric.buildActivity(ContactSearchActivity.class, next(ContactSearchActivity.class))
				.setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		// There are two rows, one for each provider row; each row shows the name in text1 and the
		// number in text2.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann Lee", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("555-0101", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void userBarOpensSettingsWhosePushRowSwitchesPush() {
		start();
		home.findViewById(R.id.userbar).performClick();
		Activity settings = Robolectric.buildActivity(AccountManagerActivity.class, next(AccountManagerActivity.class))
				.setup().get();
		ListView list = (ListView) settings.findViewById(R.id.account_list);
		// Row 7 of the account list is the push row, and its SlipButton is checked while push is
		// not locked.
		SlipButton push = (SlipButton) list.getAdapter().getView(7, null, list).findViewById(R.id.register_submit);
		assertEquals(View.VISIBLE, push.getVisibility());
		assertTrue(push.isChecked());
		// A tap sets the push lock and stops push; the row is built again afterwards to read the
		// checked state it now shows.
		push.performClick();
		assertTrue(SharedPreferencesMgr.getPushIsLock());
		assertTrue(JPushInterface.isPushStopped(settings));
		push = (SlipButton) list.getAdapter().getView(7, null, list).findViewById(R.id.register_submit);
		assertFalse(push.isChecked());
		// A second tap undoes both the lock and the stopped push.
		push.performClick();
		assertFalse(SharedPreferencesMgr.getPushIsLock());
		assertFalse(JPushInterface.isPushStopped(settings));
	}

	@Test
	public void drugReferenceAndResearchNeedADepartment() {
		// With a blank department, the home sends the user to SetDepartmentActivity as soon as it
		// starts, naming FeedHomeActivity in clazzName; each entry that needs a department does
		// the same and names its own target.
		prefs().putString("Dept", "").putBoolean("RedSpotPaper", true).commit();
		start();
		assertEquals(FeedHomeActivity.class.getName(), next(SetDepartmentActivity.class).getStringExtra("clazzName"));
		clickMenu(4);
		assertEquals(DrugReferenceListActivity1.class.getName(), next(SetDepartmentActivity.class).getStringExtra("clazzName"));
		home.findViewById(R.id.tvBlock1).performClick();
		assertEquals(DrugReferenceListActivity1.class.getName(), next(SetDepartmentActivity.class).getStringExtra("clazzName"));
		clickMenu(6);
		assertEquals(ResearchPageActivity.class.getName(), next(SetDepartmentActivity.class).getStringExtra("clazzName"));
		home.findViewById(R.id.tvBlock3).performClick();
		assertEquals(ResearchPageActivity.class.getName(), next(SetDepartmentActivity.class).getStringExtra("clazzName"));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue("the research dot stays until research opens", SharedPreferencesMgr.getRedSpotPaper());
	}

	@Test
	public void surveyNeedsFullProfileAndPassesTheSponsorGate() {
		// A blank hospital fails the profile check, so the survey entry shows the complete-profile
		// message and starts nothing.
		prefs().putString("HospitalName", "").commit();
		start();
		clickMenu(7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.complete_profile_msg),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The tile is dead for an MSD sponsor or an IVF tag; the menu entry only when both hold.
		prefs().putString("HospitalName", "General").putString("SponsorName", "msd").commit();
		// start() again so the new home reads the sponsor; performClick returns false when no
		// click listener ran, so the tile is dead.
		start();
		assertFalse(home.findViewById(R.id.tvBlock4).performClick());
		clickMenu(7);
		next(NewSurveyActivity.class);
		// With the sponsor already set, adding the IVF tag also closes the menu entry, and no
		// restart is needed.
		prefs().putString("SponsorTag", "IVF").commit();
		clickMenu(7);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	/** The phone's contacts as the contacts provider gives them. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns these two rows in whatever projection is asked for; each row has
			// two values, so the projection must have exactly two columns or MatrixCursor rejects
			// the row.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "Ann Lee", "555-0101" });
			c.addRow(new Object[] { "Bo Chen", "555-0102" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private SharedPreferences.Editor prefs() {
		// The app's settings file; SharedPreferencesMgr reads the same values, as the red-dot and
		// push-lock asserts show.
		return app.getSharedPreferences("gbapp_settings", Context.MODE_PRIVATE).edit();
	}

	private void start() {
		// setup() runs create through resume and makes the activity visible, so the home's
		// start-time checks, such as the department check, have already run.
		home = Robolectric.buildActivity(FeedHomeActivity.class).setup().get();
	}

	private void clickMenu(int i) {
		ListView menu = (ListView) home.findViewById(R.id.left_menu_content);
		// performItemClick needs a row view, so one is built from the menu's adapter, with both
		// position and id equal to i.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
	}

	/** The next screen started, which must be of the given class. */
	private Intent next(Class<?> screen) {
		// Pops the oldest queued intent, so calls in a row see the screens in the order they were
		// started.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
