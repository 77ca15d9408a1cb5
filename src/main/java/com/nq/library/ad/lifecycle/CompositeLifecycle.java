/*
 * Fans each lifecycle callback out to every child in the order the children were added. Children
 * are only ever added, never removed.
 */
package com.nq.library.ad.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期的组合，将回调分发给所有子项
 */
public class CompositeLifecycle implements Lifecycle {
    private final List<Lifecycle> children = new ArrayList<Lifecycle>();

    public void addChild(Lifecycle child) {
        children.add(child);
    }

    @Override
    public void onStart() {
        for (Lifecycle child : children) {
            child.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Lifecycle child : children) {
            child.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Lifecycle child : children) {
            child.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        for (Lifecycle child : children) {
            child.onLowMemory();
        }
    }
}
