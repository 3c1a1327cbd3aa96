// Stand-in for the host SDK's popup queue: shows registered popup windows one at a time, in order;
// each window gets a new id (from 1) and the next is shown when the showing one reports its dismissal.
package com.bytedance.osdk.inner.host_api.popup;

import java.util.ArrayDeque;

public final class PopupManager {
    private static final ArrayDeque<Entry> waiting = new ArrayDeque<>();
    private static int lastId;
    private static int showingId; // 0: nothing showing

    private PopupManager() {
    }

    public interface IPopupWindow {
        void onShow(int id);
    }

    // type does not change the order: windows are shown first come, first served.
    public static void addPopupWindow(int type, IPopupWindow window) {
        Entry entry = new Entry(window);
        synchronized (PopupManager.class) {
            entry.id = ++lastId;
            if (showingId != 0) {
                waiting.add(entry);
                return;
            }
            showingId = entry.id;
        }
        window.onShow(entry.id);
    }

    public static void onPopupWindowDismiss(int id) {
        Entry next;
        synchronized (PopupManager.class) {
            if (id != showingId) {
                return;
            }
            next = waiting.poll();
            showingId = next != null ? next.id : 0;
        }
        if (next != null) {
            next.window.onShow(next.id);
        }
    }

    private static final class Entry {
        final IPopupWindow window;
        int id;

        Entry(IPopupWindow window) {
            this.window = window;
        }
    }
}
