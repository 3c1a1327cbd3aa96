// Stand-in for the TouchTileImageView library: callbacks from the image view's gestures.
package com.ixigua.touchtileimageview;

public interface l {
    // Pull-down progress: 1 = not pulled, falling toward 0 as the drag grows.
    void a(float alpha);

    // Pull-down released far enough: dismiss.
    void a();

    // Long press.
    void b();

    // Single tap; returns whether it was handled.
    boolean c();
}
