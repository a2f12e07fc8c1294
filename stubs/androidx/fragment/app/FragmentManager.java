// Stand-in for androidx.fragment.app.FragmentManager: keeps a host's fragments, runs committed
// transactions and moves every fragment through its lifecycle to the host's current state.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * No back stack and no saved state are kept, and there is no check that the host has saved its
 * state; in the library, commit after the host saved its state throws IllegalStateException.
 */
public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    private final List<Fragment> mActive = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurState = Fragment.INITIALIZING;
    private boolean mExecuting;
    private boolean mExecPosted;
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            mExecPosted = false;
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag.equals(mActive.get(i).mTag)) {
                return mActive.get(i);
            }
        }
        return null;
    }

    /**
     * When called while a transaction is running, this returns false and leaves the queue as it
     * is; the library throws IllegalStateException because it is already executing transactions.
     */
    public boolean executePendingTransactions() {
        if (mExecuting) {
            return false;
        }
        boolean didSomething = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            run(t);
            didSomething = true;
        }
        return didSomething;
    }

    void enqueue(FragmentTransaction t) {
        mPending.add(t);
        if (!mExecPosted) {
            mExecPosted = true;
            mHandler.post(mExecCommit);
        }
    }

    /**
     * While another transaction runs, this one is queued to run later; the library's commitNow
     * throws in that case instead.
     */
    void executeNow(FragmentTransaction t) {
        if (mExecuting) {
            enqueue(t);
            return;
        }
        run(t);
        executePendingTransactions();
    }

    private void run(FragmentTransaction t) {
        mExecuting = true;
        try {
            List<Fragment> touched = new ArrayList<>();
            for (FragmentTransaction.Op op : t.mOps) {
                Fragment f = op.fragment;
                switch (op.cmd) {
                    case FragmentTransaction.OP_REPLACE:
                        for (int i = mActive.size() - 1; i >= 0; i--) {
                            Fragment old = mActive.get(i);
                            if (old != f && old.mAdded && old.mContainerId == op.containerId) {
                                mActive.remove(i);
                                old.mAdded = false;
                                touched.add(old);
                            }
                        }
                        // fall through: the new fragment is added
                    case FragmentTransaction.OP_ADD:
                        if (f.mFragmentManager != null && f.mFragmentManager != this) {
                            throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
                        }
                        if (mActive.contains(f) && f.mAdded) {
                            throw new IllegalStateException("Fragment already added: " + f);
                        }
                        f.mFragmentManager = this;
                        f.mContainerId = op.containerId;
                        if (op.tag != null) {
                            f.mTag = op.tag;
                        }
                        f.mAdded = true;
                        f.mDetached = false;
                        if (!mActive.contains(f)) {
                            mActive.add(f);
                        }
                        touched.add(f);
                        break;
                    case FragmentTransaction.OP_DETACH:
                        f.mDetached = true;
                        f.mAdded = false;
                        touched.add(f);
                        break;
                    case FragmentTransaction.OP_ATTACH:
                        f.mDetached = false;
                        f.mAdded = true;
                        touched.add(f);
                        break;
                }
            }
            for (Fragment f : touched) {
                moveToState(f, expectedState(f));
            }
        } finally {
            mExecuting = false;
        }
    }

    private int expectedState(Fragment f) {
        if (!mActive.contains(f)) {
            return Fragment.INITIALIZING;
        }
        if (f.mDetached) {
            return Math.min(mCurState, Fragment.CREATED);
        }
        return mCurState;
    }

    // ---- host state ----

    void dispatchCreate() {
        moveAllTo(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchResume() {
        moveAllTo(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchStop() {
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroyView() {
        moveAllTo(Fragment.CREATED);
    }

    void dispatchDestroy() {
        mHandler.removeCallbacks(mExecCommit);
        mExecPosted = false;
        mPending.clear();
        moveAllTo(Fragment.INITIALIZING);
    }

    void moveAllTo(int state) {
        boolean up = state > mCurState;
        mCurState = state;
        if (up && !mExecuting) {
            executePendingTransactions();
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            moveToState(f, expectedState(f));
        }
    }

    private ViewGroup findContainer(int id) {
        View found;
        if (mParent != null) {
            found = mParent.mView != null ? mParent.mView.findViewById(id) : null;
        } else {
            found = mHost.findViewById(id);
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    private void moveToState(Fragment f, int newState) {
        if (f.mState < newState) {
            if (f.mState < Fragment.ATTACHED) {
                f.mHost = mHost;
                f.mParentFragment = mParent;
                f.mFragmentManager = this;
                f.mState = Fragment.ATTACHED;
                f.onAttach(mHost);
            }
            if (f.mState < Fragment.CREATED && newState >= Fragment.CREATED) {
                f.mState = Fragment.CREATED;
                // onCreate, onCreateView, onViewCreated and onActivityCreated always get null
                // here; the library passes the saved bundle when it restores a fragment.
                f.onCreate(null);
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchCreate();
                }
            }
            if (f.mState < Fragment.ACTIVITY_CREATED && newState >= Fragment.ACTIVITY_CREATED) {
                ViewGroup container = null;
                if (f.mContainerId != 0) {
                    container = findContainer(f.mContainerId);
                    if (container == null) {
                        throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                                + " for fragment " + f);
                    }
                }
                f.mContainer = container;
                View view = f.onCreateView(LayoutInflater.from(mHost), container, null);
                f.mView = view;
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (container != null && parent != container) {
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        container.addView(view);
                    }
                    f.onViewCreated(view, null);
                }
                f.mState = Fragment.ACTIVITY_CREATED;
                f.onActivityCreated(null);
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchActivityCreated();
                }
            }
            if (f.mState < Fragment.STARTED && newState >= Fragment.STARTED) {
                f.mState = Fragment.STARTED;
                f.onStart();
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchStart();
                }
            }
            if (f.mState < Fragment.RESUMED && newState >= Fragment.RESUMED) {
                f.mState = Fragment.RESUMED;
                f.onResume();
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchResume();
                }
            }
        } else if (f.mState > newState) {
            if (f.mState > Fragment.STARTED && newState <= Fragment.STARTED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchPause();
                }
                f.mState = Fragment.STARTED;
                f.onPause();
            }
            if (f.mState > Fragment.ACTIVITY_CREATED && newState <= Fragment.ACTIVITY_CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchStop();
                }
                f.mState = Fragment.ACTIVITY_CREATED;
                f.onStop();
            }
            if (f.mState > Fragment.CREATED && newState <= Fragment.CREATED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchDestroyView();
                }
                f.mState = Fragment.CREATED;
                f.onDestroyView();
                if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
            }
            if (f.mState > Fragment.ATTACHED && newState <= Fragment.ATTACHED) {
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchDestroy();
                }
                f.mState = Fragment.ATTACHED;
                f.onDestroy();
            }
            if (f.mState > Fragment.INITIALIZING && newState <= Fragment.INITIALIZING) {
                f.mState = Fragment.INITIALIZING;
                f.onDetach();
                f.mHost = null;
                f.mParentFragment = null;
                f.mChildFragmentManager = null;
                if (!mActive.contains(f)) {
                    f.mFragmentManager = null;
                }
            }
        }
    }
}
