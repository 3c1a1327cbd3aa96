// Stand-in for the TouchTileImageView library: a PagerAdapter whose pager callbacks are forwarded
// to short-named methods that subclasses override.
package com.ixigua.touchtileimageview;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class e extends PagerAdapter {
    public void a(ViewGroup container) {
    }

    public abstract Object a(ViewGroup container, int position);

    public void a(ViewGroup container, int position, Object object) {
    }

    public void b(ViewGroup container, int position, Object object) {
    }

    public void b(ViewGroup container) {
    }

    public abstract boolean a(View view, Object object);

    public Parcelable b() {
        return null;
    }

    public void a(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
        a(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        b(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        b(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public Parcelable saveState() {
        return b();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        a(state, loader);
    }
}
