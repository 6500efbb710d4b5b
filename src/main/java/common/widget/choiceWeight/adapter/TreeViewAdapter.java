/*
 * ListView adapter over Operator's visible list: one row for each entry in topNodes, indented by
 * tree level, showing the node's name and a check box. It reads the list live on every call, so it
 * relies on Operator calling notifyDataSetChanged after each change. A click on a box goes to a
 * CheckClickListener built for that row's position.
 */
package common.widget.choiceWeight.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnevel.android.lyyd.app.R;

import common.widget.choiceWeight.ChoiceListVC;
import common.widget.choiceWeight.Operator;
import common.widget.choiceWeight.entity.Contact;
import common.widget.choiceWeight.listen.CheckClickListener;

/**
 * 组织架构树的列表：显示的节点按层级缩进，每行一个勾选框
 */
public class TreeViewAdapter extends BaseAdapter {
	private Operator operator;
	private LayoutInflater inflater;
	private ChoiceListVC vc;

	public TreeViewAdapter(Operator operator, LayoutInflater inflater, ChoiceListVC vc) {
		this.operator = operator;
		this.inflater = inflater;
		this.vc = vc;
	}

	@Override
	public int getCount() {
		return operator.getTopNodes().size();
	}

	@Override
	public Object getItem(int position) {
		return operator.getTopNodes().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a branch is expanded or collapsed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; every shown value is set below, so nothing from the previous
		// node carries over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.todoitem_todo_user_picker_item, parent, false);
		}
		Contact contact = (Contact) getItem(position);
		// The indent is 24 dp per level turned into pixels; for example, level 2 at density 3.0
		// gives 144 px.
		int indent = (int) (contact.getLevel() * 24 * vc.getResources().getDisplayMetrics().density);
		// setPadding replaces all four paddings, so the layout's own top, right and bottom padding
		// become 0.
		convertView.setPadding(indent, 0, 0, 0);
		((TextView) convertView.findViewById(R.id.item_name)).setText(contact.getName());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
		// setChecked does not fire an OnClickListener, so restoring the state here triggers no
		// listener.
		check.setChecked(contact.isSelect());
		// A new listener on each bind carries the current position, so a recycled view acts on the
		// row it now shows.
		check.setOnClickListener(new CheckClickListener(this, position, operator, vc));
		return convertView;
	}
}
