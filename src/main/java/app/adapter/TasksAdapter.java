/*
 * Backs the tasks RecyclerView with process rows. allItems keeps every loaded process and
 * filteredItems the rows shown, and every RecyclerView position indexes filteredItems. Each bound
 * row shows the label, pid and memory. A click starts AppInfoActivity with the process' text as
 * extras; a long click builds a dialog through Worker whose item choices go to an
 * ExportDialogListener. Both handlers reach the activity through listener, so listener must be set
 * before any row is clicked.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.deviceinfo.R;
import com.belromex.deviceinfo.ui.AppInfoActivity;
import com.belromex.deviceinfo.ui.MainActivity;

import java.util.ArrayList;

import app.model.ProcessItem;
import app.ui.ActivityRef;
import app.ui.DialogParams;
import app.ui.ExportDialogListener;
import app.ui.Worker;
import app.util.AppUtils;

/**
 * The tasks list. allItems holds every loaded process and filteredItems the rows shown for the
 * current filter. A click opens the process' info; a long click opens the process dialog.
 */
public final class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.Holder> {

    public final MainActivity activity;
    public final ArrayList<ProcessItem> allItems = new ArrayList<>();
    public final ArrayList<ProcessItem> filteredItems = new ArrayList<>();
    /** The lower-cased search text; empty shows every process. */
    public String filter = "";
    public ActivityRef listener;

    public TasksAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The first line of the process' info.
     */
    public static String baseInfo(ProcessItem item) {
        return item.label.toString();
    }

    /**
     * The process' details, one per line.
     */
    public static String fullInfo(ProcessItem item) {
        // A null package shows as "N/A". For example, pid 42, name "app" and no package give "PID:
        // 42\nName: app\nPackage: N/A\nMemory: " followed by formatBytes of the memory.
        return AppUtils.format("PID: %d\nName: %s\nPackage: %s\nMemory: %s", item.pid, item.name,
                item.packageName != null ? item.packageName : "N/A", AppUtils.formatBytes(item.memory));
    }

    /**
     * Takes the row out of the list.
     */
    public final void remove(ProcessItem item) {
        // The item is dropped from both lists, but only the filteredItems change is announced,
        // because only that list backs positions; an item hidden by the filter changes nothing on
        // screen.
        allItems.remove(item);
        int position = filteredItems.indexOf(item);
        if (position >= 0) {
            filteredItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ProcessItem item = filteredItems.get(position);
        holder.label.setText(item.label);
        holder.info.setText(AppUtils.format("PID %d · %s", item.pid, AppUtils.formatBytes(item.memory)));
        // Listeners are set again on every bind because holders are recycled, and each lambda
        // captures this row's own item.
        holder.itemView.setOnClickListener(view -> openInfo(item));
        holder.itemView.setOnLongClickListener(view -> {
            openDialog(item);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    private void openInfo(ProcessItem item) {
        MainActivity owner = listener.activity;
        owner.startActivity(new Intent(owner, AppInfoActivity.class)
                .putExtra("extra_base_info", baseInfo(item))
                .putExtra("extra_full_info", fullInfo(item))
                .putExtra("extra_package", item.packageName));
    }

    private void openDialog(ProcessItem item) {
        MainActivity owner = listener.activity;
        // No dialog is built when AppUtils.isAlive reports the activity as gone.
        if (!AppUtils.isAlive(owner)) {
            return;
        }
        Worker builder = new Worker(owner);
        // The builder's target is cast to DialogParams, and its fields must be filled before
        // create() builds the dialog.
        DialogParams params = (DialogParams) builder.target;
        params.title = item.label;
        params.items = owner.getResources().getTextArray(R.array.context_menu_process);
        // The export text is the base line, a blank line, then the full details.
        params.itemsListener = new ExportDialogListener(owner, item, baseInfo(item) + "\n\n" + fullInfo(item));
        builder.create().show();
    }

    /**
     * Holds the two text views of a task_item row so binding does not look them up again.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final TextView info;

        public Holder(View view) {
            super(view);
            label = view.findViewById(R.id.text_task_label);
            info = view.findViewById(R.id.text_task_info);
        }
    }
}
