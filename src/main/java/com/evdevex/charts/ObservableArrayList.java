package com.evdevex.charts;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that reports every change made through it to its one listener.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    /**
     * There is one listener; setting another replaces it, and null stops the reports.
     */
    private OnCollectionChangedListener mListener;

    public void setOnCollectionChangedListener(OnCollectionChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean add(T object) {
        // The listener is called after the change, so it sees the list already changed.
        boolean added = super.add(object);
        if (mListener != null)
            mListener.onAddObject(object);
        return added;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        if (mListener != null)
            mListener.onAddIndex(index, object);
    }

    /**
     * The listener is told the index of the first added item.
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // Taken before the items are added; afterwards size() would point past them.
        int startIndex = size();
        boolean added = super.addAll(collection);
        // An empty collection adds nothing and is not reported.
        if (added && mListener != null)
            mListener.onAddAll(startIndex);
        return added;
    }

    @Override
    public T remove(int index) {
        T oldObject = super.remove(index);
        if (mListener != null)
            mListener.onRemoveIndex(index, oldObject);
        return oldObject;
    }

    /**
     * Removing an item by value is reported once, as the removal of its index, so that listeners
     * keeping values by index stay in step.
     */
    @Override
    public boolean remove(Object object) {
        // Finds the first equal item; an absent object returns false and reports nothing.
        int index = indexOf(object);
        if (index < 0)
            return false;
        super.remove(index);
        if (mListener != null)
            mListener.onRemoveIndex(index, object);
        return true;
    }

    @Override
    public T set(int index, T object) {
        T oldObject = super.set(index, object);
        if (mListener != null)
            mListener.onSetObject(index, object);
        return oldObject;
    }

    @Override
    public void clear() {
        // Reported even when the list was already empty.
        super.clear();
        if (mListener != null)
            mListener.onClearList();
    }

    /**
     * Receives the changes made through an ObservableArrayList.
     */
    public interface OnCollectionChangedListener {
        void onAddObject(Object newObject);

        void onAddIndex(int index, Object newObject);

        void onAddAll(int startIndex);

        /**
         * Not reported by ObservableArrayList, which reports every removal by its index.
         */
        default void onRemoveObject(Object oldObject) {
        }

        void onRemoveIndex(int index, Object oldObject);

        void onSetObject(int index, Object newObject);

        void onClearList();
    }
}
