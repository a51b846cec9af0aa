/*
 * Backs an expandable filter list whose groups are titles and whose children are option strings
 * looked up by that title. The checked state of each child and the summary in each group header
 * both come from AppState.selectedItems at the group's position, so that list needs an entry for
 * every group position. Each bound child row gets fresh click and checkbox listeners. These
 * listeners edit that shared selection and then call notifyDataSetChanged and the subclass's
 * onDataChanged, which redraws headers and checkboxes from the new state.
 */
package hombre.tech.kinoflete.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import hombre.tech.kinoflete.AppState;
import hombre.tech.kinoflete.R;
import hombre.tech.kinoflete.Widgets.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ItemList;

public abstract class SortExpandableAdapter extends android.widget.BaseExpandableListAdapter {
    private Context context;
    private Map<String, List<String>> children;
    private ArrayList<String> groups;

    public SortExpandableAdapter(Context context, ArrayList<String> groups, Map<String, List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public abstract void onDataChanged();

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are found by the group's title, so every title in groups needs a key in
        // children, or this call throws on the missing list.
        return this.children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final String childText = (String) getChild(groupPosition, childPosition);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_sort_children, null);
        }

        TextView txtListChild = (TextView) view
                .findViewById(R.id.title);

        txtListChild.setText(childText);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        //now mark items with defaults that were loaded
        ArrayList<String> list = AppState.selectedItems.get(groupPosition).getItems();

        // A group with nothing selected shows its first child as checked; otherwise a child is
        // checked when its exact text is in the selection. For example, an empty selection checks
        // only position 0, and a selection holding one option checks just that option.
        boolean selected = (list.size() == 0 && childPosition == 0) ||
                list.contains(childText);

        if (selected) {
            checkBox.setCheckedSilently(true);
        } else {
            // The unchecked path assumes the checkbox is a direct child of the row: it is taken
            // out, unchecked, then appended again as the row's last child.
            ViewGroup parent = (ViewGroup) view;

            parent.removeView(checkBox);
            checkBox.setCheckedSilently(false);
            parent.addView(checkBox);
        }

        // New listeners are set on every bind because rows are recycled and must act on the group
        // and text they show now.
        view.setOnClickListener(new ChildClickListener(this, groupPosition, childText));
        checkBox.setOnCheckedChangeListener(new ChildCheckListener(this, groupPosition, childText));

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_sort_parent, null);
        }

        TextView txtListChild = (TextView) view
                .findViewById(R.id.title);
        ItemList item = AppState.selectedItems.get(groupPosition);
        String s = AppState.EMPTY;

        // The header is the group name followed by the selected options joined with commas. For
        // example, name plus options a and b gives "name: a,b", while with no selection only
        // AppState.EMPTY is appended.
        if (AppState.selectedItems.get(groupPosition).getItems().size() > 0) {
            s = ": " + TextUtils.join(",", AppState.selectedItems.get(groupPosition).getItems());
        }
        String value = item.getName() + s;

        txtListChild.setText(value);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
