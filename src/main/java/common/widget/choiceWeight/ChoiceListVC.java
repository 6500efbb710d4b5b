/*
 * Shows an organisation tree of departments and users and returns the picked ids and names to the
 * caller through setResult. onCreate reads the preselection and picker type from the intent, wires
 * views and listeners, then fetches the root department. Each fetch runs an AsyncTask that queries
 * ContactBLImpl off the main thread and posts the list to the shared handler under a request code.
 * The handler feeds it into the Operator, which owns the tree data behind TreeViewAdapter. The
 * confirm button walks the Operator's nodes and builds comma-terminated id and name strings
 * according to the picker type.
 */
package common.widget.choiceWeight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevel.android.lyyd.app.R;

import common.core.BaseVC;
import common.widget.LoadingView;
import common.widget.choiceWeight.adapter.TreeViewAdapter;
import common.widget.choiceWeight.data.ContactBLImpl;
import common.widget.choiceWeight.entity.Contact;
import common.widget.choiceWeight.listen.TreeViewItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class ChoiceListVC extends BaseVC  {

	private EditText todo_detail_search;
	private ImageView search_search_btn;
	private TextView todo_detail_title,but_result,btn_search;

	private TreeViewAdapter mTreeViewAdapter;
	private ListView treeview;
	private ImageView imgBack;
	private LinearLayout linear_search;
	
	/**
	 * Holds the tree nodes and the preselected ids and names; the adapter and the item click
	 * listener share this one instance.
	 */
	private Operator mOperator;
	private Context context;
    private LoadingView loadDialog;
	private ContactBLImpl service;

    /**
     * Comes from the intent extra userNames and is sent as the userName parameter of every service
     * request.
     */
    private String userNames;
    private String checkedUserId;
    private String checkedUserName;
	/**
	 * Picker mode: singleUserPicker, multiUserPicker, singleDeptPicker or multiDeptPicker; for any
	 * other value the confirm button returns nothing and leaves the page open.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.todoitem_todo_user_picker);
		context = this;
		// The service gets the handler, which is already set because field initializers run before
		// onCreate.
		service = new ContactBLImpl(handler, context);
		checkedUserId = getIntent().getStringExtra("checkedUserId");
		checkedUserName = getIntent().getStringExtra("checkedUserName");
		type = getIntent().getStringExtra("type");
		userNames = getIntent().getStringExtra("userNames");
		// initView must run before setListener, which attaches to the views it looks up, and
		// before getRootDepartment, whose results go into mOperator.
		initView();
		setListener();
		getRootDepartment();
	}

	
	private void initView() {
        search_search_btn = (ImageView) findViewById(R.id.search_search_btn);
        todo_detail_search=(EditText) findViewById(R.id.todo_detail_search);
        todo_detail_title = (TextView) findViewById(R.id.todo_detail_title);
        but_result = (TextView) findViewById(R.id.sure_choice);
        btn_search = (TextView) findViewById(R.id.btn_search);
        imgBack=(ImageView) findViewById(R.id.imgBack);
        mOperator = new Operator();
        //树布局
		linear_search = (LinearLayout) findViewById(R.id.linear_search);
        treeview = (ListView) findViewById(R.id.treeview);
        LayoutInflater inflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        mTreeViewAdapter = new TreeViewAdapter(mOperator, inflater, this);
        TreeViewItemClickListener treeViewItemClickListener = new TreeViewItemClickListener(mTreeViewAdapter, mOperator, this);
        treeview.setAdapter(mTreeViewAdapter);
        treeview.setOnItemClickListener(treeViewItemClickListener);
		// The Operator gets the adapter and the intent's preselection here; the confirm button
		// later reads the preselection back as the previous choice.
		mOperator.setTreeViewAdapter(mTreeViewAdapter);
        mOperator.setChoicesListId(checkedUserId);
        mOperator.setmCheckedUserName(checkedUserName);
        mOperator.setmType(type);
    }

	private void setListener() {

		
		imgBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		//查询事件
		btn_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the search button swaps the title and the button for the search input
				// row.
				linear_search.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.GONE);
				todo_detail_title.setVisibility(View.GONE);
			}
		});
		
		//查询	
		todo_detail_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Send on the soft keyboard or a hardware Enter key runs a search with the current
				// text; returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					getSearch();
					return true;
				}
				return false;
			}
		});

		// All three callbacks set the same icon: the search glyph while the field is empty and the
		// delete glyph once it has text, so the icon also acts as a clear button.
		todo_detail_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count){

				if (todo_detail_search.getText().toString().equals("")
						|| todo_detail_search.getText().toString() == null) {

                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_seaerch_search));
				} else {
                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_del));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				if (todo_detail_search.getText().toString().equals("")
						|| todo_detail_search.getText().toString() == null) {
                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_seaerch_search));
				} else {
                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_del));
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (todo_detail_search.getText().toString().equals("")
						|| todo_detail_search.getText().toString() == null) {
                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.common_seaerch_search));
				} else {
                    search_search_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_del));
				}

			}
		});
		//点击事件
		search_search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the query and hides the soft keyboard; the tree keeps whatever the last
				// search loaded.
				if (todo_detail_search.getText().toString() != null) {
                    todo_detail_search.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(todo_detail_search.getWindowToken(), 0);
				}
			}
		});
		
		//确认选择事件 
		but_result.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Results are comma-terminated lists, e.g. two users give "id1,id2,".
				String OldresultName = "";
				String OldresultId = "";
				String resultName = "";
				String resultId = "";
				// The Old strings rebuild the intent's preselection from the Operator, so a single
				// picker with no new selection can return what it was given.
				List<Contact> tmpList = mOperator.getAllNodes(); 	
				 for(String id : mOperator.getChoicesListId()) {
					 OldresultId+=id+",";
				 }
				 for(String name : mOperator.getmCheckedUserName()) {
					 OldresultName+=name+",";
				 }
				 
				if(type.equals("singleUserPicker")||type.equals("multiUserPicker")){
					for(int i = 0;i<tmpList.size();i++){
						Contact obj = tmpList.get(i);
						// User pickers collect only selected leaf nodes, and each name is written
						// as name/bmmc.
						if(obj.getIsChild() && obj.isSelect()){
							resultName+=obj.getName()+"/"+obj.getBmmc()+",";
							resultId+=obj.getUqid()+",";
						}
					}
					if(type.equals("singleUserPicker")){
                        // A single picker with nothing newly selected returns the previous choice
                        // unchanged rather than an empty result.
                        if("".equals(resultId)){
							resultId=OldresultId;
							resultName=OldresultName;
						}
						Intent intent=new Intent();
						intent.putExtra("userId", resultId);
						intent.putExtra("userName", resultName);
						setResult(RESULT_OK,intent);
						finish();

					}else if(type.equals("multiUserPicker")){
                        // The multi user picker always appends the previous choice after the new
                        // selections, e.g. new id 7 and old id 3 give "7,3,".
                        resultId=resultId+OldresultId;
                        resultName=resultName+OldresultName;
                        Intent intent=new Intent();
						intent.putExtra("userId", resultId);
						intent.putExtra("userName", resultName);
						setResult(RESULT_OK,intent);
						finish();
					}
 	 			}	 
				
				if(type.equals("singleDeptPicker")||type.equals("multiDeptPicker")){
					for(int i = 0;i<tmpList.size();i++){
						Contact obj = tmpList.get(i);
						// Department pickers collect selected non-leaf nodes; the name is
						// bmmc/name, or just name when bmmc is empty.
						if(!obj.getIsChild()&& obj.isSelect()){
							if(!"".equals(obj.getBmmc())){
                                resultName+=obj.getBmmc()+"/"+obj.getName()+",";
                            }else{
                                resultName+=obj.getName()+",";
                            }
							resultId+=obj.getUqid()+",";
						} 
					}
					
					if(type.equals("singleDeptPicker")){
                        if("".equals(resultId)){
							resultId=OldresultId;
							resultName=OldresultName;
						}
                        Intent intent=new Intent();
						// Department results use the same userId and userName extras as the user
						// pickers.
						intent.putExtra("userId", resultId);
						intent.putExtra("userName", resultName);
						setResult(RESULT_OK,intent);
						finish();
					 }else if(type.equals("multiDeptPicker")){
						 
                        // With no new selection the previous choice is returned; otherwise the new
                        // selections come first, followed by the previous ones.
                        if("".equals(resultId)){
                            resultId=OldresultId;
                            resultName=OldresultName;
                        }else {
                            resultId=resultId+OldresultId;
                            resultName=resultName+OldresultName;
                        }
                        Intent intent=new Intent();
						intent.putExtra("userId", resultId);
						intent.putExtra("userName", resultName);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			}
		});
	}

	protected void initData() {

	}
	/**
	 * 返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-press event closes the page with the slide-out animation; the key
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends the typed keyword with userNames to the service's search and posts the list under
	 * REQUEST_CONTACT_SEARCH_LIST_NAME, where it replaces the tree's top nodes.
	 */
	@SuppressWarnings("rawtypes")
	public class GetSearchAsnyTask extends AsyncTask<Object, Integer, List<Contact>> {

		@Override
		protected List<Contact> doInBackground(Object... params) {
			Map paramsMap = new HashMap();
			paramsMap.put("keyword", params[0].toString());
			paramsMap.put("userName", userNames);
			List<Contact> list = service.getSearch(paramsMap);
			return list;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			Message msg = handler.obtainMessage(Constants.REQUEST_CONTACT_SEARCH_LIST_NAME, result);
			handler.sendMessage(msg);
		}
	}

	@SuppressWarnings("rawtypes")
	public void getSearch() {
		GetSearchAsnyTask getSearchAsnyTask = new GetSearchAsnyTask();
		getSearchAsnyTask.execute(todo_detail_search.getText().toString());
	}
	
	/**
	 * Fetches the root department for userNames; the handler then requests that department's
	 * children.
	 */
	@SuppressWarnings("rawtypes")
	public class GetRootDepartmentAsnyTask extends AsyncTask<Object, Integer, List<Contact>> {

		@Override
		protected List<Contact> doInBackground(Object... params) {
			String userName = params[0].toString();
			Map paramsMap = new HashMap();
			paramsMap.put("userName", userName);
			List<Contact> list = service.getRootDepartment(paramsMap);
			return list;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			Message msg = handler.obtainMessage(Constants.REQUEST_CONTACT_ROOTDEP_LIST_ID, result);
			handler.sendMessage(msg);
		}
	}


	@SuppressWarnings("rawtypes")
	public void getRootDepartment() {
		showLoadDialog();
		GetRootDepartmentAsnyTask getRootDepartmentAsnyTask = new GetRootDepartmentAsnyTask();
		getRootDepartmentAsnyTask.execute(userNames);
	}
	
	@SuppressWarnings("rawtypes")
	public class GetSearchChildNodesAsnyTask extends AsyncTask<Object, Integer, List<Contact>>{
		private String userName;
		private String department;
		private int position;
		private int level;
		private int reflesh;
		private String bmmc;
		@Override
		protected List<Contact> doInBackground(Object... params) {
			// Arguments arrive in the order userName, department, position, level, reflesh, bmmc;
			// execute boxes the int ones, and they are parsed back from their string form.
			department = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			level = Integer.parseInt(params[3].toString());
			reflesh = Integer.parseInt(params[4].toString());
			bmmc = params[5].toString();
			userName = params[0].toString();
			Map paramsMap = new HashMap();
			paramsMap.put("userName", userName);
			paramsMap.put("department", department);
			List<Contact> list = service.getChildNodes(paramsMap,level,bmmc);	
			return list;
		
		}
		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			List<Contact> list = new ArrayList<Contact>();
			for(Contact c:result){
				if(c.getName().equals(bmmc)&&c.getBmdm().equals(department)){
				   list.add(c);
				}
			}
			// department, position and reflesh were stored in doInBackground and travel with the
			// list so the handler knows where to insert it.
			Map map = new HashMap();
			map.put("result", list);
			map.put("department", department);
			map.put("position", position);
			map.put("reflesh", reflesh);
			Message msg = handler.obtainMessage(Constants.REQUEST_CONTACT_CHILDNODES_LIST_ID, map);
			handler.sendMessage(msg);
		}
	}
	@SuppressWarnings("rawtypes")
	public void getSearchChildNodesAsnyTask(String deparment,int position,int level , int reflesh,String bmmc) {
		GetSearchChildNodesAsnyTask getSearchChildNodesAsnyTask = new GetSearchChildNodesAsnyTask();
		getSearchChildNodesAsnyTask.execute(userNames, deparment, position, level, reflesh, bmmc);
	}


	
	/* 	组织架构树添加子节点***/
	@SuppressWarnings("rawtypes")
	public class GetChildNodesAsnyTask extends AsyncTask<Object, Integer, List<Contact>> {
		private String userName;
		private String department;
		private int position;
		private int level;
		private int reflesh;
		private String bmmc;
		@Override
		protected List<Contact> doInBackground(Object... params) {
			department = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			level = Integer.parseInt(params[3].toString());
			reflesh = Integer.parseInt(params[4].toString());
			bmmc = params[5].toString();
			userName = params[0].toString();
			Map paramsMap = new HashMap();
			paramsMap.put("userName", userName);
			paramsMap.put("department", department);
			List<Contact> list = service.getChildNodes(paramsMap,level,bmmc);	
			return list;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			// The posted map carries the raw result, which may be null; the handler then skips the
			// insert but still closes the dialog.
			Map map = new HashMap();
			map.put("result", result);
			map.put("department", department);
			map.put("position", position);
			map.put("reflesh", reflesh);
			Message msg = handler.obtainMessage(Constants.REQUEST_CONTACT_CHILDNODES_LIST_ID, map);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Loads the children of a department: reflesh 1 makes the handler redraw from the row at
	 * position, and reflesh 0 only adds the data. Unlike getAllUsersOfDept it shows no loading
	 * dialog.
	 */
	@SuppressWarnings("rawtypes")
	public void getChildNodesAsnyTask(String deparment,int position,int level , int reflesh,String bmmc) {
		GetChildNodesAsnyTask getChildNodesAsnyTask = new GetChildNodesAsnyTask();

		getChildNodesAsnyTask.execute(userNames, deparment, position, level, reflesh, bmmc);
	}

	/**
	 * Loads every user under a department and posts them under
	 * REQUEST_CONTACT_ALLUSERSOFDEPT_LIST_ID, where they are added below that department through
	 * addData2 alone, with no reflesh call.
	 */
	@SuppressWarnings("rawtypes")
	public class GetAllUsersOfDept extends AsyncTask<Object, Integer, List<Contact>> {

		private String userName;
		private String department;
		private int position;
		private int level;
		private int reflesh;
		private String bmmc;
		@Override
		protected List<Contact> doInBackground(Object... params) {
			department = params[1].toString();
			position = Integer.parseInt(params[2].toString());
			level = Integer.parseInt(params[3].toString());
			reflesh = Integer.parseInt(params[4].toString());
			bmmc = params[5].toString();
			userName = params[0].toString();
			Map paramsMap = new HashMap();
			paramsMap.put("userName", userName);
			paramsMap.put("department", department);
			List<Contact> list = service.getAllUsersOfDept(paramsMap,level,bmmc);
			return list;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			Map map = new HashMap();
			map.put("result", result);
			map.put("department", department);
			map.put("position", position);
			map.put("reflesh", reflesh);
			Message msg = handler.obtainMessage(Constants.REQUEST_CONTACT_ALLUSERSOFDEPT_LIST_ID, map);
			handler.sendMessage(msg);
		}
	}

	@SuppressWarnings("rawtypes")
	public void getAllUsersOfDept(String deparment, int position, int level, int reflesh, String bmmc) {
		GetAllUsersOfDept getAllUsersOfDept = new GetAllUsersOfDept();
		// The dialog is shown before the task starts, and the handler closes it once the result
		// arrives.
		showLoadDialog();
		getAllUsersOfDept.execute(userNames, deparment, position, level, reflesh, bmmc);
	}

	@Override
	public String getPageName() {
		return null;
	}

	/**
	 * Runs on the main thread. msg.obj is a List<Contact> for the search and root codes, and a map
	 * with result, department, position and reflesh keys for the child-nodes and all-users codes.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_CONTACT_SEARCH_LIST_NAME:
				if (msg.obj != null) {
					List<Contact> list = (List<Contact>) msg.obj;
					mOperator.getTopNodes().clear();
					mOperator.initData2(list);
				}
				break;
			case Constants.REQUEST_CONTACT_CHILDNODES_LIST_ID: {
				Map map = (Map) msg.obj;
				List<Contact> list = (List<Contact>) map.get("result");
				if (list != null) {
					// An empty tree means this is the first load, so the list becomes the tree's
					// initial nodes whatever reflesh says.
					if (mOperator.getAllNodes().size() == 0) {
						mOperator.initData2(list);
					} else {
						Integer position = (Integer) map.get("position");
						Integer reflesh = (Integer) map.get("reflesh");
						String department = (String) map.get("department");
						// With reflesh 1 the row at position is read before the insert, and the
						// insert and redraw happen only when children came back; reflesh 0 inserts
						// without redrawing.
						if (reflesh == 1) {
							Contact c = (Contact) mTreeViewAdapter.getItem(position);
							if (list.size() != 0) {
								mOperator.addData2(list, department);
								mOperator.reflesh(c, position);
							}
						} else if (reflesh == 0) {
							mOperator.addData2(list, department);
						}
					}
				}
				closeDialog();
				break;
			}
			case Constants.REQUEST_CONTACT_ROOTDEP_LIST_ID:
				if (msg.obj != null) {
					List<Contact> list = (List<Contact>) msg.obj;
					// Only the first root department is used. Its children are requested at
					// position 0 and level 0 with redraw on, which lands in the empty-tree branch
					// above while the tree is still empty.
					Contact c = list.get(0);
					getChildNodesAsnyTask(c.getBmdm(), 0, 0, 1, "");
				}
				// This closes the dialog from getRootDepartment before the child request finishes,
				// so that request's result is handled with no dialog showing.
				closeDialog();
				break;

			case Constants.REQUEST_CONTACT_SEARCH_LIST_ID:
				if (msg.obj != null) {
					List<Contact> list = (List<Contact>) msg.obj;
					// Child requests are started for every returned department before the top
					// nodes are replaced; their results reach this handler only after the new list
					// is in place.
					for (Contact con : list) {
						getChildNodesAsnyTask(con.getBmdm(), 0, 0, 1, "");
					}
					mOperator.getTopNodes().clear();
					mOperator.initData2(list);
				}
				break;
			case Constants.REQUEST_CONTACT_ALLUSERSOFDEPT_LIST_ID: {
				Map map = (Map) msg.obj;
				List<Contact> list = (List<Contact>) map.get("result");
				if (list != null) {
					String department = (String) map.get("department");
					mOperator.addData2(list, department);
				}
				closeDialog();
				break;
			}
			default:
				break;
			}
		}
	};

    /**
     * Creates a new dialog on each call; back can cancel it, but a touch outside cannot.
     */
    private void showLoadDialog() {
        loadDialog = new LoadingView(context, R.style.dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(true);
        loadDialog.startAnim();
        loadDialog.show();
    }

	protected void closeDialog() {
        // Checks for null and isShowing so it can be called from handler cases that showed no
        // dialog.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
