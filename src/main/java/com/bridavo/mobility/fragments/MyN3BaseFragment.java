/*
 * Gives app screens shared helpers that reach the host activity and the top and bottom bar
 * fragments, found by their container ids, plus empty hooks subclasses may override. It implements
 * a no-op click listener so subclasses can register themselves as the listener and handle only the
 * ids they care about.
 */
package com.bridavo.mobility.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridavo.mobility.MainActivity;
import com.bridavo.mobility.MyN3BaseFragmentActivity;
import com.bridavo.mobility.R;
import com.bridavo.mobility.vo.IQVOFactory;

public class MyN3BaseFragment extends IQBasePagerFragment implements View.OnClickListener{
	
	IQVOFactory mIQVOFactory=IQVOFactory.getmInstance();

	protected boolean mIsPaused;
	public static final String TYPE = "type";
	public static final String INVITE_TYPE = "invite_type";
    public static final String DATA = "data";
    
	
    /**
     * Casts the host to MyN3BaseFragmentActivity, so it assumes that host type; it does nothing
     * while the fragment is detached.
     */
    public void showActivityIndicator(final int aMessage) {
		if (getActivity() != null)
			((MyN3BaseFragmentActivity) getActivity()).showActivityIndicator(aMessage);
	}

	public void hideActivityIndicator() {
		if (getActivity() != null)
			((MyN3BaseFragmentActivity) getActivity()).hideActivityIndicator();
	}

	/**
	 * Does nothing when no fragment sits in the bottom bar container.
	 */
	protected void hideBottomBar(final boolean aToHide, final int aMiddleViewId) {
		if (getFragmentManager().findFragmentById(R.id.bottomfragment_tab)!= null) {
			((BottomBarFragment) getFragmentManager().findFragmentById(R.id.bottomfragment_tab)).toggleView(
					aToHide, aMiddleViewId);
		}
	}
	
	protected void hideTopBarMenuNBackBtn(final boolean aMenuToHide, final boolean aBackToHide){
		if (getFragmentManager().findFragmentById(R.id.topfragment_tab)!= null) {
			((TopBarFragment) getFragmentManager().findFragmentById(R.id.topfragment_tab)).hideMenuNBackBtn(
					aMenuToHide,aBackToHide);
		}
	}

	/**
	 * Returns null when the bottom bar container is empty; setBottomBarTab uses the result
	 * directly, so it needs the bar to be present.
	 */
	protected BottomBarFragment getBottomBar() {
		return (BottomBarFragment) getFragmentManager().findFragmentById(
				R.id.bottomfragment_tab);
	}

	protected void setTitleBarText(final String aTitleName) {
		if (getFragmentManager().findFragmentById(R.id.topfragment_tab)!= null) {
			((TopBarFragment) getFragmentManager().findFragmentById(R.id.topfragment_tab)).setTitleName(aTitleName);
		}
	}

	protected void setBottomBarTab(final int id) {
		getBottomBar().mCurrentSelection = id;
	}

	/**
	 * Clears every check first, then checks only the four tab ids. For example, any other id
	 * leaves the whole group unchecked.
	 */
	protected void setSelectedButtonChecked(final int aButtonId) {
		BottomBarFragment aBarFragment = ((BottomBarFragment) getFragmentManager()
				.findFragmentById(R.id.bottomfragment_tab));
		if (aBarFragment != null) {
			RadioGroup radioGrp = aBarFragment.radioGrp;
			radioGrp.clearCheck();
			switch (aButtonId) {
			case R.id.btn_plantrips:
			case R.id.btn_mytrips:
			case R.id.btn_maps:
			case R.id.btn_info:
				((RadioButton) aBarFragment.mView
						.findViewById(aButtonId)).setChecked(true);
				break;
			default:
				break;
			}
		}

	}

	public void logOut() {
	}

	protected void prepareView() {
		super.prepareView();
	}

	protected void addEventListeners() {

	}

	/**
	 * Hiding uses the view's window token, and showing requests SHOW_IMPLICIT; nothing happens
	 * while detached.
	 */
	protected void toggleKeyBoard(EditText aView,boolean aShow) {
		if (getActivity() != null) {
			InputMethodManager mgr = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		
			if (! aShow)
				mgr.hideSoftInputFromWindow(aView.getWindowToken(), 0);
			else
				mgr.showSoftInput(aView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void maintainState() {
		
	}

	@Override
	public void freeMe() {
		super.freeMe();
	}

	public void onClick(View v) {
		
	}
	
	/**
	 * Delegates to the static MainActivity.toggleMenu, so it needs no reference to the host
	 * activity.
	 */
	public void toggleMenuView(){
		MainActivity.toggleMenu();
	}

}
