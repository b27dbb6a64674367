package com.QualaTix;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.QualaTix.libs.HelpClass.HorizontalListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

	private static HorizontalListView profiles(MainActivity main) {
		return (HorizontalListView) main.findViewById(R.id.profile_view);
	}

	private static String name(HorizontalListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.textProfileName)).getText().toString();
	}

	@Test
	public void firstStartCopiesAndSelectsTheBase() {
		MainActivity main = startMain();
		assertTrue(base("Select_base.db").exists());
		assertEquals("Select_base.db", context().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("base_select_name", null));
		assertEquals(0, profiles(main).getAdapter().getCount());

		startMain();
		assertTrue(base("Select_base.db").exists());
		assertTrue(!base("base.db").exists());
	}
}
