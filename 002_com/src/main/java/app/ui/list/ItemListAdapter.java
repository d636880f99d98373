/*
 * Backs the log list with a LogBuffer of entries. replaceItems adds incoming entries and tells the
 * RecyclerView either which rows were inserted or that the whole range changed. onBindViewHolder
 * fills one row's seven text fields and colors the grade cell. The colors are resolved once in the
 * constructor and picked by grade in colorForGrade.
 */
package app.ui.list;

import app.logs.LogBuffer;
import app.logs.LogEntry;
import app.di3.ColorPalette;
import app.di3.LayoutRes;
import app.di3.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    /**
     * Buffer whose size and maxSize decide which change notification replaceItems sends.
     */
    private LogBuffer items = new LogBuffer(250000, 1000);
    private final int colorA;
    private final int colorD;
    private final int colorE;
    private final int colorI;
    private final int colorV;
    private final int colorW;
    private final int colorF;
    private final int colorDefault;

    /**
     * Each grade color is looked up from resources once here, so binding a row does no resource
     * lookup.
     */
    public ItemListAdapter(Context context) {
        colorA = ContextCompat.getColor(context, ColorPalette.gradeA);
        colorD = ContextCompat.getColor(context, ColorPalette.gradeD);
        colorE = ContextCompat.getColor(context, ColorPalette.gradeE);
        colorI = ContextCompat.getColor(context, ColorPalette.gradeI);
        colorV = ContextCompat.getColor(context, ColorPalette.gradeV);
        colorW = ContextCompat.getColor(context, ColorPalette.gradeW);
        colorF = ContextCompat.getColor(context, ColorPalette.gradeF);
        colorDefault = ContextCompat.getColor(context, ColorPalette.gradeDefault);
    }

    /**
     * Maps a single-letter grade to its color, and any other string to the default color. A null
     * grade makes the String switch throw a NullPointerException.
     */
    private int colorForGrade(String grade) {
        switch (grade) {
            case "A":
                return colorA;

            case "D":
                return colorD;

            case "E":
                return colorE;

            case "I":
                return colorI;

            case "V":
                return colorV;

            case "W":
                return colorW;

            case "F":
                return colorF;

            default:
                return colorDefault;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutRes.logItem, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The row count is the buffer's current size, so it follows whatever the buffer keeps.
        return items.size();
    }

    /**
     * Appends rather than replaces. seqNum records the old size, which is the position of the
     * first new row. Example: the buffer holds 40 entries, 5 arrive, and the size stays below
     * maxSize, so rows 40 to 44 are reported as inserted.
     */
    public final void replaceItems(List<LogEntry> items) {
        int seqNum = this.items.size();

        this.items.addAll(items);

        // Once the buffer is full, older entries drop out, so the whole range is refreshed
        if (this.items.size() < this.items.maxSize()) {
            notifyItemRangeInserted(seqNum, items.size());
        } else {
            notifyItemRangeChanged(0, this.items.size());
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The entry is cast to LogEntry, so the buffer must hold only LogEntry objects.
        LogEntry item = (LogEntry) items.get(position);

        // The fields fill the views in order: date, time, pid, tid, grade, tag and message.
        holder.getPrimaryText().setText(item.getDate());
        holder.getSecondaryText().setText(item.getTime());
        holder.getThirdText().setText(item.getPid());
        holder.getFourthText().setText(item.getTid());
        holder.getGradeText().setText(item.getGrade());
        holder.getFifthText().setText(item.getTag());
        holder.getSixthText().setText(item.getMessage());
        // The grade cell's background shows the grade's color, with unknown grades in the default
        // color.
        holder.getGradeText().setBackgroundColor(colorForGrade(item.getGrade()));
    }

    /**
     * Looks up the seven TextViews once when a row view is created, so rebinding reuses them. Each
     * cast requires the item layout to use a TextView at that id.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView primaryText;
        private final TextView secondaryText;
        private final TextView thirdText;
        private final TextView fourthText;
        private final TextView gradeText;
        private final TextView fifthText;
        private final TextView sixthText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            View v1 = itemView.findViewById(ViewIds.primaryText);
            primaryText = (TextView) v1;

            View v2 = itemView.findViewById(ViewIds.secondaryText);
            secondaryText = (TextView) v2;

            View v3 = itemView.findViewById(ViewIds.thirdText);
            thirdText = (TextView) v3;

            View v4 = itemView.findViewById(ViewIds.fourthText);
            fourthText = (TextView) v4;

            View v5 = itemView.findViewById(ViewIds.gradeText);
            gradeText = (TextView) v5;

            View v6 = itemView.findViewById(ViewIds.fifthText);
            fifthText = (TextView) v6;

            View v7 = itemView.findViewById(ViewIds.sixthText);
            sixthText = (TextView) v7;
        }

        public final TextView getPrimaryText() {
            return primaryText;
        }

        public final TextView getSecondaryText() {
            return secondaryText;
        }

        public final TextView getThirdText() {
            return thirdText;
        }

        public final TextView getFourthText() {
            return fourthText;
        }

        public final TextView getGradeText() {
            return gradeText;
        }

        public final TextView getFifthText() {
            return fifthText;
        }

        public final TextView getSixthText() {
            return sixthText;
        }
    }
}
