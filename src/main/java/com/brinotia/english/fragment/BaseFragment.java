/*
 * Fragment base with no members of its own; the course, resource, setting and study fragments
 * extend it.
 */
package com.brinotia.english.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
