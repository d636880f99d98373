/*
 * Permission activity that builds its data before super.onCreate. onDataReady and getData
 * therefore work before the view model is attached and before onPrepare and onReady run.
 */
package com.melrizo.player.view.base;

import android.os.Bundle;

public abstract class PermissionDataActivity extends PermissionActivity {

    private Object data;

    public Object getData() {
        return data;
    }

    protected abstract Object createData();
    protected abstract void onDataReady(Object data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        data = createData();
        if (data != null) onDataReady(data);

        super.onCreate(savedInstanceState);
    }
}
