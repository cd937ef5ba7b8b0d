/*
 * Shows an icon-titled list of picture choices and reports the picked index back to the target
 * fragment through its onActivityResult, using the target request code and the activity's launch
 * intent.
 */
package com.bridavo.mobility.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bridavo.mobility.R;

public class SelectPicChoiceFragment extends DialogFragment
{
	/**
	 * Stores num under the "num" argument key so it survives the fragment being recreated.
	 */
	public static SelectPicChoiceFragment newInstance(int num) 
	{
		SelectPicChoiceFragment dialogFragment = new SelectPicChoiceFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.select_your_choice)
		.setIcon(android.R.drawable.ic_menu_gallery)
		.setItems(R.array.picture_choice, new DialogInterface.OnClickListener() 
		{
			// Reports the chosen item to the target fragment as result code 105 (first item) or 106
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// which is the index into R.array.picture_choice; every index other than 0 gives
				// the second code. The caller must set a target fragment before showing this
				// dialog, because getTargetFragment() is used without a null check.
				if (which == 0) 
				{
					getTargetFragment().onActivityResult(
							getTargetRequestCode(),
							105, 
							getActivity().getIntent());

				} else 
				{
					getTargetFragment().onActivityResult(
							getTargetRequestCode(),
							106, 
							getActivity().getIntent());
				}
			}
		}).create();

	}

}
