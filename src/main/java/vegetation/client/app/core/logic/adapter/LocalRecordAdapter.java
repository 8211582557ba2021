/*
 * Binds a list of offline LocalRecord entries to rows and tracks whether the host screen is in
 * edit mode. Edit mode is not passed in. isEditMode looks up R.id.top_view through the Activity
 * found by unwrapping the context, or else through the RecyclerView's root, and reports edit mode
 * when that view is visible. While the adapter is attached, a global-layout listener compares this
 * state with the last one seen and rebinds every row when it changes, so checkbox visibility
 * follows the bar. Clicks and long clicks on a row are forwarded, with the adapter position, to
 * one OnItemClickListener.
 */
package vegetation.client.app.core.logic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;

import java.util.List;
import java.util.Locale;

/**
 * Rows of the offline records: description, other description, time and position, and a checkbox
 * from LocalRecord.getChecked(). The checkboxes show while the screen's edit bar (R.id.top_view)
 * is visible; the rows are redrawn whenever that bar appears or goes, so the screen only has to
 * toggle the bar. The checkbox itself takes no touches: a click on the row goes to
 * OnItemClickListener, which checks or opens the record.
 */
public class LocalRecordAdapter extends RecyclerView.Adapter<LocalRecordAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept as given, not copied. Changes the caller makes show after a notify
     * call, and getItemCount reads the list's current size.
     */
    private final List<LocalRecord> records;
    private OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;
    // The edit-bar state editModeWatcher last saw; rows themselves read the bar when bound.
    private boolean editMode;

    /**
     * Runs on every layout pass of the view tree but rebinds only when the bar's visibility flips,
     * for example from GONE to VISIBLE. An ordinary layout pass costs one view lookup and no
     * refresh.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener editModeWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            boolean now = isEditMode();
            if (now != editMode) {
                editMode = now;
                // Rebinding all rows re-runs onBindViewHolder, which reads isEditMode again for
                // each checkbox.
                notifyDataSetChanged();
            }
        }
    };

    public LocalRecordAdapter(Context context, List<LocalRecord> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private boolean isEditMode() {
        View topView = null;
        // The Activity is tried first. The RecyclerView's root is the fallback when the context
        // wraps no Activity, and with neither available the result is false.
        Activity activity = getActivity(context);
        if (activity != null) {
            topView = activity.findViewById(R.id.top_view);
        } else if (recyclerView != null) {
            topView = recyclerView.getRootView().findViewById(R.id.top_view);
        }
        return topView != null && topView.getVisibility() == View.VISIBLE;
    }

    private static Activity getActivity(Context context) {
        // Walks the chain of wrappers, because a wrapped context such as a themed one is not
        // itself an Activity. A context that is not a wrapper ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The listener is added on attach and removed on detach, so it only runs while the list is
        // attached. recyclerView is kept for the root fallback in isEditMode.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(editModeWatcher);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(editModeWatcher);
        this.recyclerView = null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_record, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time rather than captured at bind
                // time, so it stays correct after items move. NO_POSITION, which marks a row being
                // removed, is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemLongClick(v, position);
                }
                // Returning true consumes the long press even when no listener is set, so no plain
                // click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocalRecord record = records.get(position);
        String desc = record.getMDesc();
        // A null or empty description, or other text, falls back to a fixed placeholder string; a
        // null time shows as empty text.
        holder.tvDesc.setText(desc != null && desc.length() > 0 ? desc : "未知群系");
        String other = record.getMOther();
        holder.tvOther.setText(other != null && other.length() > 0 ? other : "无描述信息");
        holder.tvTime.setText(record.getMStrImgTime() != null ? record.getMStrImgTime() : "");
        // Shows longitude then latitude with six decimals, a dot as the decimal separator and a
        // full-width comma between them. 114.36 and 30.52 give 114.360000，30.520000.
        holder.tvPosition.setText(String.format(Locale.US, "%.6f，%.6f", record.getMgpsLng(), record.getMgpsLat()));
        holder.cbChecked.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind, because a recycled holder still shows the
        // previous row's check.
        holder.cbChecked.setChecked(record.getChecked());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDesc;
        final TextView tvOther;
        final TextView tvTime;
        final TextView tvPosition;
        final CheckBox cbChecked;

        ViewHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_local_desc);
            tvOther = itemView.findViewById(R.id.tv_local_other);
            tvTime = itemView.findViewById(R.id.tv_local_time);
            tvPosition = itemView.findViewById(R.id.tv_local_position);
            cbChecked = itemView.findViewById(R.id.cb_local_checked);
            // The checkbox takes neither clicks nor focus, so a touch on it reaches the row's
            // click listener, and its check only changes through the record's own flag on rebind.
            cbChecked.setClickable(false);
            cbChecked.setFocusable(false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
