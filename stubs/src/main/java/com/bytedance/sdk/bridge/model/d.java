// Stand-in for the JS bridge library: the context of one bridge call (calling Activity and
// the way to send the answer back to the page).
package com.bytedance.sdk.bridge.model;

import android.app.Activity;

public abstract class d {
    /** The Activity of the calling page, or null. */
    public abstract Activity d();

    /** Sends the answer to the page. */
    public abstract void a(b answer);
}
