/*
 * Hosts one kiosk player. onCreate builds a KioskPlayerViewModel from the injected dependencies
 * and the serialized KioskPlayer argument, and onViewReady observes its content and loadFailed
 * LiveData. Each content item goes into the fragment container as a child DisplayFragment or
 * WebPageFragment. Navigation acts on the current WebView history for web players, or through the
 * activity's kioskHelper for app content. Touches and navigation call deferClose on the parent
 * KioskSessionFragment, while shown content calls scheduleClose on it.
 */
package com.melrizo.player.view.kioskplayer;
import res.LayoutIds;


import app.kiosk.KioskPlayerListener;
import app.kiosk.KioskPlayerViewModelFactory;
import app.kiosk.KioskSessionFragment;
import app.kiosk.WebPageFragment;

import app.ui.binding.KioskPlayerBinding;

import app.repository.BedSink;

import app.fragment.FragmentHelper;

import app.cache.PageCache;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.data.local.room.CacheDatabase;
import com.melrizo.player.view.base.BaseActivity;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.base.DataFragment;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

public class KioskPlayerFragment extends DataFragment<KioskPlayerBinding, KioskPlayerViewModel, KioskPlayerListener>
        implements KioskNavLayout.NavListener, KioskNavLayout.HomeListener {
    private static final String KIOSK_PLAYER_KEY = "KIOSK_PLAYER_KEY";

    public KioskSession session;

    /**
     * These fields are filled by KioskPlayerFragmentInjector and are only passed on to the view
     * model factory in onCreate.
     */
    Context context;
    PageCache dataStore;
    BedSink deviceSource;
    RequestProxy requestProxy;
    CacheDatabase cacheDatabase;

    private KioskPlayerViewModel viewModel;

    /**
     * The player travels as a Serializable argument, so it is restored along with the fragment;
     * onCreate reads it back with requireArguments.
     */
    public static KioskPlayerFragment newInstance(KioskPlayer player) {
        Bundle args = new Bundle();
        args.putSerializable(KIOSK_PLAYER_KEY, player);
        KioskPlayerFragment fragment = new KioskPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null unless the host is a MainActivity and a session is set. It also returns null
     * when kioskHelper has no player id for that session.
     */
    private KioskPlayer findCurrentPlayer() {
        if (activity instanceof MainActivity && session != null) {
            String kioskId = ((MainActivity) activity).kioskHelper.findPlayerId(session.id);
            if (kioskId != null) {
                return session.getKioskPlayerById(kioskId);
            }
        }
        return null;
    }

    private void setupNav(KioskPlayer player) {
        KioskNavLayout navLayout = binding.kioskNav;
        // An iconPos of "none" hides the nav bar entirely. Any other value, including null, shows
        // the bar and refreshes the button states.
        if ("none".equals(player.iconPos)) {
            navLayout.setVisibility(View.GONE);

        } else {
            navLayout.setVisibility(View.VISIBLE);
            navLayout.setNavItem(KioskNavLayout.NavItem.from(player), binding.navIconView);
            updateNavButtons();
        }
    }

    /**
     * Only DisplayFragment and WebPageFragment expose a WebView. Any other child, or no child,
     * gives null, which callers treat as having no history.
     */
    private WebView currentWebView() {
        Fragment f = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (f instanceof DisplayFragment)
            return ((DisplayFragment) f).getWebView();
        else if (f instanceof WebPageFragment)
            return ((WebPageFragment) f).getWebViewInstance();
        else
            return null;
    }

    private void updateNavButtons() {
        KioskPlayer player = viewModel.kioskPlayer;
        boolean canGoBack = false;
        boolean canGoForward = false;

        // When navigation is hidden for this player, the button states are left unchanged. For a
        // web player with no WebView yet, both buttons are set to false.
        if (player.isShowNavigation()) {
            if (player.isMelrizoApp()) {
                // Back is always available; forward only when a current player is found.
                canGoBack = true;
                canGoForward = findCurrentPlayer() != null;
            } else {
                WebView webView = currentWebView();
                if (webView != null) {
                    canGoBack = webView.canGoBack();
                    canGoForward = webView.canGoForward();
                }
            }

            binding.kioskNav.setNavButtonStates(canGoBack, canGoForward);
        }
    }

    /**
     * Postpones the parent session's close for this player. When the parent is not a
     * KioskSessionFragment, nothing happens.
     */
    private void notifyUserInteraction() {
        Fragment p = getParentFragment();
        if (p instanceof KioskSessionFragment) {
            KioskSessionFragment ksf = (KioskSessionFragment) p;
            ksf.deferClose(viewModel.kioskPlayer);
        }
    }

    /**
     * displayData takes precedence when both fields are set. An item with neither field leaves the
     * current child in place.
     */
    private void showContent(KioskPlayerViewModel.ContentItem item) {
        if (item.displayData != null) {
            DisplayFragment f = DisplayFragment.newInstance(item.displayData, false, false);
            FragmentHelper.replace(getChildFragmentManager(), f, binding.fragmentContainer.getId());

        } else if (item.url != null) {
            WebPageFragment f = WebPageFragment.newInstance(item.url);
            FragmentHelper.replace(getChildFragmentManager(), f, binding.fragmentContainer.getId());
        }
    }

    private void notifyFragmentReady() {
        Fragment p = getParentFragment();
        if (p instanceof KioskSessionFragment) {
            KioskSessionFragment ksf = (KioskSessionFragment) p;
            ksf.scheduleClose(viewModel.kioskPlayer);
        }
    }

    private boolean shouldShowOverlay() {
        KioskPlayer player = viewModel.kioskPlayer;
        Fragment p = getParentFragment();
        if (player != null && p instanceof KioskSessionFragment) {
            KioskSessionFragment ksf = (KioskSessionFragment) p;
            return ksf.isPlayerShowing(player);
        } else {
            return false;
        }
    }

    /**
     * Web content is always shown. Other content is shown only while the session reports this
     * player as showing, and only then is the close scheduled. For example, a display item for a
     * hidden player is skipped until onPlayerUpdated shows it.
     */
    private void onContentChanged(KioskPlayerViewModel.ContentItem content) {
        boolean showOverlay = shouldShowOverlay();
        boolean isWebContent = content.isWebContent();
        if (showOverlay || isWebContent) {
            showContent(content);
            if (showOverlay) {
                notifyFragmentReady();
            }
        }
    }

    /**
     * Receives the view model's loadFailed value. True calls closeKiosk; null or false is ignored.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading != null && loading) {
            closeKiosk();
        }
    }

    /**
     * Returning false lets the touch reach the content beneath, after the session close has been
     * postponed. Returning true swallows touches while no content has arrived yet.
     */
    private boolean onTouch(View view, MotionEvent me) {
        if (viewModel.content.getValue() != null) {
            notifyUserInteraction();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void beforeViewReady() {
        super.beforeViewReady();

        binding.setViewModel(viewModel);
        binding.touchView.setOnTouchListener(this::onTouch);

        setupNav(viewModel.kioskPlayer);
        binding.kioskNav.setListeners(this, this);
    }

    @Override
    protected void onViewReady() {
        // Both observers use the view lifecycle owner, so they are removed when the view is
        // destroyed and added again with a new view.
        viewModel.content.observe(getViewLifecycleOwner(), item -> onContentChanged((KioskPlayerViewModel.ContentItem) item));
        viewModel.loadFailed.observe(getViewLifecycleOwner(), loading -> onLoadingChanged((Boolean) loading));
    }

    /**
     * Passes the player's sid, the player and the current session to kioskHelper.openPlayer. Hosts
     * other than MainActivity do nothing.
     */
    public void closeKiosk() {
        if (activity instanceof MainActivity) {
            KioskPlayer player = viewModel.kioskPlayer;
            ((MainActivity) activity).kioskHelper.openPlayer(player.sid, player, session);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.kiosk_player;
    }

    /**
     * Each call builds a new KioskPlayerComponent from the application's AppComponent. The host
     * must be a BaseActivity, or the cast throws.
     */
    @Override
    protected KioskPlayerListener createData() {
        return KioskPlayerComponent.builder()
                .setAppComponent(((BaseActivity) activity).getApp().getAppComponent())
                .build();
    }

    public KioskPlayer getKioskPlayer() {
        return viewModel.kioskPlayer;
    }

    @Override
    protected KioskPlayerViewModel getViewModel() {
        return viewModel;
    }

    public void resetPlayer() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).kioskHelper.closeAll();
        }
    }

    /**
     * Player children get setActive and web children get setPaused, each with the same two flags.
     * The nav buttons are refreshed afterwards in either case.
     */
    public void setNavigationState(boolean active, boolean paused) {
        Fragment f = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (f instanceof BasePlayerFragment) {
            ((BasePlayerFragment) f).setActive(active, paused);
        } else if (f instanceof WebPageFragment) {
            ((WebPageFragment) f).setPaused(active, paused);
        }

        updateNavButtons();
    }

    /**
     * For web content this reactivates the child, paused only when no session is set. Otherwise
     * the child is removed, so onPlayerUpdated can later add it again from the current content.
     */
    public void refreshContent() {
        KioskPlayerViewModel.ContentItem content = (KioskPlayerViewModel.ContentItem) viewModel.content.getValue();
        if (content != null && content.isWebContent()) {
            setNavigationState(true, this.session == null);

        } else {
            Fragment f = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
            if (f != null) {
                FragmentHelper.remove(getChildFragmentManager(), f);
            }
        }
    }

    public void updateWebNav() {
        if (!getKioskPlayer().isMelrizoApp()) {
            updateNavButtons();
        }
    }

    @Override
    protected void injectDependencies(KioskPlayerListener component) {
        component.onPlayerFragmentReady(this);
    }

    public void setSession(KioskSession session) {
        this.session = session;
        updateNavButtons();
    }

    /**
     * With no child, the current content is shown again and the close is scheduled. With a child,
     * the child is deactivated and the close is scheduled again. In both cases the nav bar is then
     * rebuilt from the given player, not from the view model's player.
     */
    public void onPlayerUpdated(KioskPlayer player) {
        Fragment f = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (f == null) {
            KioskPlayerViewModel.ContentItem item = (KioskPlayerViewModel.ContentItem) viewModel.content.getValue();
            if (item != null) {
                showContent(item);
                notifyFragmentReady();
            }
        } else {
            setNavigationState(false, false);
            notifyFragmentReady();
        }

        setupNav(player);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the injected fields, so injection must already have happened. ViewModelProviders
        // returns the existing view model when one survives for this fragment, so the factory runs
        // only on first creation.
        Bundle bundle = requireArguments();
        KioskPlayer kioskPlayer = (KioskPlayer) bundle.getSerializable(KIOSK_PLAYER_KEY);
        KioskPlayerViewModelFactory factory = new KioskPlayerViewModelFactory(
                context,
                dataStore,
                deviceSource,
                requestProxy,
                cacheDatabase,
                kioskPlayer
        );
        viewModel = ViewModelProviders.of(this, factory).get(KioskPlayerViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * For app content, forward opens the content of the player that kioskHelper records for this
     * session. For web content, it steps forward in the WebView history.
     */
    @Override
    public void onNavForward() {
        notifyUserInteraction();
        if (getKioskPlayer().isMelrizoApp()) {
            if (activity instanceof MainActivity) {
                KioskPlayer player = findCurrentPlayer();
                if (player != null && session != null) {
                    MainActivity ma = (MainActivity) activity;
                    ma.kioskHelper.openContent(session.sid, player);
                }
            }
        } else {
            WebView webView = currentWebView();
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    @Override
    public void onNavClosed() {

    }

    @Override
    public void onNavIdle() {

    }

    /**
     * Home resets all kiosk players for app content, but only calls closeKiosk for web content.
     */
    @Override
    public void onHomeClicked() {
        if (getKioskPlayer().isMelrizoApp()) {
            resetPlayer();
        } else {
            closeKiosk();
        }
    }

    /**
     * For app content, back calls closeKiosk without notifying the session. For web content, it
     * postpones the close and steps back in history when possible.
     */
    @Override
    public void onBackPressed() {
        if (getKioskPlayer().isMelrizoApp()) {
            closeKiosk();
        } else {
            notifyUserInteraction();
            WebView webView = currentWebView();
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }
}
