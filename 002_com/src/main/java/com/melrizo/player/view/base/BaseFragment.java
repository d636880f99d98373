/*
 * Fragment base that inflates a data-binding layout, attaches the subclass's view model to it and
 * forwards saved state to that model. The activity field is set only when the host is a
 * PermissionActivity. onViewCreated calls beforeViewReady and then onViewReady.
 */
package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<B extends ViewDataBinding, VM extends BaseViewModel>
        extends Fragment
        implements ScreenCallbacks {

    protected B binding;
    protected PermissionActivity activity;

    protected abstract BaseViewModel getViewModel();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host of another type leaves activity null and only logs the cast failure, so
        // subclasses see null there.
        try {
            activity = (PermissionActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewStateRestored(Bundle outState) {
        // The bundle passed here is the restored state, null when there is none, and goes straight
        // to the model.
        super.onViewStateRestored(outState);

        BaseViewModel model = getViewModel();

        if (model != null) {
            model.onRestoreState(outState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // Ties binding observers to the view lifecycle rather than the fragment's, so they stop
        // when the view is destroyed even if the fragment lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        BaseViewModel model = getViewModel();
        // getViewModel is called again in every callback, so it has to return the same model each
        // time for saved state and lifecycle to reach one object.
        if (model != null) model.attach(this);

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BaseViewModel model = getViewModel();
        if (model != null) model.onSaveState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its former host.
        activity = null;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    protected void beforeViewReady() { }

    protected void onViewReady() { }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        beforeViewReady();
        onViewReady();

    }
}
