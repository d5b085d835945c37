/*
 * Checks CommonEdit. The "info" extra fills the text box. The OK button is hidden while the box is
 * empty and shown again once it has text. Pressing OK finishes the screen with result code 5 and
 * the edited text in an "info" extra.
 */
package com.bravara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class CommonEditTest {

	/** Edits the info extra; OK shows only while there is text, and returns it with code 5. */
	@Test
	public void editsTheInfoAndReturnsItWithCode5() {
		Intent in = new Intent().putExtra("info", "原因");
		CommonEdit edit = Robolectric.buildActivity(CommonEdit.class, in).setup().get();
		EditText text = (EditText) edit.findViewById(R.id.commonedit_reason);
		View ok = edit.findViewById(R.id.commonedit_ok);
		assertEquals("原因", text.getText().toString());
		assertEquals(View.VISIBLE, ok.getVisibility());
		// Clearing the text must hide the button at once, so visibility has to follow each change
		// to the text, not only the starting value.
		text.setText("");
		assertEquals(View.GONE, ok.getVisibility());
		text.setText("新的原因");
		assertEquals(View.VISIBLE, ok.getVisibility());

		ok.performClick();
		ShadowActivity shadow = shadowOf(edit);
		assertTrue(edit.isFinishing());
		assertEquals(5, shadow.getResultCode());
		assertEquals("新的原因", shadow.getResultIntent().getStringExtra("info"));
	}
}
