/*
 * Fills a RecyclerView with one row per subject's marks and ends the list with a computed totals
 * row. The constructor appends a blank entry to the list it is given, and that entry becomes the
 * last row. onBindViewHolder gives rows alternating background colours and fills subject rows from
 * their entries. For the last position it sums obtained marks, out-of marks and class averages
 * over all earlier entries. The view holder keeps the row's text views so that binding only sets
 * text and colours.
 */
package com.galdeza.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.R;
import com.galdeza.models.AverageMarks;

import java.util.ArrayList;

public class AvgClassMarksRecyclerAdapter extends RecyclerView.Adapter<AvgClassMarksRecyclerAdapter.AvgClassMarksViewHolder> {

    private Context context;
    private ArrayList<AverageMarks> marksList;
    /**
     * Totals shown by the last row; they are zeroed before each sum, so binding that row again
     * does not add to the old values.
     */
    int totStudMarks=0,totOutOfMarks=0;
    double totAvgMarks=0;


    /**
     * The blank entry is added to the caller's own list, not a copy, so the caller's list grows by
     * one row.
     */
    public AvgClassMarksRecyclerAdapter(Context context, ArrayList<AverageMarks> marksList) {
        this.context = context;
        this.marksList = marksList;
        // Extra empty entry used as the totals row
        marksList.add(new AverageMarks());
    }

    @NonNull
    @Override
    public AvgClassMarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_average_marks_report, parent, false);

        return new AvgClassMarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AvgClassMarksViewHolder holder, int position) {

        AverageMarks marks = marksList.get(position);

        // zebra pattern start
        if (position == marksList.size() - 1) {
            // The last position is the totals row, with a right-aligned black label on the header
            // background.
            holder.tvSubjectName.setGravity(Gravity.RIGHT);
            holder.tvSubjectName.setTextColor(ActivityCompat.getColor(context, R.color.colorBlack));
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorHeaderBackground));

        } else if (position % 2 != 0) {
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorRowBackground));
        } else {
            holder.view.setBackgroundColor(ActivityCompat.getColor(context, R.color.colorWhite));
        }
        // zebra pattern end

        if(position < marksList.size() - 1 ) {
            // a holder that showed the totals row gets the layout's gravity and colour back
            holder.tvSubjectName.setGravity(Gravity.START | Gravity.TOP);
            holder.tvSubjectName.setTextColor(holder.tvSrNo.getTextColors());
            // Serial numbers start at 1, so position 0 shows 1.
            holder.tvSrNo.setText(String.valueOf(position+1));
            holder.tvSubjectName.setText(marks.getSubjectName());
            holder.tvMarksObtained.setText(String.valueOf(marks.getStudMarks()));
            holder.tvMarksOutOF.setText(String.valueOf(marks.getOutOfMarks()));
            holder.tvAverageMarks.setText(String.valueOf(marks.getAvgClassMarks()));
        } else {
            // Totals are summed over all subject rows each time the totals row is bound
            totStudMarks = 0;
            totOutOfMarks = 0;
            totAvgMarks = 0;
            // The loop stops before the last index, so the blank totals entry is never added in.
            // For example, subjects scored 40/50 and 30/50 give a total of 70 and 100.
            for (int j = 0; j < marksList.size() - 1; j++) {
                AverageMarks item = marksList.get(j);
                totStudMarks += item.getStudMarks();
                totOutOfMarks += item.getOutOfMarks();
                totAvgMarks += item.getAvgClassMarks();
            }
            holder.tvSrNo.setText("");
            holder.tvSubjectName.setText("Total");
            holder.tvMarksObtained.setText(String.valueOf(totStudMarks));
            holder.tvMarksOutOF.setText(String.valueOf(totOutOfMarks));
            // The sum of the class averages is a double, so it prints with a decimal point, for
            // example 72.5.
            holder.tvAverageMarks.setText(String.valueOf(totAvgMarks));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the appended totals row, so three subjects give 4.
        return marksList != null ? marksList.size() : 0;
    }

    /**
     * Looks up the five text views once per inflated row and keeps the root view for background
     * colouring.
     */
    public class AvgClassMarksViewHolder extends RecyclerView.ViewHolder {

        TextView tvSrNo,tvSubjectName, tvMarksOutOF, tvMarksObtained, tvAverageMarks;
        View view;

        public AvgClassMarksViewHolder(View view) {
            super(view);
            this.view = view;

            tvSrNo = view.findViewById(R.id.tvSrNo);
            tvSubjectName = view.findViewById(R.id.tvSubjectName);
            tvMarksOutOF = view.findViewById(R.id.tvMarksOutOF);
            tvMarksObtained = view.findViewById(R.id.tvMarksObtained);
            tvAverageMarks = view.findViewById(R.id.tvAverageMarks);
        }
    }
}
