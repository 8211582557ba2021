// Stand-in for XUI's com.xuexiang.xui.widget.guidview.GuideCaseQueue: shows its guide views one after the other.
package com.xuexiang.xui.widget.guidview;

import java.util.LinkedList;
import java.util.Queue;

public class GuideCaseQueue {
    private final Queue<GuideCaseView> queue = new LinkedList<>();
    private GuideCaseView current;

    public GuideCaseQueue add(GuideCaseView view) {
        queue.add(view);
        return this;
    }

    /** Shows the first view; each one dismissed brings the next. */
    public void show() {
        if (current != null && current.isShowing()) return;
        current = queue.poll();
        if (current == null) return;
        current.setOnDismiss(this::show);
        current.show();
    }
}
