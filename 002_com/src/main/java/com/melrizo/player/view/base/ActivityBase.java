/*
 * Creates a view model from the class a subclass names and passes it to the inherited binding
 * through reflection. It then lets the model observe this activity's lifecycle and forwards
 * saved-state save and restore to it. All of this runs only after super.onCreate returns.
 */
package com.melrizo.player.view.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ActivityBase extends BaseActivity {

    protected ActivityViewModel viewModel;

    /**
     * Get ViewModel Class
     *
     * @return Return class type of ViewModel
     */
    public abstract Class getViewModelClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders keeps one instance per activity scope, so a recreated activity gets
        // the same view model back. The cast fails if the class is not an ActivityViewModel.
        if (getViewModelClass() != null) viewModel = (ActivityViewModel) ViewModelProviders.of(this).get(getViewModelClass());

        if (viewModel != null) {
            // Hand the view model to the first single-argument void setter of the binding that accepts it.
            Method[] methods = super.binding.getClass().getDeclaredMethods();

            if (methods.length > 0) {
                for (Method m : methods) {
                    // Only void methods with exactly one parameter that the view model is an
                    // instance of qualify. The JVM does not fix the order of declared methods, so
                    // when several setters accept the model, the one chosen may vary.
                    if (m.getReturnType().equals(void.class)) {
                        Class<?>[] paramTypes = m.getParameterTypes();
                        if (paramTypes.length == 1) {
                            Class<?> arg = paramTypes[0];
                            try {
                                if (arg.isInstance(viewModel)) {
                                    m.setAccessible(true);
                                    m.invoke(super.binding, new Object[]{viewModel});
                                    break;
                                }
                            } catch (InvocationTargetException | IllegalAccessException e) {
                                // A failing setter is only logged, and the loop moves on to the
                                // next candidate.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Registers the view model as a lifecycle observer of this activity, after the binding
            // has received it.
            viewModel.bind(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The view model restores its state before the superclass restores view state.
        if (viewModel != null) viewModel.onRestoreState(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Runs after super, so the view model writes into the same outState the framework has
        // already filled.
        if (viewModel != null) viewModel.onSaveState(outState);
    }
}
