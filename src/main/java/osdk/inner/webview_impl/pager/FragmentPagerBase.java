package osdk.inner.webview_impl.pager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixigua.touchtileimageview.e;

/**
 * Keeps one fragment per item, found again by a tag built from container id and item id. All page
 * changes in one update share a single transaction.
 */
public abstract class FragmentPagerBase extends e {
    public final FragmentManager fragmentManager;
    public FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;

    public FragmentPagerBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * For example, viewId 7 and id 3 give "android:switcher:7:3". The format must stay stable so
     * fragments restored by the manager are found again.
     */
    public static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    // Start of an update: the container needs an id to build the fragment tags
    public void a(ViewGroup container) {
        // Without a real id the fragment tags could not tell containers apart.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public abstract Fragment getItem(int position);

    // Creates the page: re-attaches a fragment already tagged for this item or adds a new one
    public Object a(ViewGroup container, int position) {
        // Opened lazily and reused by later calls until b(ViewGroup) commits it.
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        long itemId = this.getItemId(position);
        String tag = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            this.currentTransaction.attach(fragment);
        } else {
            fragment = this.getItem(position);

            this.currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
        }

        // New pages start hidden, so only the page made primary by b(...) has a visible menu and
        // hint.
        if (fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    // Destroys the page by detaching its fragment
    public void a(ViewGroup container, int position, Object object) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }

        // Detach keeps the fragment in the manager, so a(container, position) can find it by tag
        // and re-attach it.
        this.currentTransaction.detach((Fragment) object);
    }

    // Marks the given fragment as the primary (visible) page
    public void b(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentPrimaryItem = fragment;
        }

    }

    // End of an update: commits the pending transaction
    public void b(ViewGroup container) {
        if (this.currentTransaction != null) {
            // Commits synchronously and is allowed after state saving. The reset makes the next
            // update begin a fresh transaction.
            this.currentTransaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }

    }

    // Whether the view belongs to the given fragment
    public boolean a(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    // No state is saved
    public Parcelable b() {
        return null;
    }

    // Nothing to restore
    public void a(Parcelable state, ClassLoader loader) {
    }

    /**
     * Item ids feed the fragment tags, so an override must keep each item's id stable.
     */
    public long getItemId(int position) {
        return (long) position;
    }
}
