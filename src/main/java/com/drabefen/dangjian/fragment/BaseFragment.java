package com.drabefen.dangjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The view is whatever loadLayout returns; the subclasses run
 * initViews/initValues/initListeners themselves, either inside loadLayout or after
 * super.onCreateView.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadLayout(inflater, container);
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
