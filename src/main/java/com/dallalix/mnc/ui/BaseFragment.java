package com.dallalix.mnc.ui;

import android.support.v4.app.Fragment;

/**
 * The common base of the screens MainActivity shows in its content frame.
 */
public class BaseFragment extends Fragment {

}
