/*
 * Routes a tap on a contact tree row to one of two collaborators. When the Operator, asked by the
 * row's uqid, already holds every node below it, reflesh redraws at that position; otherwise the
 * ChoiceListVC fetches in the background by the row's bmdm.
 */
package common.widget.choiceWeight.listen;

import android.view.View;
import android.widget.AdapterView;

import common.widget.choiceWeight.ChoiceListVC;
import common.widget.choiceWeight.Operator;
import common.widget.choiceWeight.adapter.TreeViewAdapter;
import common.widget.choiceWeight.entity.Contact;

/** 点击部门行：展开或收起其下已加载的节点，未加载时先向服务器请求，返回后展开 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
	private TreeViewAdapter mtreeViewAdapter;
	private Operator mOperator;
	private ChoiceListVC mContext;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter, Operator operator, ChoiceListVC context) {
		this.mtreeViewAdapter = treeViewAdapter;
		this.mOperator = operator;
		this.mContext = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact treeNode = (Contact) mtreeViewAdapter.getItem(position);
		// A row whose getIsChild is true stops here, so only the other rows lead to reflesh or a
		// fetch.
		if (treeNode.getIsChild()) {
			return;
		}
		if (mOperator.IsGetAllNodes(treeNode.getUqid())) {
			mOperator.reflesh(treeNode, position);
		} else {
			// The fetched rows get the tapped row's level plus one; for example, a level-0
			// department yields level-1 rows.
			mContext.getChildNodesAsnyTask(treeNode.getBmdm(), position, treeNode.getLevel() + 1, 1, treeNode.getName());
		}
	}
}
