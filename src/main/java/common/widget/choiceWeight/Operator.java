/*
 * Holds the state of a lazily loaded tree of departments and people, shown as a flat list.
 * allNodes keeps one node per uqid and parendId pair, childNodes maps a department to the rows
 * loaded under it, and topNodes is the visible order that TreeViewAdapter draws. initData2 seeds
 * the first rows, addData2 attaches a loaded batch to its department, reflesh expands or collapses
 * by splicing topNodes, and setDataNodes updates check marks. The adapter must be set before any
 * of these, since each ends by notifying it. mType chooses single or multiple choice.
 */
package common.widget.choiceWeight;

import common.widget.choiceWeight.adapter.TreeViewAdapter;
import common.widget.choiceWeight.entity.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构树的状态：已加载的全部节点、显示的节点、部门下加载的节点与勾选。每次改变都刷新列表。
 */
public class Operator {
	private TreeViewAdapter treeViewAdapter;
	private List<Contact> allNodes = new ArrayList<Contact>();// 已加载的全部节点
	private List<Contact> topNodes = new ArrayList<Contact>();// 显示的节点，按显示顺序
	private Map<Contact, List<Contact>> childNodes = new HashMap<Contact, List<Contact>>();// 部门下加载的节点
	private List<String> choicesListId = new ArrayList<String>();// 传入的已选 id
	private List<String> mCheckedUserName = new ArrayList<String>();// 传入的已选名称
	private String mType;

	public void setTreeViewAdapter(TreeViewAdapter treeViewAdapter) {
		this.treeViewAdapter = treeViewAdapter;
	}

	public List<String> getChoicesListId() {
		return choicesListId;
	}

	public void setChoicesListId(String choicesListId) {
		// Replaced as a whole from comma-separated text; for example, "a,,b" gives [a, b].
		this.choicesListId = split(choicesListId);
	}

	public List<String> getmCheckedUserName() {
		return mCheckedUserName;
	}

	public void setmCheckedUserName(String mCheckedUserName) {
		this.mCheckedUserName = split(mCheckedUserName);
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public List<Contact> getAllNodes() {
		return allNodes;
	}

	public List<Contact> getTopNodes() {
		return topNodes;
	}

	/**
	 * 显示第一批节点
	 */
	public void initData2(List<Contact> list) {
		for (Contact row : list) {
			// A row loaded before is reused from allNodes together with its check state; each row
			// is shown collapsed.
			Contact node = find(row);
			node.setOpen(false);
			topNodes.add(node);
		}
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 把为部门 department（bmdm）加载的节点放到它下面，已有的节点不重复加入。
	 * 列表按深度优先排列时，一行归于它前面最近的上一层部门。多选时勾选了的部门下新来的节点随之勾选。
	 */
	public void addData2(List<Contact> list, String department) {
		// The parent is the first loaded department whose bmdm equals department; person rows are
		// skipped even if their bmdm matches. If none is found, the batch's top rows get no owner.
		Contact parent = null;
		for (Contact node : allNodes) {
			if (!node.getIsChild() && node.getBmdm().equals(department)) {
				parent = node;
				break;
			}
		}
		// Maps a level to the latest department of this batch at that level, so a row at level n
		// goes under the last department seen at level n-1, or else under parent. Example: parent
		// D at level 0 and the batch [A, a level-1 department; p, a level-2 person; q, a level-1
		// person] put A and q under D and p under A.
		Map<Integer, Contact> departments = new HashMap<Integer, Contact>();
		for (Contact row : list) {
			Contact owner = departments.containsKey(row.getLevel() - 1) ? departments.get(row.getLevel() - 1) : parent;
			Contact node = find(row);
			// node equals row only when find has just added it; a duplicate keeps its old place
			// and is not attached twice.
			if (node == row && owner != null) {
				children(owner).add(node);
				// In single-choice modes a new row never inherits its department's check.
				node.setSelect(owner.isSelect() && !isSingle());
			}
			// Only departments can own later rows of the batch.
			if (!node.getIsChild()) {
				departments.put(node.getLevel(), node);
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 展开部门：其下加载的节点显示在它下面；已展开的则收起，隐藏其下各层
	 */
	public void reflesh(Contact contact, int position) {
		if (contact.isOpen()) {
			// Collapse: removes every following row deeper than this department, which covers all
			// open sublevels, and marks each removed row closed. Example: at position 2 with level
			// 1, followed by rows at levels 2, 3, 2 and 1, the first three are removed and the
			// loop stops at the level-1 row.
			while (position + 1 < topNodes.size() && topNodes.get(position + 1).getLevel() > contact.getLevel()) {
				topNodes.remove(position + 1).setOpen(false);
			}
		} else {
			// Expand: inserts only the direct children right after the department; deeper levels
			// appear when those children are expanded.
			topNodes.addAll(position + 1, children(contact));
		}
		// The flag flips after the branch, so the branch taken follows the state from before the
		// click.
		contact.setOpen(!contact.isOpen());
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 勾选或取消一个节点。单选只保留这一个；多选时部门下各层节点随之勾选或取消。
	 */
	public void setDataNodes(String uqid, boolean select, String parendId) {
		for (Contact node : allNodes) {
			// A node matches only on both uqid and parendId, so the same person under two
			// departments is two separate nodes.
			if (node.getUqid().equals(uqid) && node.getParendId().equals(parendId)) {
				node.setSelect(select);
				if (!isSingle()) {
					// Multiple choice cascades down every loaded level below the node.
					selectChildren(node, select);
				}
			} else if (select && isSingle()) {
				node.setSelect(false);
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 部门 uqid 下是否已加载了节点
	 */
	public boolean IsGetAllNodes(String uqid) {
		for (Contact node : allNodes) {
			// True only for a department with at least one loaded child; a person with that uqid
			// doesn't count.
			if (!node.getIsChild() && node.getUqid().equals(uqid) && !children(node).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The recursion follows childNodes, so it reaches only rows already loaded; rows loaded later
	 * get their check from addData2.
	 */
	private void selectChildren(Contact department, boolean select) {
		for (Contact child : children(department)) {
			child.setSelect(select);
			selectChildren(child, select);
		}
	}

	/**
	 * 已加载的同一节点（uqid 与 parendId 相同）；没有时加入 row 并返回它
	 */
	private Contact find(Contact row) {
		for (Contact node : allNodes) {
			if (node.getUqid().equals(row.getUqid()) && node.getParendId().equals(row.getParendId())) {
				return node;
			}
		}
		// The first copy wins: later rows with the same uqid and parendId are dropped in favour of
		// it.
		allNodes.add(row);
		return row;
	}

	/**
	 * Creates and stores an empty list on first access, so callers can add to it directly. Keys
	 * compare by identity, since Contact does not override equals.
	 */
	private List<Contact> children(Contact department) {
		List<Contact> list = childNodes.get(department);
		if (list == null) {
			list = new ArrayList<Contact>();
			childNodes.put(department, list);
		}
		return list;
	}

	private boolean isSingle() {
		// Any other mType value, null included, means multiple choice.
		return "singleUserPicker".equals(mType) || "singleDeptPicker".equals(mType);
	}

	/**
	 * 逗号分隔的文字（与返回结果的格式相同）拆成各项，为 null 时为空
	 */
	private static List<String> split(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			// split drops trailing empty items itself, and the isEmpty check removes the rest; for
			// example, ",a,,b," gives [a, b].
			for (String item : text.split(",")) {
				if (!item.isEmpty()) {
					list.add(item);
				}
			}
		}
		return list;
	}
}
