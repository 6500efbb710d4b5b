/*
 * Handles a click on a row's checkbox in a tree list: it flips that row's selection through the
 * Operator and refreshes the adapter. Depending on the picker type string and the node's flags, it
 * then asks ChoiceListVC to load nodes below the clicked one.
 */
package common.widget.choiceWeight.listen;

import android.view.View;

import common.widget.choiceWeight.ChoiceListVC;
import common.widget.choiceWeight.Operator;
import common.widget.choiceWeight.adapter.TreeViewAdapter;
import common.widget.choiceWeight.entity.Contact;

/** checkBox 监听事件 */
public class CheckClickListener implements View.OnClickListener {
	/**
	 * Fixed when the listener is built and used on each click to fetch the row from the adapter.
	 */
	private int mPosition;
	private ChoiceListVC mContext;
	private Operator mOperator;
	private TreeViewAdapter mtreeViewAdapter;

	public CheckClickListener(TreeViewAdapter treeViewAdapter, int position, Operator operator, ChoiceListVC context) {
		this.mContext = context;
		this.mOperator = operator;
		this.mPosition = position;
		this.mtreeViewAdapter = treeViewAdapter;
	}

	public void onClick(View v) {
		Contact treeNode = (Contact) mtreeViewAdapter.getItem(mPosition);
		// Sets selection to the opposite of the node's current isSelect, keyed by uqid with its
		// parent id, before the list is redrawn.
		mOperator.setDataNodes(treeNode.getUqid(), !treeNode.isSelect(), treeNode.getParendId());
		mtreeViewAdapter.notifyDataSetChanged();
		// Only in "multiUserPicker" mode does a getIsChild node start a search load; in other
		// modes it is just toggled.
		if (treeNode.getIsChild() && mOperator.getmType().equals("multiUserPicker")) {
			getSearchChildNodesAsnyTask(treeNode.getBmdm(), mPosition, treeNode.getLevel() + 1, treeNode.getName());
		} else if (!treeNode.getIsChild()) {
			// If getItemList is false, department pickers load child nodes and other types load
			// users. If true, users load only for non-department types when IsGetAllNodes is
			// false.
			if (!treeNode.getItemList()) {
				if (mOperator.getmType().equals("singleDeptPicker") || mOperator.getmType().equals("multiDeptPicker"))
					getChildNodesAsnyTask(treeNode.getBmdm(), mPosition, treeNode.getLevel() + 1, treeNode.getName());
				else
					getAllUsersOfDept(treeNode.getBmdm(), mPosition, treeNode.getLevel() + 1, treeNode.getName());
			} else if (!mOperator.getmType().equals("singleDeptPicker") && !mOperator.getmType().equals("multiDeptPicker") && !mOperator.IsGetAllNodes(treeNode.getUqid())) {
				getAllUsersOfDept(treeNode.getBmdm(), mPosition, treeNode.getLevel() + 1, treeNode.getName());
			}
		}
	}

	private void getSearchChildNodesAsnyTask(String deparment, int position, int level, String bmmc) {
		// Each helper forwards with the fourth argument fixed at 0; level is already one deeper
		// than the clicked node.
		mContext.getSearchChildNodesAsnyTask(deparment, position, level, 0, bmmc);
	}

	private void getAllUsersOfDept(String deparment, int position, int level, String bmmc) {
		mContext.getAllUsersOfDept(deparment, position, level, 0, bmmc);
	}

	private void getChildNodesAsnyTask(String deparment, int position, int level, String bmmc) {
		mContext.getChildNodesAsnyTask(deparment, position, level, 0, bmmc);
	}
}
