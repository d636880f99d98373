/*
 * Fragment base that creates a component in onCreate and injects it before onCreateView runs, so
 * injected fields are ready when the view model is fetched. A null component skips injection.
 */
package com.melrizo.player.view.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

public abstract class DataFragment<B extends ViewDataBinding, VM extends BaseViewModel, Component>
        extends BaseFragment<B, VM> {

    private Component data;

    protected abstract Component createData();
    protected abstract void injectDependencies(Component data);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = createData();
        if (data != null) injectDependencies(data);
    }
}
