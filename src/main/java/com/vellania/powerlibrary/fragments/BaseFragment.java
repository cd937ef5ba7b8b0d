package com.vellania.powerlibrary.fragments;

import android.support.v4.app.Fragment;

/**
 * The support Fragment the library's fragments build on.
 */
public class BaseFragment extends Fragment {

}
