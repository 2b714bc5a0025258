/*
 * Checks the JSON envelopes the request jobs post and how the reply parsers handle failed, empty
 * or unreadable replies. Tests drive real screens through Robolectric, or call HttpInvoker,
 * AsyncHttpRequest and the parsers directly, and then read back the bodies the local server
 * recorded for each path. Each test counts a path's recorded bodies before acting and reads only
 * the bodies after that offset, so posts from earlier tests don't affect it. The last two tests
 * check that AsyncHttpRequest.run calls the invoker's callbacks in the order start, then success
 * or failure, then finish.
 */
package com.telrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.api.android.GBApp.R;
import com.telrodor.app.feed.ToolsActivity;
import com.telrodor.app.manufacturer.ContactManufactureActivity;
import com.telrodor.app.search.SearchActivity;

import com.telrodor.common.SoapRes;
import com.telrodor.data.ContactManufacturePaser;
import com.telrodor.data.EntityObjPaser;
import com.telrodor.data.UploadValidationPaser;
import com.telrodor.data.entity.FeedEntity;
import com.telrodor.net.AsyncHttpRequest;
import com.telrodor.net.HttpInvoker;
import com.telrodor.net.async.parser.FeedListParser;
import com.telrodor.net.async.parser.FeedRedPointParser;

import backend.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

/** The request envelopes the jobs send and how their parsers take failed, empty or unreadable replies. */
@RunWith(AppTestRunner.class)
public class RepliesTest {

	private static final String ZERO_KEY = "00000000-0000-0000-0000-000000000000";
	private StandInServer server;

	@Before
	public void setUp() {
		// The server on AppTestRunner.PORT is shared across tests, which is why every body lookup
		// below uses an offset taken before acting.
		server = StandInServer.ensureStarted(AppTestRunner.PORT);
	}

	@Test
	public void sendRequestEnvelope() throws Exception {
		// the manufacturer list's 705, sent before any user name is known
		final int sent = server.events("/Health.svc/Customer").size();
		// The manufacturer screen is reached the way a user reaches it: the click records an
		// intent, and building the activity from that intent is what sends the 705 request.
		Activity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		tools.findViewById(R.id.layout_maf).performClick();
		Robolectric.buildActivity(ContactManufactureActivity.class, shadowOf(tools).getNextStartedActivity()).setup();
		// Polls until a new Customer body is recorded, so get(sent) is the first body posted after
		// the click.
		Idle.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.events("/Health.svc/Customer").size() > sent;
			}
		});
		String body = server.events("/Health.svc/Customer").get(sent);
		// The envelope is checked as raw text because a parsed JSONObject would hide the member
		// order and the literal null Refer and SessionInfo members.
		assertTrue(body, body.startsWith("{\"Key\":\"" + ZERO_KEY + "\",\"RequestDetail\":{"));
		assertTrue(body, body.endsWith("},\"Refer\":null,\"SessionInfo\":null}"));
		JSONObject detail = new JSONObject(body).getJSONObject("RequestDetail");
		assertTrue(detail.isNull("userId"));
		assertEquals(Locale.getDefault().getLanguage(), detail.getString("cultureInfo"));

		// members: "[" values go in raw, empty values become null, others are quoted
		Properties prop = new Properties();
		prop.put("ids", "[1,2]");
		prop.put("empty", "");
		prop.put("name", "a b");
		prop.put("said", "say \"hi\" \\ now");
		// getMappedJson returns bare members with no braces, so they are wrapped before parsing;
		// the "said" value only survives the parse if its quotes and backslash were escaped.
		JSONObject mapped = new JSONObject("{" + HttpInvoker.getMappedJson(prop) + "}");
		assertEquals("say \"hi\" \\ now", mapped.getString("said"));
		assertEquals(2, mapped.getJSONArray("ids").length());
		assertTrue(mapped.isNull("empty"));
		assertEquals("a b", mapped.getString("name"));
	}

	@Test
	public void newsSearchEnvelopeAndFeedListReplies() throws Exception {
		Activity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		tools.findViewById(R.id.bt_search).performClick();
		Intent intent = shadowOf(tools).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

		// PostRequest's envelope: a fresh random Key per call, empty values and members left out
		int sent = server.events("/Jibo.svc").size();
		// Two identical calls are made so their Keys can be compared; reading bodies at sent and
		// sent + 1 relies on nothing else posting to /Jibo.svc in between.
		List<FeedEntity> page = search.getFeed("statin", 5);
		search.getFeed("statin", 5);
		List<String> bodies = server.events("/Jibo.svc");
		JSONObject first = new JSONObject(bodies.get(sent));
		JSONObject second = new JSONObject(bodies.get(sent + 1));
		assertNotEquals(first.getString("Key"), second.getString("Key"));
		assertFalse(first.has("Refer") || first.has("SessionInfo") || first.has("Agent"));
		JSONObject detail = first.getJSONObject("RequestDetail");
		assertEquals("statin", detail.getString("Keyword"));
		assertEquals(5, detail.getInt("Count"));
		assertFalse(detail.has("Tag") || detail.has("Type") || detail.has("LastRetrievedKey"));
		assertEquals(1, page.size());
		assertEquals("Review finds statin side effects often overestimated", page.get(0).getTitle());

		// a failed reply (IsSuccess false from a service that does not serve QueryFeed) gives null
		Config.URL = SoapRes.URLValidation;
		// The Validation address answers this request with IsSuccess false, and getFeed maps that
		// reply to null rather than to an empty list.
		assertNull(search.getFeed("statin", 5));

		// FeedListParser: failed, null Data and unreadable replies give null; Data not a list, none
		FeedListParser parser = new FeedListParser();
		assertNull(parser.parseJSON("{\"IsSuccess\":\"false\",\"Message\":\"down\"}"));
		assertNull(parser.parseJSON("{\"IsSuccess\":\"true\",\"Data\":null}"));
		assertNull(parser.parseJSON("<html>Service Unavailable</html>"));
		// A successful reply whose Data is an object gives an empty list, not null, which
		// separates it from the failed cases above.
		assertEquals(0, parser.parseJSON("{\"IsSuccess\":\"true\",\"Data\":{}}").size());
	}

	@Test
	public void sendRequestParsersTakeFailedReplies() throws Exception {
		String failed = "{\"IsSuccess\":\"false\",\"Message\":\"down\"}";
		String unreadable = "<html>Service Unavailable</html>";

		// 705: no code and no rows, so the screen keeps its stored rows; an empty list is a success
		for (String reply : new String[] { failed, unreadable }) {
			ContactManufacturePaser brands = new ContactManufacturePaser(reply);
			assertNull(brands.getRescode());
			assertTrue(brands.getBrandList().isEmpty());
		}
		ContactManufacturePaser none = new ContactManufacturePaser("{\"IsSuccess\":\"true\",\"Data\":[]}");
		assertEquals("200", none.getRescode());
		assertTrue(none.getBrandList().isEmpty());

		// 706/707: the server refuses an upload without a photo; no code and no validation
		Properties upload = new Properties();
		upload.put("userId", "doctor-r");
		upload.put("education", "");
		upload.put("licensePhotoBase64", "");
		// The refusal comes from the server itself, so the parser is fed a real failed reply; the
		// third case is a success that has no Data at all.
		String refused = AsyncHttpRequest.postRequest(SoapRes.URLValidation, HttpInvoker.getMappedJson(upload), true);
		for (String reply : new String[] { refused, unreadable, "{\"IsSuccess\":\"true\"}" }) {
			UploadValidationPaser validation = new UploadValidationPaser(reply);
			assertNull(reply, validation.getRescode());
			assertNull(validation.getValidation());
		}

		// red dots: a reply without Data or its UpdateSummary gives none
		assertNull(new FeedRedPointParser().parseJSON("{\"IsSuccess\":\"true\",\"ServerTime\":\"2024-01-01\"}"));
		assertNull(new FeedRedPointParser().parseJSON("{\"IsSuccess\":\"true\",\"ServerTime\":\"2024-01-01\",\"Data\":{}}"));

		// 509: no documents; a document's JSON null title is kept as null
		assertTrue(new EntityObjPaser(failed).getObjs().isEmpty());
		assertTrue(new EntityObjPaser(unreadable).getObjs().isEmpty());
		EntityObjPaser docs = new EntityObjPaser(
				"{\"IsSuccess\":\"true\",\"Data\":{\"numFound\":1,\"docs\":[{\"Key\":\"A9\",\"Title\":null}]}}");
		// The Key member becomes the entry's key, while the other members land in fieldContents.
		assertEquals("A9", docs.getObjs().get(0).key);
		assertTrue(docs.getObjs().get(0).fieldContents.containsKey("Title"));
		assertNull(docs.getObjs().get(0).fieldContents.get("Title"));
	}

	@Test
	public void httpErrorGoesToOnFailureNeverToTheParser() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The url points at a path the server does not serve, so the request fails and onFailure
		// receives status -1.
		HttpInvoker invoker = new HttpInvoker(705, "\"userId\":null", Config.HEALTHSERVICEURL + "/Nothing") {
			@Override
			public void onStart() {
				calls.add("start");
			}

			@Override
			public void onSuccess(int id, String request, String content) {
				calls.add("success " + id);
			}

			@Override
			public void onFailure(int status, Throwable t, Map content) {
				calls.add("failure " + status);
			}

			@Override
			public void onFinish() {
				calls.add("finish");
			}
		};
		// run() is called on the test thread, so all four callbacks are recorded before the
		// assertion reads them.
		new AsyncHttpRequest(invoker, null).run();
		assertEquals("[start, failure -1, finish]", calls.toString());

		calls.clear();
		// The same invoker is reused with only its url field changed; onSuccess then receives the
		// invoker's id, 705.
		invoker.url = SoapRes.URLCustomer;
		new AsyncHttpRequest(invoker, null).run();
		assertEquals("[start, success 705, finish]", calls.toString());
	}

	@Test
	public void requestWithoutDataOrHandler() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// With null data and no onStart or onFinish overrides, only the outcome callbacks record
		// anything.
		HttpInvoker invoker = new HttpInvoker(705, null, Config.HEALTHSERVICEURL + "/Nothing") {
			@Override
			public void onSuccess(int id, String request, String content) {
				calls.add("success " + content);
			}

			@Override
			public void onFailure(int status, Throwable t, Map content) {
				calls.add("failure " + status);
			}
		};
		new AsyncHttpRequest(invoker, null).run();
		// Overriding post to return "{}" skips the network, showing that any non-null reply from
		// post goes to onSuccess unchanged.
		new AsyncHttpRequest(invoker, null) {
			@Override
			public String post(boolean toFormat) {
				return "{}";
			}
		}.run();
		assertEquals("[failure -1, success {}]", calls.toString());
		// A default HttpInvoker with no handler passes as long as run completes without throwing.
		new AsyncHttpRequest(new HttpInvoker(), null).run();
	}
}
