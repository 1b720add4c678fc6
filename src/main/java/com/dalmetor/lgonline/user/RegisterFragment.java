/*
 * Registers a user after checking the entered mobile number: the number is texted to itself, and
 * the screen waits for an SMS that comes from and contains that number. VerifyMobileNo shows a
 * progress dialog, registers SmsListener, sends the SMS and polls the mobileNoMatches flag that
 * the receiver sets. Its result either shows an error or starts PointsUpdater. PointsUpdater sends
 * the form to the server, saves the returned user through DatabaseHandler and, on success, calls
 * the host's LoginListener.
 */
package com.dalmetor.lgonline.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RegisterFragment extends SherlockFragment {
	private LoginListener listener;

	private ProgressDialog progress;
	private TextView txtResult;
	private EditText inputFullName;
	private EditText inputMobileNo;

	private EditText inputEmail;
	private TextView wilayaSpinner;

	/**
	 * Maximum wait for the SMS, in milliseconds; waitForSms checks every 100 ms, so at most 300
	 * checks.
	 */
	static final int SMS_ROUNDTRIP_TIMEOUT = 30000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	private View findViewById(int id) {
		return getView().findViewById(id);
	}

	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Written by SmsListener on the main thread and read by waitForSms on a background thread,
	 * hence volatile.
	 */
	private volatile boolean mobileNoMatches;
/**
 * Registered in VerifyMobileNo.onPreExecute and unregistered in its doInBackground finally block,
 * so it listens during one check only.
 */
private SmsListener smsListener  = new SmsListener();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputFullName = (EditText) findViewById(R.id.registerName);
		inputMobileNo = (EditText) findViewById(R.id.txtMobileNo);
		txtResult = (TextView) findViewById(R.id.txtResult);
		inputEmail = (EditText) findViewById(R.id.txtEmail);
		wilayaSpinner = (TextView)findViewById(R.id.spinnerProvince);
		wilayaSpinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWilayas();
				
			}
		});
		
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Utils.isNetworkAvailable(getActivity(), true)) {
					// Cleared first so that a match from an earlier attempt cannot pass this one.
					mobileNoMatches = false;
					txtResult.setVisibility(View.INVISIBLE);

					// verify that is user mobile
					(new VerifyMobileNo()).execute((Void) null);
				}
			}

		});

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * Turns the intent's "pdus" extra, an array of byte arrays, into one SmsMessage per PDU; the
	 * extra must be present.
	 */
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		// Retrieve the raw PDUs of the received SMS
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");

		byte[][] pduObjs = new byte[pdus.length][];

		for (int i = 0; i < pdus.length; i++) {
			pduObjs[i] = (byte[]) pdus[i];
		}

		SmsMessage[] msgs = new SmsMessage[pduObjs.length];
		for (int i = 0; i < pduObjs.length; i++) {
			msgs[i] = SmsMessage.createFromPdu(pduObjs[i]);
		}
		return msgs;
	}

	public class SmsListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
				SmsMessage[] msgs = getMessagesFromIntent(intent);
				if( msgs!= null) {
					for(int i=0; i<msgs.length;i++) {
						String str = msgs[i].getOriginatingAddress();
						String str2 = msgs[i].getMessageBody();
						Log.v("Originating Address : Sender :", "" + str);
						Log.v("Message from sender :", "" + str2);

						// the message body carries the mobile number that was sent,
						// and the message comes from that same number
						String enteredNo = inputMobileNo.getText().toString();
						// Both the body and the sender must equal the typed number.
						// PhoneNumberUtils.compare matches numbers loosely, so separators such as
						// spaces or dashes need not break the match.
						boolean result = PhoneNumberUtils.compare(str2, enteredNo)
								&& PhoneNumberUtils.compare(str, enteredNo);
						Log.v("Comparison :", "Yes this true. " + result);
						if( result) {
							// set mobile no matches to true. to break while loop
							mobileNoMatches = true;
							// The first matching message is enough.
							break;
						}
					}//for loop
				}// msgs not null
			}// received sms

		}// onReceive

	}

	private class VerifyMobileNo extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			
			// only act while the verifying dialog is still shown
			if (progress.isShowing()) {
				// Dismissed before branching, so both outcomes leave the dialog closed.
				progress.dismiss();
				if( !mobileNoMatches) {// if there is no messages
					txtResult.setText(R.string.incorrect_mobile);
					txtResult.setVisibility(View.VISIBLE);
				}else {
					// register now
					registerUser();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// show verifying dialog
			progress = ProgressDialog.show(getActivity(), "",
					getString(R.string.checking_mobile_no));
			progress.setIndeterminate(true);
			progress.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// register listener
			getActivity().registerReceiver(smsListener,
					new IntentFilter(
							"android.provider.Telephony.SMS_RECEIVED"));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// send the entered number to itself
				String phoneNumber = inputMobileNo.getText().toString();

				// The body equals the number so that SmsListener can check the arriving text
				// against it.
				String message = inputMobileNo.getText().toString();

					SmsManager sm = SmsManager.getDefault();
					// No sent or delivery intents are given, so only the incoming SMS decides the
					// result.
					sm.sendTextMessage(phoneNumber, null, message, null, null);

				waitForSms();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Unregisters even if sending throws; this is skipped once the fragment has no
				// activity.
				if (getActivity() != null)
					getActivity().unregisterReceiver(smsListener);
			}
			return null;
		}
		/**
		 * Polls in 100 ms steps; with the 30000 ms limit it gives up after 300 steps. Once
		 * mobileNoMatches is true, timeout is set to the limit, so the loop ends after the current
		 * step.
		 */
		private void waitForSms() {
			int timeout =0;
			while(timeout < SMS_ROUNDTRIP_TIMEOUT) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeout += 100;
				if( mobileNoMatches) 
					timeout = SMS_ROUNDTRIP_TIMEOUT;
			}
			
		}
	}

	String getName() {
		return inputFullName.getText().toString();
	}

	String getMobileNo() {
		return inputMobileNo.getText().toString();
	}

	@Override
	public void onAttach(Activity activity) {
		try {

			super.onAttach(activity);
			// The host must implement LoginListener; if it does not, the exception is printed and
			// listener stays null.
			listener = (LoginListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();

		}
	}

	private void registerUser() {
		if (Utils.isNetworkAvailable(getActivity(), true)) {

			new PointsUpdater().execute();
		}
	}
/**
 * Shows the wilaya names sorted, with none preselected, and writes the chosen one into
 * wilayaSpinner.
 */
private void showWilayas() {
	AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
	bld.setTitle(R.string.chooseWilaya);
	List<String> wilayas = Arrays.asList(getResources().getStringArray(
			R.array.wilyas));
	// Arrays.asList is backed by the array, so sortedWilayas and wilayas share this order and
	// which indexes either.
	Collections.sort(wilayas);
	String [] sortedWilayas = wilayas.toArray(new String[wilayas.size()]);
	
	bld.setSingleChoiceItems(sortedWilayas, -1,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(
						DialogInterface dialog,
						int which) {
					wilayaSpinner
							.setText(wilayas.get(which));
					dialog.dismiss();
				}
			});
	Dialog dialog = bld.create();
	dialog.show();
	
	
	
}

/**
 * Builds the registration data from the form, taking the wilaya from the label's text.
 */
private User getUser() {
		User user = new User();
		user.setName(getName());
		user.setMobileNo(getMobileNo());
		user.setEmail(inputEmail.getText().toString());
		user.setWilaya(wilayaSpinner.getText().toString());
		return user;
	}

private class PointsUpdater extends AsyncTask<Void, Void, Boolean> {
	private JSONObject resultObj;
	@Override
	protected void onPostExecute(Boolean result) {
		if(progress.isShowing()) {
			progress.dismiss();
		}
		if( result) {
			listener.onLoggedIn();
		}else {
				// On failure the server's error_msg is shown if present; otherwise the label keeps
				// its current text.
				String errMsg = resultObj.optString("error_msg");
			if( errMsg.length() > 0)
				txtResult.setText(errMsg);
			txtResult.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		resultObj = DashboardFragment.registerUser(getUser());
		Log.e("JSON RESPONSE", resultObj.toString());
		boolean success = false;
		
		// optInt yields 0 when "success" is absent, so only an explicit 1 counts.
		if (resultObj.optInt("success") == 1) {
			// addUser empties the login table first, so only this user remains stored.
			new DatabaseHandler(getActivity()).addUser(resultObj);
			success = true;
		}
		return success;
	}

}



}
