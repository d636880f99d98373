package com.melrizo.player.view.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

public abstract class DataFragment<B extends ViewDataBinding, VM extends BaseViewModel, Component>
        extends BaseFragment<B, VM> {

    private Object data;

    protected abstract Object createData();
    protected abstract void onDataReady(Object data);

    @Override
    public void r1(Bundle savedInstanceState) {
        super.r1(savedInstanceState);

        data = createData();
        if (data != null) onDataReady(data);
    }
}
