package com.prideno.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import model.GlobalApplication;
import model.PreferenceStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts the app afresh: the process-wide state that the app keeps in statics is dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Before
	public void freshProcess() throws Exception {
		PreferenceStore.prefs = null;
		Field instance = GlobalApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GlobalApplication.transactions.clear();
		GlobalApplication.recentTransactions.clear();
		GlobalApplication.operatorList.clear();
		GlobalApplication.complaints.clear();
		GlobalApplication.cards.clear();
		// An installed app is signed; Robolectric's package record has no signature.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] {new Signature("0102030405")};
	}
}
