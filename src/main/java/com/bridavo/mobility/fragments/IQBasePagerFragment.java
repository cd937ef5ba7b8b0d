/*
 * Base fragment that keeps its inflated view across creations, forwards navigation to the hosting
 * IQFragmentActivity, and carries forward and backward parameters between screens.
 * createViewIfNecessary reuses mView and records through isViewCached whether it was reused.
 * onActivityCreated runs prepareView, which hands mForwardParam to onForwardParam, and
 * addEventListeners, but only for a freshly inflated view. Toasts raised while paused are queued
 * and shown on the next onResume, which also passes mBackwardParams to onTagFromPreviousState;
 * onDestroy drops the view, params and queue.
 */
package com.bridavo.mobility.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.bridavo.mobility.IQFragmentActivity;

import java.util.ArrayList;

public class IQBasePagerFragment extends Fragment {
    protected View mView;
    protected  boolean mViewCached;
    protected boolean mPaused;

    protected Object mBackwardParams;
    protected Object mForwardParam;

    public Object getmBackwardParams() {
        return mBackwardParams;
    }

    public void setmBackwardParams(Object mBackwardParams) {
        this.mBackwardParams = mBackwardParams;
    }

    public Object getmForwardParam() {
        return mForwardParam;
    }

    public void setmForwardParam(Object mForwardParam) {
        this.mForwardParam = mForwardParam;
    }

    private Context mContext;
    ArrayList<Toast> mPendingToast;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isViewCached() {
        // The flag is refreshed on every call, so mViewCached reflects mView only as of the last
        // time this ran.
        mViewCached = (mView != null);
        return mViewCached;
    }

    /**
     * getActivity must return an IQFragmentActivity, or the cast throws ClassCastException.
     */
    public void pushView(IQBasePagerFragment fragment, int animationSet, boolean isRoot) {
        ((IQFragmentActivity) getActivity()).pushView(fragment, animationSet, isRoot);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void freeMe() {
        mView = null;
        mForwardParam = null;
        mBackwardParams = null;
        if (mPendingToast != null) {
            mPendingToast.clear();
            mPendingToast = null;
        }
    }
    protected void onTagFromPreviousState(Object object) {
    }

    @Override
    public Animation onCreateAnimation(int keyCode, boolean enter, int animCode) {
        Animation animation = null;
        if (!((IQFragmentActivity) getActivity()).isAnimationAllowed()) {
            // zero-length animation when transitions are disabled
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(keyCode, enter, animCode);
        }

        return animation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first creation, createViewIfNecessary found mView null, so the flag is false and
        // setup runs. When a kept view is reused, the flag is true and setup is skipped, because
        // listeners are already attached to that view.
        if (!mViewCached) {
            prepareView();

            addEventListeners();
        }
    }

    protected void prepareView() {
        onForwardParam(mForwardParam);
    }

    protected void addEventListeners() {

    }

    protected void onForwardParam(Object param) {

    }

    protected void showToast(String toastString) {
        Toast vToast = Toast.makeText(getActivity(), toastString, Toast.LENGTH_LONG);
        if (!mPaused) {
            vToast.show();

        } else {
            // Queued toasts are inserted at index 0, so if two arrive while paused, the later one
            // is shown first on resume.
            mPendingToast = mPendingToast == null ? new ArrayList<Toast>() : mPendingToast;
            mPendingToast.add(0, vToast);
        }
    }

    protected void createViewIfNecessary(int layoutId, LayoutInflater inflater) {
        // The view is inflated with no parent. If a reused view is still attached, its parent is
        // emptied so that the view can be returned again from onCreateView.
        mView = (isViewCached()) ? mView : inflater.inflate(layoutId, null);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeAllViews();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(this.getClass().getName(),this.getClass().getName() + " Destroyed");
        freeMe();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPendingToast != null && mPendingToast.size() > 0) {
            for (Toast vToast : mPendingToast) {
                vToast.show();
            }
            mPendingToast.clear();
        }
        mPaused = false;

        // This runs on every resume, including the first, with whatever backward parameter was
        // last set.
        onTagFromPreviousState(mBackwardParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }
}
