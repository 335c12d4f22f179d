package com.prideno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import model.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Recharges and bill payments, from their forms through the payment chain. */
public class RechargeJobsTest extends AppTestBase {

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Pays in the quick dialog and waits for the result dialog. */
	private static Dialog payQuick(String button) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg1) != null);
		Dialog quick = ShadowDialog.getLatestDialog();
		assertEquals(button, ((Button) quick.findViewById(R.id.promoBtnRecg1)).getText().toString());
		quick.findViewById(R.id.promoBtnRecg1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void prepaidQuickRecharge() throws Exception {
		server.addUser("om@example.com", "Om", "9820000020", "pass123", true, 500);
		loggedIn("om@example.com", "Om", "9820000020", true);
		PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter 10 digit Mobile number", ((EditText) prepaid.findViewById(R.id.txtMobileNumber)).getError().toString());

		set(prepaid, R.id.txtMobileNumber, "9820012345");
		EditText circle = (EditText) prepaid.findViewById(R.id.txtState);
		waitFor(() -> "Mumbai".equals(circle.getText().toString()));
		set(prepaid, R.id.txtOprator, "Vodafone");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		assertEquals("Enter amount", ((EditText) prepaid.findViewById(R.id.txtRechargeAmount)).getError().toString());

		set(prepaid, R.id.txtRechargeAmount, "100");
		prepaid.findViewById(R.id.btnRechargeNow).performClick();
		Dialog result = payQuick("Recharge Now");
		assertEquals("Recharge Successful", text(result, R.id.recharge_result));
		assertEquals(Double.valueOf(400), server.balance("om@example.com"));
		assertEquals("400.00", new PreferenceStore(prepaid).getWallet());
	}

	@Test
	public void prepaidPromoRechargeGetsTheDiscount() throws Exception {
		server.addUser("pia@example.com", "Pia", "9820000021", "pass123", true, 500);
		loggedIn("pia@example.com", "Pia", "9820000021", true);
		PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		set(prepaid, R.id.txtMobileNumber, "9820012346");
		EditText circle = (EditText) prepaid.findViewById(R.id.txtState);
		waitFor(() -> "Mumbai".equals(circle.getText().toString()));
		set(prepaid, R.id.txtOprator, "Vodafone");
		set(prepaid, R.id.txtRechargeAmount, "200");
		prepaid.findViewById(R.id.btnPromoRechargeNow).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.promoBtnRecg) != null);
		Dialog promo = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		waitFor(() -> text(promo, R.id.promoTotalAmountPaid).contains("194"));
		promo.findViewById(R.id.promoBtnRecg).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rechareged_body) != null);
		assertEquals(Double.valueOf(306), server.balance("pia@example.com"));
	}
}
