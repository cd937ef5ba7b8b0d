package com.vellania.powerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Class extending EditText class
 */
public class IQEditText extends EditText {

	public IQEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IQEditText (Context context) {
		super(context);
	}

	public IQEditText (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the up event of Back notifies, with the text at that moment.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mOnImeBack != null) {
                mOnImeBack.onImeBack(this, getText().toString());
            }
        }
        // Returns the result of dispatchKeyEvent rather than super.onKeyPreIme. A key the view
        // consumes here is not passed on to the IME.
        return super.dispatchKeyEvent(event);
    }
    
    /** 
     * Set listener notified when the back key is released while the IME is shown. 
     * @param listener 
     */  
    public void setOnEditTextImeBackListener(IQEditTextImeBackListener listener) {  
        mOnImeBack = listener;  
    }  
  
    private IQEditTextImeBackListener mOnImeBack;  
  
    /** 
     * back key event in edittext 
     */  
    public static interface IQEditTextImeBackListener {  
        /** 
         * callback when back key is released 
         * @param ctrl 
         * @param text 
         */  
        public void onImeBack(IQEditText ctrl, String text);  
    }

}
