package com.miviro.iab;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivityWithIAB extends UnityPlayerNativeActivity implements InAppBilling.InAppBillingListener {
	// Request code to get InAppBilling response
	private static final int PURCHASE_REQUEST_CODE = 1;

	/**
	 * These are Unity method names called on the u3dListener GameObject and must match it.
	 */
	static final String initSuccessCB = "OnInitSuccess";
	static final String loginSuccessCB = "OnLoginSuccess";
	static final String loginFailCB = "OnLoginFail";
	static final String paySuccessCB = "OnPaySuccess";
	static final String payFailCB = "OnPayFail";

	public static MainActivityWithIAB self = null;

	// Set you application public key
	private static String applicationPublicKey = "";
	// Unity GameObject that receives the callbacks
	private static String u3dListener = "";

	// InAppBilling object
	private InAppBilling inAppBilling;

	/**
	 * The key is read only when InAppBilling is first created, so calling this later does not
	 * change it; the listener is read on every callback.
	 */
	public static void init(String appKey, String u3dGmObj) {
		applicationPublicKey = appKey;
		u3dListener = u3dGmObj;
	}

	public static void pay(String productId) {
		self.buyProduct(productId);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static pay can reach this instance.
		self = this;
		// Call UnityPlayerNativeActivity.onCreate()
		super.onCreate(savedInstanceState);
	}

	/**
	 * One InAppBilling is created lazily and reused for later calls.
	 */
	public void buyProduct(String productId) {
		// new inAppBilling
		if (inAppBilling == null)
			inAppBilling = new InAppBilling(this, this, applicationPublicKey,
					PURCHASE_REQUEST_CODE);

		// initialize inAppBilling
		// false means "Buy" and
		// true means "Consume"
		inAppBilling.startServiceConnection("inapp", productId, false);

	}

	public void consumeProduct(String productId) {
		// new inAppBilling
		if (inAppBilling == null)
			inAppBilling = new InAppBilling(this, this, applicationPublicKey,
					PURCHASE_REQUEST_CODE);

		// initialize inAppBilling
		// false means "Buy" and
		// true means "Consume"
		inAppBilling.startServiceConnection("inapp", productId, true);

	}

	// Buy success callback
	public void inAppBillingBuySuccsess(String productId) {
		// Call Consume here!
		// productId is needed to consume
		consumeProduct(productId);
	}

	// Item already owned callback
	public void inAppBillingItemAlreadyOwned(String productId) {
		// Call Consume here!
		// productId is needed to consume
		consumeProduct(productId);
	}

	// Cancel callback
	public void inAppBillingCanceled() {
		UnityPlayer.UnitySendMessage(u3dListener, payFailCB,
				"Purchase was canceled by user");
	}

	// Consume success callback
	public void inAppBillingConsumeSuccsess(String product, String json) {
		// Success reaches Unity only after a consume, since buy and already-owned both lead to
		// consumeProduct; the consume json is passed on unchanged.
		UnityPlayer.UnitySendMessage(u3dListener, paySuccessCB, json);
	}

	// Item not owned callback
	public void inAppBillingItemNotOwned() {
		UnityPlayer.UnitySendMessage(u3dListener, payFailCB,
				"Product is not owned.\nConsume failed.");
	}

	// Failure callback
	public void inAppBillingFailure(String error) {
		UnityPlayer.UnitySendMessage(u3dListener, payFailCB,
				"Purchase or consume process failed.\n" + error);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with PURCHASE_REQUEST_CODE go to InAppBilling, and only once it exists; all
		// other results go to the Unity activity.
		if (inAppBilling != null && requestCode == PURCHASE_REQUEST_CODE) {
			// Purchase or consume process return
			inAppBilling.onActivityResult(resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// Dispose InAppBilling
		if (inAppBilling != null) {
			inAppBilling.dispose();
		}

		finish();
	}

	@Override
	public void onDestroy() {
		if (inAppBilling != null) {
			inAppBilling.dispose();
		}
		super.onDestroy();
	}
}
