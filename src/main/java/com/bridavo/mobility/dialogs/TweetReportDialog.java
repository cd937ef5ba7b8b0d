/*
 * Extends the base dialog with a "Tweet" header and a content layout holding a text field, an
 * image thumbnail and an upload button. okLabel, cancelLabel and showCancelBtn are read only while
 * the view is created. An empty label keeps the layout's text, and showCancelBtn defaults to
 * false, which hides Cancel. A click runs the base handling, reports the clicked view's tag
 * through onIQDialogSelection, then pops the back stack and dismisses.
 */
package com.bridavo.mobility.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridavo.mobility.R;

public class TweetReportDialog extends IQBaseDialog {

    private View layoutView;
    private String okLabel = "", cancelLabel = "";
    private boolean showCancelBtn;
    private String message;
    private EditText tweetEditText;
    private ImageView tweetImg;
    private Button uploadBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        headerText.setText("Tweet");
        // With a non-null root, inflate attaches the layout to contentHolder and returns that
        // holder. The findViewById calls below therefore search the holder.
        layoutView = inflater.inflate(R.layout.alertdialogedittxt_layout, contentHolder);

        if (!okLabel.equals("")) {
            okBtn.setText(okLabel);
        }
        // cancelLabel is applied only when the Cancel button is shown.
        if (!showCancelBtn) {
            cancelBtn.setVisibility(View.GONE);
        } else if (!cancelLabel.equals("")) {
            cancelBtn.setText(cancelLabel);
        }
        tweetEditText =(EditText) layoutView.findViewById(R.id.editTextDialogUserInput);
        tweetImg = (ImageView) layoutView.findViewById(R.id.image_thumbnail);
        uploadBtn = (Button)  layoutView.findViewById(R.id.uploadpic_button);
        // This returns the base frame, not the inflated content, so the header and buttons are
        // kept.
        return mView;
    }


    @Override
    public void onClick(View v) {
        // The base handler has already sent onIQDialogOk or onIQDialogCancel and may have
        // dismissed. The listener then also receives a selection callback for the same click.
        super.onClick(v);
        if (iQDialogListener != null) {
            iQDialogListener.onIQDialogSelection(mDialogType, v.getTag());
        }
       // Both back-stack steps and dismiss run on every click, whatever the self-dismiss setting.
       getFragmentManager().popBackStack();
        removeFromBackStack();
        dismiss();

    }


}
