/*
 * Abstract binding for the kiosk player layout, holding its error, loading, navigation, QR and
 * icon views plus a KioskPlayerViewModel slot. Three fields are second names for others: the
 * constructor copies errorLayout into touchView, navLayout into kioskNav and qrLayout into
 * fragmentContainer, so each pair refers to one view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.kioskplayer.KioskNavLayout;
import com.melrizo.player.view.kioskplayer.KioskPlayerViewModel;

public abstract class KioskPlayerBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout errorLayout;
    public final FrameLayout touchView;
    @NonNull
    public final ConstraintLayout errorLayoutInclude;
    @NonNull
    public final ProgressBar loadingMsg;
    @NonNull
    public final KioskNavLayout navLayout;
    public final KioskNavLayout kioskNav;
    @NonNull
    public final FrameLayout qrLayout;
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView navIconView;
    protected KioskPlayerViewModel viewModel;

    /**
     * Takes six views; the three alias fields have no parameter of their own and are set from the
     * views they share.
     */
    protected KioskPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout m_errorLayout
        , ConstraintLayout m_errorLayoutInclude
        , ProgressBar m_loadingMsg
        , KioskNavLayout m_navLayout
        , FrameLayout m_qrLayout
        , ImageView m_navIconView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorLayout = m_errorLayout;
        // Reads the field assigned just above, so this line has to stay after that assignment.
        this.touchView = this.errorLayout;
        this.errorLayoutInclude = m_errorLayoutInclude;
        this.loadingMsg = m_loadingMsg;
        this.navLayout = m_navLayout;
        this.kioskNav = this.navLayout;
        this.qrLayout = m_qrLayout;
        this.fragmentContainer = this.qrLayout;
        this.navIconView = m_navIconView;
    }

    public abstract void setViewModel(@Nullable KioskPlayerViewModel viewModel);
}
