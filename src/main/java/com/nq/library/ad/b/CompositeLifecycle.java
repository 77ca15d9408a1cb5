package com.nq.library.ad.b;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期的组合，将回调分发给所有子项
 */
public class CompositeLifecycle implements Lifecycle {
    /**
     * Children are called in insertion order; duplicates are not filtered, so a child added twice
     * receives every callback twice.
     */
    private final List<Lifecycle> children = new ArrayList<Lifecycle>();

    public void addChild(Lifecycle child) {
        children.add(child);
    }

    @Override
    public void onStart2() {
        for (Lifecycle child : children) {
            child.onStart2();
        }
    }

    @Override
    public void onStop3() {
        for (Lifecycle child : children) {
            child.onStop3();
        }
    }

    @Override
    public void onDestroy2() {
        for (Lifecycle child : children) {
            child.onDestroy2();
        }
    }

    @Override
    public void onLowMemory2() {
        for (Lifecycle child : children) {
            child.onLowMemory2();
        }
    }
}
