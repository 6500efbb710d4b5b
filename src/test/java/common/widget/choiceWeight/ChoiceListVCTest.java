/*
 * Drives the contact picker activity through its list view. open starts it with a picker type and
 * an optional preselection and waits for the first rows; click and check act on rows found by
 * name; confirm presses the sure button and expects the screen to finish. Results are read from
 * the intent set for the caller, where ids and names are each joined with a trailing comma. Each
 * expansion is a background request, so tests wait or drain before reading rows.
 */
package common.widget.choiceWeight;

import static com.pelnevel.android.lyyd.app.TestServer.drain;
import static com.pelnevel.android.lyyd.app.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelnevel.android.lyyd.app.AppTestRunner;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.TestServer;

import common.widget.choiceWeight.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The contact picker over the school server stand-in's organisation tree. */
@RunWith(AppTestRunner.class)
public class ChoiceListVCTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void multiUserPickerOpensClosesAndReturnsCheckedUsers() throws Exception {
		ChoiceListVC vc = open("multiUserPicker", null, null);
		assertEquals(List.of("校长办公室", "教务处"), shown(vc));

		click(vc, "教务处");
		waitFor(() -> shown(vc).size() > 2);
		// Expanding inserts the rows right after the clicked one, with sub-departments before
		// users.
		assertEquals(List.of("校长办公室", "教务处", "考务科", "教学研究科", "王强"), shown(vc));
		// The second click collapses the branch without a request, so no wait is needed.
		click(vc, "教务处");
		assertEquals(List.of("校长办公室", "教务处"), shown(vc));

		click(vc, "校长办公室");
		waitFor(() -> shown(vc).contains("李娜"));
		check(vc, "张伟");
		check(vc, "李娜");
		confirm(vc);
		assertEquals(Activity.RESULT_OK, shadowOf(vc).getResultCode());
		// Checked users come back in check order, as ids and as user/department pairs.
		assertEquals("u001,u002,", shadowOf(vc).getResultIntent().getStringExtra("userId"));
		assertEquals("张伟/校长办公室,李娜/校长办公室,", shadowOf(vc).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void checkedDepartmentBringsItsUsersAfterThePreselection() throws Exception {
		ChoiceListVC vc = open("multiUserPicker", "u001,", "张伟/校长办公室,");
		// Checking a department that was never expanded pulls in all of its users, and drain waits
		// for that fetch.
		check(vc, "教务处");
		drain();
		confirm(vc);
		// The department's users come depth first, both sub-departments and then its own user, and
		// the preselected user comes last: u004,u005 from the first sub-department, u006, u003,
		// then u001.
		assertEquals("u004,u005,u006,u003,u001,", shadowOf(vc).getResultIntent().getStringExtra("userId"));
		assertEquals("刘洋/考务科,陈静/考务科,赵磊/教学研究科,王强/教务处,张伟/校长办公室,",
				shadowOf(vc).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void singleDeptPickerKeepsOneOrThePreselection() throws Exception {
		ChoiceListVC untouched = open("singleDeptPicker", "d110,", "校长办公室,");
		confirm(untouched);
		assertEquals("d110,", shadowOf(untouched).getResultIntent().getStringExtra("userId"));
		assertEquals("校长办公室,", shadowOf(untouched).getResultIntent().getStringExtra("userName"));

		ChoiceListVC vc = open("singleDeptPicker", "d110,", "校长办公室,");
		click(vc, "教务处");
		waitFor(() -> shown(vc).contains("考务科"));
		// The single picker keeps only the last checked department, so checking the second one
		// replaces the first, which gives d121.
		check(vc, "教学研究科");
		check(vc, "考务科");
		drain();
		confirm(vc);
		assertEquals("d121,", shadowOf(vc).getResultIntent().getStringExtra("userId"));
		assertEquals("教务处/考务科,", shadowOf(vc).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void searchShowsTheServersHitsAndBackCloses() throws Exception {
		ChoiceListVC vc = open("multiUserPicker", null, null);
		vc.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, vc.findViewById(R.id.linear_search).getVisibility());
		assertEquals(View.GONE, vc.findViewById(R.id.todo_detail_title).getVisibility());

		EditText keyword = vc.findViewById(R.id.todo_detail_search);
		ImageView clear = vc.findViewById(R.id.search_search_btn);
		keyword.setText("刘");
		// Typing turns the search button into a delete button; getCreatedFromResId tells which
		// drawable it shows.
		assertEquals(R.drawable.btn_del, shadowOf(clear.getDrawable()).getCreatedFromResId());
		// The keyboard's send action starts the server search, and its hits replace the tree rows.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> shown(vc).equals(List.of("刘洋")));
		clear.performClick();
		assertEquals("", keyword.getText().toString());
		assertEquals(R.drawable.common_seaerch_search, shadowOf(clear.getDrawable()).getCreatedFromResId());

		vc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(vc.isFinishing());
	}

	private static ChoiceListVC open(String type, String checkedUserId, String checkedUserName) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceListVC.class).putExtra("type", type)
				.putExtra("userNames", "liuyang").putExtra("checkedUserId", checkedUserId)
				.putExtra("checkedUserName", checkedUserName);
		ChoiceListVC vc = Robolectric.buildActivity(ChoiceListVC.class, intent).setup().get();
		waitFor(() -> !shown(vc).isEmpty());
		return vc;
	}

	private static ListView tree(ChoiceListVC vc) {
		return vc.findViewById(R.id.treeview);
	}

	private static List<String> shown(ChoiceListVC vc) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tree(vc).getAdapter().getCount(); i++) {
			names.add(((Contact) tree(vc).getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static void click(ChoiceListVC vc, String name) {
		int position = shown(vc).indexOf(name);
		// A null view is passed, since TreeViewItemClickListener reads only the position.
		tree(vc).performItemClick(null, position, position);
	}

	private static void check(ChoiceListVC vc, String name) {
		ListView tree = tree(vc);
		// A new row view is built for the position and its check box clicked, so the row doesn't
		// need to be on screen.
		tree.getAdapter().getView(shown(vc).indexOf(name), null, tree).findViewById(R.id.item_check).performClick();
	}

	private static void confirm(ChoiceListVC vc) {
		vc.findViewById(R.id.sure_choice).performClick();
		assertTrue(vc.isFinishing());
	}
}
