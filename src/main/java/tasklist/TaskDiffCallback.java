/*
 * Gives DiffUtil the snapshot taken before a change and the adapter's current filteredItems, so
 * only the rows that differ are rebound.
 */
package tasklist;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.adapter.TasksAdapter;
import app.model.ProcessItem;

/**
 * Compares the rows shown before a change with the adapter's rows now: the same pid is the same
 * row, and its content is unchanged while its label and memory are.
 */
public final class TaskDiffCallback extends DiffUtil.Callback {

    public final TasksAdapter adapter;
    /**
     * Must be a separate list from filteredItems; if it were the same list, both sides would
     * always compare equal and no change would show.
     */
    public final List<ProcessItem> oldList;

    public TaskDiffCallback(TasksAdapter adapter, List<ProcessItem> oldList) {
        this.adapter = adapter;
        this.oldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return adapter.filteredItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldList.get(oldPosition).pid == adapter.filteredItems.get(newPosition).pid;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        ProcessItem before = oldList.get(oldPosition);
        ProcessItem now = adapter.filteredItems.get(newPosition);
        // label is compared through toString, so two different CharSequence objects holding the
        // same text count as equal.
        return before.memory == now.memory && before.label.toString().equals(now.label.toString());
    }
}
