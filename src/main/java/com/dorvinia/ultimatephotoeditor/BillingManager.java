/*
 * Runs the in-app purchase of one premium item and records whether the user owns it in the default
 * shared preferences, under the isAdsDisabled flag. startSetup must be called first. It creates
 * the preferences and the IabHelper, and when setup succeeds it queries owned items;
 * inventoryListener then writes the flag. launchPurchaseFlow starts a purchase on the UI thread,
 * and the host activity must forward its results through handleActivityResult. purchaseListener
 * then sets the flag and sends the Remove_Watermark broadcast for the premium item. Every callback
 * returns early once dispose has cleared billingHelper, so callbacks that arrive after teardown
 * change nothing.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinia.ultimatephotoeditor.util.IabHelper;
import com.dorvinia.ultimatephotoeditor.util.IabResult;
import com.dorvinia.ultimatephotoeditor.util.Inventory;
import com.dorvinia.ultimatephotoeditor.util.Purchase;

public class BillingManager {
	Activity activity;
	/**
	 * Stays null until startSetup runs, and both listeners write through it, so they rely on setup
	 * having happened first.
	 */
	SharedPreferences preferences;

	// The helper object
	IabHelper billingHelper;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10111;

	// Public key used to verify purchase signatures
	String licenseKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Sent with every purchase launch in launchPurchaseFlow.
	 */
	String payload = "ANY_PAYLOAD_STRING"; 

	/**
	 * Only stores the activity; no billing work starts until startSetup is called.
	 */
	public BillingManager(Activity activity){
		this.activity = activity;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("Ultimate Photo Editor", "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (billingHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				// A failed query leaves the stored flag at whatever value it had before.
				return;
			}

			Log.d("Ultimate Photo Editor", "Query inventory was successful.");

			// check for ad removal purchase
			Purchase PremiumPurchase = inventory.getPurchase("com.dorvinia.ultimatephotoeditor.premium");
			// Ownership needs both a purchase record and a passing verifyPurchase, so a purchase
			// that is present but fails verification counts as not owned.
			Boolean isPremiumAd = (PremiumPurchase != null && verifyPurchase(PremiumPurchase));

			Log.e("isAdsDisabled",isPremiumAd+"");

			// save it in preferences
			SharedPreferences.Editor editor = preferences.edit();
			// False is written as well, so a flag set earlier is cleared when the inventory shows
			// no verified premium purchase.
			editor.putBoolean("isAdsDisabled", isPremiumAd);
			editor.commit();

			Log.d("Ultimate Photo Editor", "User has " + (isPremiumAd ? "REMOVED ADS" : "NOT REMOVED ADS"));

			Log.d("Ultimate Photo Editor", "Initial inventory query finished; enabling main UI.");
		}
	};

	// Listener that's called when we finish a purchase flow.
	IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("Ultimate Photo Editor", "Purchase finished: " + result + ", purchase: " + purchase);
			// if we were disposed of in the meantime, quit.
			if (billingHelper == null) return;

			if (result.isFailure()) {
				showError("Error purchasing: " + result);

				Intent broadcastIntent = new Intent("Remove_Watermark");
				activity.sendBroadcast(broadcastIntent);
				return;
			}
			// Verification runs only on results that did not fail, so purchase is not examined
			// when the flow reported an error.
			if (!verifyPurchase(purchase)) {

				showError("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d("Ultimate Photo Editor", "Purchase successful.");

			// Only the premium SKU changes state; a purchase of any other SKU ends here with the
			// flag and the UI untouched.
			if (purchase.getSku().equals("com.dorvinia.ultimatephotoeditor.premium")) {
				// bought the premium upgrade!
				markAdsDisabled();

				//broadcast to remove ad frame from main layout
				Intent broadcastIntent = new Intent("Remove_Watermark");
				activity.sendBroadcast(broadcastIntent);

			}

		}
	};


	/**
	 * Save the state of ad removal to preferences.
	 */
	private void markAdsDisabled() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isAdsDisabled", true);
		editor.commit();
	}

	/**
	 * We're being destroyed. It's important to dispose of the helper here!
	 */
	public void dispose() throws IabHelper.IabAsyncInProgressException {
		Log.d("Ultimate Photo Editor", "Destroying helper.");
		// The null check lets dispose be called more than once, and clearing the field is the
		// signal every pending listener checks before acting.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		} 
	}

	/**
	 * If this runs before startSetup or after dispose, billingHelper is null and the resulting
	 * exception is caught below and only printed.
	 */
	public void launchPurchaseFlow(){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {

					// RC_REQUEST is the code the purchase result comes back with, and
					// handleActivityResult passes it on to the helper.
					billingHelper.launchPurchaseFlow(activity, "com.dorvinia.ultimatephotoeditor.premium", RC_REQUEST,
							purchaseListener, payload);}
				catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


	}
	/**
	 * start billing work
	 */
	public void startSetup() {
		// Preferences are created here, before any listener that writes to them can be registered.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d("Ultimate Photo Editor", "Creating IAB helper.");
		billingHelper = new IabHelper(activity, licenseKey);

		billingHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("Ultimate Photo Editor", "Starting setup.");
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d("Ultimate Photo Editor", "Setup finished.");

				// A failed setup ends quietly: no inventory query runs and the stored flag keeps
				// its earlier value.
				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (billingHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("Ultimate Photo Editor", "Setup successful. Querying inventory.");
				try {
					// If the helper throws IabAsyncInProgressException, the query is skipped and
					// only the stack trace is printed.
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});}



	void showError(String message) {
		Log.e("Ultimate Photo Editor", "**** TrivialDrive Error: " + message);
		showAlert(message);
	}


	/**
	 * Returns true after dispose, so the caller treats the result as consumed. Returns false only
	 * when the helper does not claim the result, which leaves the caller to handle it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		Log.d("Ultimate Photo Editor", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (billingHelper == null) return true;

		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			return false;
		}

		else {  
			Log.d("Ultimate Photo Editor", "onActivityResult handled by IABUtil.");
			return true;}


	}

	boolean verifyPurchase(Purchase p) {
		// The purchase is accepted only when its developer payload checks out.
		return p.verifyDeveloperPayload();
	}

	/**
	 * Building the dialog inside runOnUiThread lets showError be called from any thread.
	 */
	void showAlert(final String message) {
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(activity);
				bld.setMessage(message);
				bld.setNeutralButton("OK", null);
				Log.d("Ultimate Photo Editor", "Showing alert dialog: " + message);
				bld.create().show();}
		});
	} 

}
