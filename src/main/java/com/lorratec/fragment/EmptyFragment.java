package com.lorratec.fragment;

import android.support.v4.app.Fragment;

/**
 * A page without content: holds the place of MainActivity's centre button and of a pager page.
 */
public class EmptyFragment extends Fragment {
}
