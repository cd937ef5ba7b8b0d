/*
 * Wraps the platform MediaController so that calls to hide() do nothing and the controls stay on
 * screen until dismiss() is called.
 */
package com.vellania.powerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * Class extending MediaController class
 */
public class IQMediaController extends MediaController {

   public IQMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IQMediaController(Context context) {
        super(context);
    }

    public IQMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

   
    // keeps the controller visible; use dismiss() to hide it
    @Override
    public void hide(){
    }

    /**
     * Reaches the superclass hide directly, skipping the empty override.
     */
    public void dismiss(){
        super.hide();
    }        
 }
