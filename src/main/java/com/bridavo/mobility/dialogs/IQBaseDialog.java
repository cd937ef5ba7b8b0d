/*
 * A dialog-fragment frame with a header, a content holder and a bottom bar of OK and Cancel
 * buttons. onCreateView inflates the shared layout and caches its parts in protected fields that
 * subclasses and setters use. Because of this, the setters that touch views only work after it has
 * run. Both buttons go to onClick, which reports to the listener and then dismisses unless
 * self-dismissal is off. A cancel from back-press or outside touch goes through onCancel instead.
 * onStart dims the screen behind the dialog.
 */
package com.bridavo.mobility.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellania.powerlibrary.listeners.IQDialogListener;
import com.bridavo.mobility.R;

public class IQBaseDialog extends DialogFragment implements View.OnClickListener {
    protected View mView;
    protected Context mContext;
    /**
     * mDialogData is handed unchanged to the listener's onIQDialogOk along with mDialogType.
     */
    protected Object mDialogData;
    protected LinearLayout bottomHolder;
    protected RelativeLayout headerLayout;
    protected TextView headerText;
    protected FrameLayout contentHolder;
    protected Button okBtn, cancelBtn;
    /**
     * The type stays -1 until setIQDialogType is called. It is passed to every listener callback
     * so one listener can tell dialogs apart.
     */
    protected int mDialogType = -1;
    protected IQDialogListener iQDialogListener;
    private int currentButtonStyle;
    private boolean selfDismissable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the framework builds the Dialog in
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /*
		   The window is resized when the soft keyboard is shown, so the
		 buttons at the bottom of the dialog stay reachable.
		*/
        this.getDialog()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view lookups are done once here. okBtn, cancelBtn, headerText and contentHolder stay
        // null until this runs.
        mView = inflater.inflate(R.layout.basedialog_layout, container);
        headerLayout = (RelativeLayout) mView.findViewById(R.id.basedialog_header);
        headerText = (TextView) mView.findViewById(R.id.basedialog_headertext);
        contentHolder = (FrameLayout) mView.findViewById(R.id.basedialog_contentholder);
        bottomHolder = (LinearLayout) mView.findViewById(R.id.basedialog_bottombar);
        okBtn = (Button) mView.findViewById(R.id.basedialog_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = (Button) mView.findViewById(R.id.basedialog_cancel);
        cancelBtn.setOnClickListener(this);
        return mView;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * visibilityStatus takes View.VISIBLE, INVISIBLE or GONE. This method needs onCreateView to
     * have run, or cancelBtn is null.
     */
    public void setCancelBtn(String label, int visibilityStatus) {
        cancelBtn.setText(label);
        cancelBtn.setVisibility(visibilityStatus);
    }

    public void setOkBtn(String label, int visibilityStatus) {
        okBtn.setText(label);
        okBtn.setVisibility(visibilityStatus);
    }


    @Override
    public void onClick(View v) {
        // Any clicked view other than the OK button is treated as a cancel. Subclasses that route
        // other views here get the cancel path.
        if (v.getId() == R.id.basedialog_ok) {
            if (iQDialogListener != null) {
                iQDialogListener.onIQDialogOk(mDialogType, mDialogData);

            }
            // With self-dismissal off, the listener decides when to close the dialog.
            if (isSelfDismissable())
                this.dismiss();
        } else {
            if (iQDialogListener != null) {
                iQDialogListener.onIQDialogCancel(mDialogType, false);
            }
            // A button cancel passes false, while onCancel passes true, so the listener can tell a
            // button press from a back-press or outside touch.
            if (isVisible() && isSelfDismissable())
                this.dismiss();

        }
    }


    public void showResponseOptions(boolean status) {
        // This looks up the same view that bottomHolder already holds. GONE also removes its space
        // from the layout.
        mView.findViewById(R.id.basedialog_bottombar).setVisibility(status ? View.VISIBLE : View.GONE);

    }


    public void addContent(View content) {
        // The content holder is a FrameLayout, so repeated calls stack the new views on top of
        // earlier ones.
        FrameLayout fl = (FrameLayout) mView.findViewById(R.id.basedialog_contentholder);
        fl.addView(content);
    }

    public void addContent(View content, ViewGroup.LayoutParams params) {
        FrameLayout fl = (FrameLayout) mView.findViewById(R.id.basedialog_contentholder);
        fl.addView(content, params);
    }

    public void setHeaderText(String strHead) {
        headerText.setText(strHead);
    }

    public IQDialogListener getiQDialogListener() {
        return iQDialogListener;
    }

    public void setiQDialogListener(IQDialogListener iQDialogListener) {
        this.iQDialogListener = iQDialogListener;
    }

    public void setIQDialogType(int dialogType) {
        mDialogType = dialogType;
    }

    public void setButtonStyleType(int style) {
        currentButtonStyle = style;

    }

    @Override
    public void onCancel(DialogInterface dialog) {

        try {
            // The order is framework handling, back-stack work, then the listener with true. An
            // exception at any step skips the later steps and is only logged.
            super.onCancel(dialog);
            removeFromBackStack();
            if (iQDialogListener != null) {
                iQDialogListener.onIQDialogCancel(mDialogType, true);
            }
        } catch (Exception e) {
            Log.e("IQBaseDialog :", e.getMessage());

        }

    }

    public boolean isSelfDismissable() {
        return selfDismissable;
    }

    public void setSelfDismissable(boolean selfDismissable) {
        this.selfDismissable = selfDismissable;
    }

    protected void removeFromBackStack() {
        // This prepares a transaction that removes the fragment registered under this dialog's tag
        // and adds it to the back stack. getFragmentManager is null once the fragment is detached.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(getTag());
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onStart() {

        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the window setup is
        // skipped.
        if (getDialog() != null) {
            WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
            wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // The dim amount ranges from 0 (no dimming) to 1 (fully black). At 0.7 the content
            // behind shows at 30% brightness.
            wlp.dimAmount = 0.7f;
            getDialog().getWindow().setAttributes(wlp);
        }
    }
}
