package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.di3.MenuIds;
import app.di3.ViewIds;

import com.melrizo.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// uires: layouts are inflated into the hand-written bindings through DataBindingUtil, which finds the app's mapper by name
// (androidx.databinding.DataBinderMapperImpl -> com.melrizo.player.DataBinderMapperImpl)
@RunWith(RobolectricTestRunner.class)
public class MainUiBindingTest {

    private LayoutInflater inflater() {
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void dialogLayoutBindsItsViews() {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater(), MenuIds.dialog_mode, null, false);
        assertTrue(binding instanceof ModeBinding);
        ModeBinding mode = (ModeBinding) binding;
        assertEquals(ViewIds.experimental_radio, mode.experimentalRadio.getId());
        assertSame(mode.modeGroup, mode.experimentalRadio.getParent());
        assertSame(mode.getRoot(), mode.closeButton.getParent());
    }

    @Test
    public void includedLayoutsGetTheirOwnBindings() {
        TroubleshootingBinding bottom = DataBindingUtil.inflate(inflater(), R.layout.troubleshooting_bottom_lay, null, false);
        assertTrue(bottom instanceof TroubleshootingBindingImpl);
        assertNotNull(bottom.info1Layout);
        assertNotNull(bottom.info2Layout);
        assertTrue(bottom.info1Layout instanceof ItemInfoBinding);
        View info2Root = bottom.info2Layout.getRoot();
        assertSame(bottom.getRoot(), info2Root.getParent());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aLayoutWithAnotherTagIsRejected() {
        View view = inflater().inflate(MenuIds.dialog_action, null, false);
        new com.melrizo.player.DataBinderMapperImpl().getDataBinder(null, view, MenuIds.dialog_mode);
    }
}
