package com.oblalio.holachat.comm;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; the home and profile pagers accept only these.
 */
public class BaseFragment extends Fragment {
}
