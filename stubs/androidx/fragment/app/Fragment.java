// Stand-in for androidx.fragment.app.Fragment: a piece of a FragmentActivity's screen whose
// lifecycle callbacks are driven by its FragmentManager (host activity lifecycle + transactions).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int ATTACHED = 1;
    static final int CREATED = 2;
    static final int ACTIVITY_CREATED = 3;
    static final int STARTED = 4;
    static final int RESUMED = 5;

    int mState = INITIALIZING;
    Bundle mArguments;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Fragment mParentFragment;
    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mDetached;
    View mView;
    ViewGroup mContainer;
    boolean mEnterTransitionPostponed;

    /**
     * Only the empty constructor exists in this stub, unlike the library, whose layout-id
     * constructor makes onCreateView inflate that layout.
     */
    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    /**
     * Private in this stub, while the library's requireContext is public.
     */
    private Context requireContext() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return mView;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.moveAllTo(Math.min(mState, RESUMED));
        }
        return mChildFragmentManager;
    }

    /** Transitions are not animated here; the request is only recorded. */
    public void postponeEnterTransition() {
        mEnterTransitionPostponed = true;
    }

    /**
     * No onAttach(Context) overload exists in this stub, unlike the library, where it is the main
     * attach callback and calls this one.
     */
    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " tag=" + mTag : "") + "}";
    }
}
