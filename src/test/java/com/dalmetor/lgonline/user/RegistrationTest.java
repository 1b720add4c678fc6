/*
 * Tests registration from the form through the SMS check and the server's reply to the local
 * database, and the database on its own. The tests go to the same shop server. This is why the
 * refusal test first registers the number itself through DashboardFragment.registerUser.
 */
package com.dalmetor.lgonline.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetor.lgonline.AppTestBase;
import com.dalmetor.lgonline.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends AppTestBase {

	/** An SMS from +213555123456 whose body is 0555123456, as the phone network delivers it. */
	private static final String PDU = "00040C911253552143650000522181413203000AB05AAD1693CD68351B";

	/**
	 * Set by fillForm. setText and the form lookups depend on it, so fillForm must run first.
	 */
	private View form;

	/**
	 * Drawer row 5 opens the registration form; the province is left for each test to set.
	 */
	private void fillForm(String mobile) {
		startActivity();
		tap(drawer(), 5);
		assertTrue(content() instanceof RegisterFragment);
		form = content().getView();
		setText(R.id.registerName, "Amina Benali");
		setText(R.id.txtMobileNo, mobile);
		setText(R.id.txtEmail, "amina@example.dz");
	}

	private void setText(int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/** Taps Register and waits until the SMS to the entered number has gone out. */
	private void register(String mobile) {
		// The form is expected to send an SMS to the entered number; the wait ends once one has
		// gone out.
		form.findViewById(R.id.btnRegister).performClick();
		waitUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertEquals(mobile, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
	}

	private void deliverSms() {
		// Builds PDU.length() / 2 bytes, each parsed from two hex characters of the string.
		byte[] pdu = new byte[PDU.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The broadcast carries an array of raw PDUs under "pdus", the form in which incoming
		// messages are delivered.
		intent.putExtra("pdus", new Object[] { pdu });
		activity.sendBroadcast(intent);
	}

	@Test
	public void aVerifiedMobileRegistersAndTheDashboardShowsTheProfile() {
		fillForm("0555123456");
		form.findViewById(R.id.spinnerProvince).performClick();
		ListView wilayas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < wilayas.getCount(); i++) {
			names.add((String) wilayas.getItemAtPosition(i));
		}
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		// The province dialog must list 48 names already in sorted order.
		assertEquals(48, names.size());
		assertEquals(sorted, names);
		wilayas.performItemClick(null, names.indexOf("Oran"), 0);
		assertEquals("Oran", text(R.id.spinnerProvince));

		register("0555123456");
		// Without this delivery, the registration goes on to the incorrect-number path.
		deliverSms();
		waitUntil(() -> content() instanceof DashboardFragment);
		assertEquals("Amina Benali", text(R.id.txtName));
		assertEquals("0555123456", text(R.id.txtMobileNo));
		assertEquals("Oran", text(R.id.txtWilaya));
		// A new user starts with 0 points, formatted by the points string.
		assertEquals("Points : 0", text(R.id.txtPoints));

		// The drawer's row on screen now reads the profile title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The row is read from the list's child views, so the check covers what is drawn on screen
		// rather than the adapter's data. The 100 ms idle lets the list redraw first.
		assertEquals("Mon profil", ((TextView) drawer().getChildAt(5).findViewById(R.id.title)).getText().toString());
		// Leaving the registration row and coming back must now open the dashboard rather than the
		// form.
		tap(drawer(), 0);
		tap(drawer(), 5);
		assertTrue(content() instanceof DashboardFragment);
	}

	@Test
	public void aNumberWhoseSmsNeverComesBackIsIncorrect() {
		fillForm("0666000000");
		// The province is set as text here, without opening the dialog.
		setText(R.id.spinnerProvince, "Oran");
		register("0666000000");
		// No SMS is delivered, so the wait lasts until the form gives up and shows its result.
		waitUntil(() -> form.findViewById(R.id.txtResult).getVisibility() == View.VISIBLE);
		assertEquals("Numéro de mobile incorrect", text(R.id.txtResult));
		// A failed check must store no user.
		assertEquals(0, new DatabaseHandler(activity).getRowCount());
	}

	@Test
	public void theServersRefusalShowsItsMessage() {
		User user = new User();
		user.setName("Karim");
		user.setMobileNo("0555123456");
		user.setEmail("karim@example.dz");
		user.setWilaya("Alger");
		// optInt returns 0 when the key is missing, so the empty object returned for an
		// unreachable server fails this check.
		assertEquals(1, DashboardFragment.registerUser(user).optInt("success"));

		fillForm("0555123456");
		setText(R.id.spinnerProvince, "Oran");
		register("0555123456");
		deliverSms();
		waitUntil(() -> form.findViewById(R.id.txtResult).getVisibility() == View.VISIBLE);
		// The server's refusal text is shown on the form, which stays on screen and stores
		// nothing.
		assertEquals("Ce numéro de mobile est déjà inscrit", text(R.id.txtResult));
		assertTrue(content() instanceof RegisterFragment);
		assertEquals(0, new DatabaseHandler(activity).getRowCount());
	}

	@Test
	public void theLocalTableKeepsOnlyTheLastUser() throws Exception {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		assertEquals(0, db.getRowCount());
		assertNull(db.getUserDetails());
		// addUser takes an object with uid and a nested user object holding the profile's fields.
		db.addUser(new JSONObject("{uid:1,user:{name:A,email:a,mobile:1,wilaya:Adrar,points:0,created_at:x}}"));
		db.addUser(new JSONObject("{uid:2,user:{name:B,email:b,mobile:2,wilaya:Blida,points:5,created_at:y}}"));
		// The second addUser replaces the first, leaving one row.
		assertEquals(1, db.getRowCount());
		User user = db.getUserDetails();
		assertEquals("B", user.getName());
		assertEquals("2", user.getMobileNo());
		assertEquals("b", user.getEmail());
		assertEquals("Blida", user.getWilaya());
		// Points are read back as a string.
		assertEquals("5", user.getPoints());
	}
}
