/*
 * Shows the app's dialogs over a launched MainActivity and drives their buttons and list items. It
 * covers IQAlertDialog's two buttons and its OK-only form, and TweetReportDialog's calls to an
 * IQDialogListener. It also covers the picture-choice dialogs, whose choices come back either as
 * results to a target fragment or as camera and gallery intents started for a result. The checks
 * read the dialogs through Robolectric shadows after idling the main looper.
 */
package com.bridavo.mobility.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.bridavo.mobility.fragments.SelectPicChoiceFragment;
import com.vellania.powerlibrary.listeners.IQDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DialogsTest extends AppTestBase {

	/** Stands where a screen asks SelectPicChoiceFragment for a choice. */
	public static class Target extends Fragment {
		/**
		 * Each result is kept as requestCode:resultCode, in arrival order.
		 */
		final List<String> mResults = new ArrayList<String>();

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			mResults.add(requestCode + ":" + resultCode);
		}
	}

	@Test
	public void alertDialogButtons() {
		launch();
		IQAlertDialog alert = new IQAlertDialog(activity);
		// An array lets the lambdas count clicks, since captured locals must be effectively final.
		final int[] clicks = new int[2];
		alert.setRetryListener(v -> clicks[0]++);
		alert.setCancelListener(v -> clicks[1]++);
		alert.setTitle("Exit");
		alert.setMessage("Leave the app?");
		alert.show();
		idle();
		Button ok = (Button) alert.findViewById(R.id.basedialog_ok);
		Button no = (Button) alert.findViewById(R.id.basedialog_cancel);
		assertEquals("Yes", ok.getText().toString());
		assertEquals("No", no.getText().toString());
		assertEquals("Leave the app?", alert.getMessageText().getText().toString());
		ok.performClick();
		no.performClick();
		assertEquals(1, clicks[0]);
		assertEquals(1, clicks[1]);
		// With the cancel button hidden, the OK button reads OK instead of Yes.
		alert.hideCancelButton();
		assertEquals("OK", ok.getText().toString());
		assertEquals(View.GONE, no.getVisibility());
		alert.cancel();
		assertFalse(alert.isShowing());
	}

	@Test
	public void tweetDialogReportsOkAndCancel() {
		launch();
		final List<String> heard = new ArrayList<String>();
		IQDialogListener listener = new IQDialogListener() {
			public void onIQDialogOk(int dialogId, Object data) {
				heard.add("ok " + dialogId);
			}

			public void onIQDialogCancel(int dialogId, boolean fromBack) {
				heard.add("cancel " + dialogId + " " + fromBack);
			}

			public void onIQDialogSelection(int dialogId, Object data) {
				heard.add("selection " + dialogId);
			}
		};
		// A fresh dialog is made for each button, since a clicked one is removed; the listener
		// records both runs in order.
		for (int button : new int[] {R.id.basedialog_ok, R.id.basedialog_cancel}) {
			TweetReportDialog tweet = new TweetReportDialog();
			tweet.setIQDialogType(7);
			tweet.setiQDialogListener(listener);
			tweet.show(activity.getSupportFragmentManager(), "tweet");
			idle();
			assertEquals("Tweet", ((TextView) tweet.getView().findViewById(R.id.basedialog_headertext)).getText().toString());
			assertTrue(tweet.getView().findViewById(R.id.editTextDialogUserInput) != null);
			// The cancel button starts hidden, so setCancelBtn has to show it before it can be
			// clicked.
			assertEquals(View.GONE, tweet.getView().findViewById(R.id.basedialog_cancel).getVisibility());
			tweet.setCancelBtn("Cancel", View.VISIBLE);
			tweet.getView().findViewById(button).performClick();
			idle();
			assertFalse(tweet.isAdded());
		}
		// OK reports ok, then selection. Cancel from a button reports fromBack false, then
		// selection. Both use the type 7 set above.
		assertEquals("[ok 7, selection 7, cancel 7 false, selection 7]", heard.toString());
	}

	@Test
	public void pictureChoices() {
		launch();
		FragmentManager fm = activity.getSupportFragmentManager();
		Target target = new Target();
		// The target must be in the manager for the choice's result to reach it.
		fm.beginTransaction().add(target, "target").commit();
		idle();
		for (int which = 0; which < 2; which++) {
			SelectPicChoiceFragment choice = SelectPicChoiceFragment.newInstance(1);
			// Request code 123 comes back in each result; the first and the second item give
			// results 105 and 106.
			choice.setTargetFragment(target, 123);
			clickItem(choice, which);
		}
		assertEquals("[123:105, 123:106]", target.mResults.toString());

		// SelectPicChoiceDialogFragment starts the camera or the gallery itself, for a result,
		// instead of answering a target.
		clickItem(new SelectPicChoiceDialogFragment(), 0);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertTrue(camera.intent.getExtras().get(MediaStore.EXTRA_OUTPUT) instanceof Uri);
		assertTrue(new File(((Uri) camera.intent.getExtras().get(MediaStore.EXTRA_OUTPUT)).getPath()).getParentFile().isDirectory());
		// The support FragmentActivity puts the fragment's index in the upper 16 bits of the
		// request code, so only the low 16 bits hold the dialog's own code.
		assertEquals(108, camera.requestCode & 0xffff);
		clickItem(new SelectPicChoiceDialogFragment(), 1);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(109, gallery.requestCode & 0xffff);
	}

	private void clickItem(DialogFragment dialog, int which) {
		dialog.show(activity.getSupportFragmentManager(), "choice");
		idle();
		// The shadow reads the title and clicks an item by position, which calls the dialog's item
		// listener.
		AlertDialog shown = (AlertDialog) dialog.getDialog();
		assertEquals(activity.getString(R.string.select_your_choice), shadowOf(shown).getTitle().toString());
		shadowOf(shown).clickOnItem(which);
		idle();
	}
}
