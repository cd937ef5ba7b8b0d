/*
 * Hosts one IQBasePagerFragment at a time in R.id.content_frame. pushView replaces the shown
 * fragment, either clearing the back stack for a root screen or adding to it otherwise.
 * onBackPressed lets the shown fragment handle back before the stack is popped.
 */
package com.bridavo.mobility;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bridavo.mobility.fragments.IQBasePagerFragment;

/**
 * Activity that shows IQBasePagerFragments one at a time in its content area, with a back stack.
 */
public class IQFragmentActivity extends android.support.v4.app.FragmentActivity {

	/**
	 * This field is protected, so subclasses can switch it off; screens read it through
	 * isAnimationAllowed.
	 */
	protected boolean mAnimationAllowed = true;

	public boolean isAnimationAllowed() {
		return mAnimationAllowed;
	}

	/**
	 * Shows the fragment in the content area. isRoot clears the back stack first; otherwise the
	 * fragment goes on the back stack.
	 *
	 * @param animationSet an array of enter, exit, pop enter and pop exit anims, or one enter anim
	 */
	public void pushView(IQBasePagerFragment fragment, int animationSet, boolean isRoot) {
		FragmentManager manager = getSupportFragmentManager();
		if (isRoot) {
			// Popping with a null name and INCLUSIVE empties the whole back stack, so pressing
			// back on the new root leaves the activity.
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction transaction = manager.beginTransaction();
		// An array resource holds four anims, read by index, and a missing entry gives 0, which
		// means no animation. Any other resource is used as the enter anim alone, with no exit
		// anim.
		if ("array".equals(getResources().getResourceTypeName(animationSet))) {
			TypedArray anims = getResources().obtainTypedArray(animationSet);
			transaction.setCustomAnimations(anims.getResourceId(0, 0), anims.getResourceId(1, 0),
					anims.getResourceId(2, 0), anims.getResourceId(3, 0));
			anims.recycle();
		} else {
			transaction.setCustomAnimations(animationSet, 0);
		}
		transaction.replace(R.id.content_frame, fragment);
		if (!isRoot) {
			transaction.addToBackStack(null);
		}
		// This commit still runs after the activity's state has been saved, but the change is lost
		// if the activity is later restored from that state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The shown fragment handles back first.
	 */
	@Override
	public void onBackPressed() {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A fragment that returns true has handled back itself; otherwise the activity pops the
		// back stack or closes.
		if (shown instanceof IQBasePagerFragment && ((IQBasePagerFragment) shown).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
