/*
 * Drives MainActivityWithIAB through a fake billing service and checks the last message the game
 * would receive. Each step runs the main looper so the queued service callback fires before the
 * assertion.
 */
package com.miviro.iab;

import static com.unity3d.player.UnityPlayer.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWithIABTest {
	static MainActivityWithIAB start(IInAppBillingService store) {
		// Registers the fake as the binder that bindService hands to the billing connection, so no
		// real store is contacted.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, store);
		MainActivityWithIAB.init("", "Shop");
		return Robolectric.buildActivity(MainActivityWithIAB.class).setup().get();
	}

	@Test
	public void answersTheGame() {
		IInAppBillingService store = new IInAppBillingService();
		MainActivityWithIAB activity = start(store);
		String json = "{\"orderId\":1}";

		MainActivityWithIAB.pay("coins");
		// Runs the connection callback, which launches the coins buy intent.
		idleMainLooper();
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals("Shop.OnPayFail: Purchase was canceled by user", lastMessage);

		// The fake owns nothing yet, so consumePurchase returns null and the not-owned path
		// answers.
		activity.consumeProduct("coins");
		idleMainLooper();
		assertEquals("Shop.OnPayFail: Product is not owned.\nConsume failed.", lastMessage);

		store.owned.put("coins", json);
		// This is the buy intent queued by the first pay, which carries productId coins. Its JSON
		// is put into owned beforehand so the success message can include it.
		activity.onActivityResult(1, Activity.RESULT_OK, shadowOf(activity).getNextStartedActivityForResult().intent);
		idleMainLooper();
		assertEquals("Shop.OnPaySuccess: " + json, lastMessage);

		// Gems is already owned, so the fake answers 7, and the expected message shows this case
		// ending in success with the stored JSON.
		store.owned.put("gems", "{}");
		MainActivityWithIAB.pay("gems");
		idleMainLooper();
		assertEquals("Shop.OnPaySuccess: {}", lastMessage);

		activity.onBackPressed();
		assertEquals(true, activity.isFinishing());
	}

	@RunWith(RobolectricTestRunner.class)
	public static class UnityExample {
		@Test
		public void run() {
			MainActivityWithIAB activity = start(new IInAppBillingService());
			// The product comes from the system property product, defaulting to coins, so it can
			// be chosen at run time.
			MainActivityWithIAB.pay(System.getProperty("product", "coins"));
			idleMainLooper();
			activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		}
	}
}
