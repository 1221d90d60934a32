/*
 * Runs one Play billing request per call by binding to the store's billing service and reporting
 * the outcome to a listener. startServiceConnection first drops any earlier binding, then waits
 * for the connection. Once connected it either consumes the product at once, or fetches a buy
 * intent and launches it for a result under requestCode. The hosting activity must pass that
 * result to onActivityResult, which maps it onto the listener. The only shared state is
 * connection, which dispose unbinds.
 */
package com.miviro.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

public class InAppBilling {
	public interface InAppBillingListener {
		void inAppBillingBuySuccsess(String productId);
		void inAppBillingItemAlreadyOwned(String productId);
		void inAppBillingCanceled();
		void inAppBillingConsumeSuccsess(String product, String json);
		void inAppBillingItemNotOwned();
		void inAppBillingFailure(String error);
	}

	private final Activity activity;
	private final InAppBillingListener listener;
	private final int requestCode;
	private ServiceConnection connection;

	public InAppBilling(Activity activity, InAppBillingListener listener, String publicKey, int requestCode) {
		this.activity = activity;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	public void startServiceConnection(String itemType, String productId, boolean consume) {
		// Unbinding first keeps at most one binding alive. Without it, the earlier connection
		// would be overwritten and could no longer be unbound.
		dispose();
		activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = (IInAppBillingService) binder;
				if (consume) {
					// A null answer means nothing was consumed, so it is reported as not owned
					// rather than as a failure.
					String json = service.consumePurchase(3, activity.getPackageName(), productId);
					if (json == null)
						listener.inAppBillingItemNotOwned();
					else
						listener.inAppBillingConsumeSuccsess(productId, json);
					return;
				}
				Bundle buy = service.getBuyIntent(3, activity.getPackageName(), productId, itemType, "");
				// Only code 7 is treated as already owned. Any other code, errors included, goes
				// on to launch BUY_INTENT.
				if (buy.getInt("RESPONSE_CODE") == 7)
					listener.inAppBillingItemAlreadyOwned(productId);
				else
					activity.startActivityForResult(buy.getParcelable("BUY_INTENT"), requestCode);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Activity.BIND_AUTO_CREATE);
	}

	public void onActivityResult(int resultCode, Intent data) {
		// Null data reads as response 0. Because the cancel check comes first, a canceled result
		// is reported as canceled whatever code it carries.
		int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode != Activity.RESULT_OK)
			listener.inAppBillingCanceled();
		else if (response != 0)
			listener.inAppBillingFailure("Response code " + response);
		else
			listener.inAppBillingBuySuccsess(data.getStringExtra("productId"));
	}

	public void dispose() {
		if (connection != null) {
			activity.unbindService(connection);
			// Clearing the field makes a second dispose do nothing instead of unbinding twice.
			connection = null;
		}
	}
}
