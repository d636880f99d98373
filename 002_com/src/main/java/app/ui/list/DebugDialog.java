/*
 * Dialog that shows live log entries in a scrolling list. A Logcat instance is attached to the
 * host activity and given a filter in onCreate, started in onStart, and stopped in onStop. While
 * it runs, it delivers entries through showItems into an ItemListAdapter. The autoScroll flag is
 * shared between the scroll listener and showItems, so the list keeps following new entries until
 * the user scrolls away. The adapter is built in onCreate because onViewCreated, which runs later,
 * hands it to the RecyclerView.
 */
package app.ui.list;

import app.logs.LogEntry;
import app.logs.LogFilter;
import app.logs.LogListener;
import app.di3.LayoutRes;
import app.di3.ViewIds;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrizo.player.logcat.Logcat;

import java.util.List;

public class DebugDialog extends DialogFragment implements LogListener {

    private final Logcat logger = new Logcat();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemListAdapter adapter;

    /**
     * Starts true so the first batch of entries scrolls to the end.
     */
    private boolean autoScroll = true;

    // Keeps following new entries only while the last row is visible
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // A drag always stops following. When the list is idle or settling, following resumes only
        // if the last visible row is the final item. Example: with 10 items, a last visible
        // position of 9 turns it on and 7 turns it off.
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScroll = false;
            } else {
                int pos = layoutManager.findLastVisibleItemPosition();

                if (pos == RecyclerView.NO_POSITION) {
                    autoScroll = false;
                } else {
                    autoScroll = (pos == adapter.getItemCount() - 1);
                }
            }
        }
    };

    public static DebugDialog newInstance() {
        return new DebugDialog();
    }

    private void dismissFromView(View view) {
        dismiss();
    }

    /**
     * New entries are added by the adapter, and the list then jumps to the last index only while
     * following.
     */
    @Override
    public void showItems(List<LogEntry> items) {
        adapter.replaceItems(items);

        if (autoScroll) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering the listener and starting the reader here, then undoing both in onStop,
        // confines updates to the time the dialog is visible.
        logger.addListener(this);
        logger.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        logger.removeListener(this);
        logger.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expands the dialog window to full screen and clears its background.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );

            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            getDialog().getWindow().setBackgroundDrawable(d);
        }

        recyclerView = view.findViewById(ViewIds.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, whole-range change notifications redraw rows without animating
        // each one.
        recyclerView.setItemAnimator(null);

        DividerItemDecoration decoration = new DividerItemDecoration(
            requireContext(), layoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        view.findViewById(ViewIds.closeButton).setOnClickListener(v -> dismissFromView(v));
        view.findViewById(ViewIds.closeButton).requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ItemListAdapter(requireContext());
        // The cast requires the host activity to be an AppCompatActivity, otherwise a
        // ClassCastException is thrown.
        logger.attach((AppCompatActivity) getActivity());
        // Registers a LogFilter under a fixed key.
        logger.addFilter("MelriZo", new LogFilter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.logDialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors onCreate: detaches from the same activity and then closes the reader.
        logger.detach((AppCompatActivity) getActivity());
        logger.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed when the view is torn down, since a new view registers it again
        // in onViewCreated.
        recyclerView.removeOnScrollListener(scrollListener);
    }
}
