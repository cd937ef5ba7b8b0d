/*
 * A modal Yes/No dialog built on a plain Dialog using the shared base dialog layout. init labels
 * the two buttons, adds a black, padded TextView to the content holder for the message, and blocks
 * back-press and outside-touch cancelling. Callers then set the title, message and button
 * listeners. hideCancelButton turns it into a single-OK dialog. show does nothing when the dialog
 * is already up or when its window token is invalid.
 */
package com.bridavo.mobility.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridavo.mobility.R;

public class IQAlertDialog extends Dialog {


    private TextView messageText;


    public IQAlertDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init(context);
    }

    private void init(Context context) {

        // requestWindowFeature must run before setContentView. Called after content is set, the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.basedialog_layout);

        Button btn = (Button) findViewById(R.id.basedialog_ok);
        btn.setText("Yes");

        btn = (Button) findViewById(R.id.basedialog_cancel);
        btn.setText("No");


        // The message view is created during construction, so getMessageText is non-null as soon
        // as the dialog exists.
        setMessageText(new TextView(getContext()));
        getMessageText().setTextColor(getContext().getResources().getColor(R.color.black));
        getMessageText().setPadding(10, 10, 10, 10);
        FrameLayout fl = (FrameLayout) findViewById(R.id.basedialog_contentholder);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.addView(getMessageText(), params);

        // With both disabled, only the buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.basedialog_headertext);
        tv.setText(title);
    }

    /**
     * The OK button is relabelled because "Yes" reads wrongly without a "No" beside it.
     */
    public void hideCancelButton() {
        Button btnOk = (Button) findViewById(R.id.basedialog_ok);
        btnOk.setText("OK");
        Button btn = (Button) findViewById(R.id.basedialog_cancel);
        btn.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        getMessageText().setText(message);
    }


    @Override
    public void cancel() {
        // Dialog.cancel normally notifies the cancel listener before dismissing. Replacing it with
        // dismiss means only dismiss listeners run.
        this.dismiss();
    }

    @Override
    public void show() {
        try {
            // The check skips a second show while visible. The catch covers a host activity whose
            // window is no longer valid.
            if (!isShowing()) {
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            // The hosting window is gone; nothing to show
        }
    }


    public TextView getMessageText() {
        return messageText;
    }


    public void setMessageText(TextView messageText) {
        this.messageText = messageText;
    }

    /**
     * The retry listener is attached to the OK/Yes button.
     */
    public void setRetryListener(View.OnClickListener retryListener) {
        Button btn = (Button) findViewById(R.id.basedialog_ok);
        btn.setOnClickListener(retryListener);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        Button btn = (Button) findViewById(R.id.basedialog_cancel);
        btn.setOnClickListener(cancelListener);
    }
}
