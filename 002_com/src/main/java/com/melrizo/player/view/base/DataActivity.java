/*
 * Activity base that builds a data object after the view model setup in super.onCreate and passes
 * it to onDataReady unless it is null.
 */
package com.melrizo.player.view.base;

import android.os.Bundle;

public abstract class DataActivity extends ActivityBase {

    private Object data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = createData();
        if (data != null) onDataReady(data);
    }

    protected abstract Object createData();
    protected abstract void onDataReady(Object data);
}
