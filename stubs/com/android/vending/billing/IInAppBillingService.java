// Stand-in for the store's billing service: nothing is paid; only a test puts purchases into owned.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import java.util.HashMap;

public class IInAppBillingService extends Binder {
	public final HashMap<String, String> owned = new HashMap<>();

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 0);
		bundle.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku));
		return bundle;
	}

	public String consumePurchase(int apiVersion, String packageName, String sku) {
		// Real service returns an int code; here, owned JSON or null.
		return owned.remove(sku);
	}
}
