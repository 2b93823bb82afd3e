/*
 * A fixed-capacity stack of weak references. put pushes an object onto the top, and get pops the
 * most recent one. Because only weak references are held, a popped slot can yield null once its
 * object has been garbage-collected.
 */
package com.drabefen.dangjian.view.Friend.others;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class SimpleWeakObjectPool<T> {

    private WeakReference<T>[] objsPool;
    /**
     * curPointer is the index of the top filled slot, and -1 means the stack is empty. size is
     * stored but not read by the shown methods.
     */
    private int curPointer = -1, size;

    public SimpleWeakObjectPool(int poolSize) {
        this.size = poolSize;
        objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, poolSize);
    }

    public SimpleWeakObjectPool() {
        this(5);
    }

    public synchronized T get() {
        if (curPointer == -1 ||
                curPointer > objsPool.length) return null;

        // The slot is consumed even when its referent was collected, so the caller can get null
        // from a non-empty pool.
        T obj = objsPool[curPointer].get();
        objsPool[curPointer] = null;
        --curPointer;
        return obj;
    }

    public synchronized boolean put(T obj) {
        // The pool is full when curPointer equals length minus 1. With the default capacity of 5,
        // five puts fill indexes 0 to 4 and a sixth returns false.
        if (curPointer != -1 &&
                curPointer >= objsPool.length - 1) return false;

        objsPool[++curPointer] = new WeakReference<T>(obj);
        return true;
    }

    public void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            // slots above curPointer are empty
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        curPointer = -1;
    }

    public int size(){
        // Returns the array's capacity, not the number of objects currently pushed.
        return objsPool == null  ? 0 : objsPool.length;
    }

}
