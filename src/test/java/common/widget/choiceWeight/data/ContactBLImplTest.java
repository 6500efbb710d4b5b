/*
 * Calls ContactBLImpl's server queries directly against the local server and checks the Contact
 * rows they build: the root department, one level of children, every user of a department depth
 * first, and search. Each request map carries userName plus one key of its own. The int and string
 * arguments set the level and, for department rows, the bmmc.
 */
package common.widget.choiceWeight.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnevel.android.lyyd.app.AppTestRunner;
import com.pelnevel.android.lyyd.app.TestServer;

import common.widget.choiceWeight.entity.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The contact service against the school server stand-in. */
@RunWith(AppTestRunner.class)
public class ContactBLImplTest {
	private ContactBLImpl service;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		service = new ContactBLImpl(null, RuntimeEnvironment.getApplication());
	}

	@Test
	public void rootDepartmentOfTheUser() {
		Contact root = service.getRootDepartment(params("userName", "liuyang")).get(0);
		assertEquals("示范学校", root.getName());
		assertEquals("100", root.getBmdm());
		// The root has no parent above it, so its bmmc is empty.
		assertEquals("", root.getBmmc());
	}

	@Test
	public void childNodesAreDepartmentsThenUsers() {
		List<Contact> rows = service.getChildNodes(params("department", "120"), 1, "示范学校");
		assertEquals(List.of("考务科", "教学研究科", "王强"), names(rows));
		assertFalse(rows.get(0).getIsChild());
		assertEquals("示范学校", rows.get(0).getBmmc());
		// User rows are flagged as children, and their bmmc is the department they were listed
		// under, not the string passed in.
		assertTrue(rows.get(2).getIsChild());
		assertEquals("教务处", rows.get(2).getBmmc());
		assertEquals(1, rows.get(2).getLevel());
		// the account without a uqid is dropped
		assertEquals(List.of("刘洋", "陈静"), names(service.getChildNodes(params("department", "121"), 2, "教务处")));
	}

	@Test
	public void allUsersOfDeptDepthFirst() {
		List<Contact> rows = service.getAllUsersOfDept(params("department", "120"), 1, "示范学校");
		// 课题组 is an empty department, which the server sends without a subUserList
		assertEquals(List.of("考务科", "刘洋", "陈静", "教学研究科", "课题组", "赵磊", "王强"), names(rows));
		List<Integer> levels = new ArrayList<Integer>();
		for (Contact row : rows) {
			levels.add(row.getLevel());
		}
		// Each sub-department sits at the given level and its users one deeper, so a department's
		// own user comes last at the given level.
		assertEquals(List.of(1, 2, 2, 1, 2, 2, 1), levels);
		assertTrue(rows.get(0).getItemList());
		// A user's bmmc names the sub-department it came from.
		assertEquals("考务科", rows.get(1).getBmmc());
	}

	@Test
	public void searchFindsDepartmentsAndUsers() {
		assertEquals(List.of("考务科", "教学研究科"), names(service.getSearch(params("keyword", "科"))));
		assertEquals(List.of("刘洋"), names(service.getSearch(params("keyword", "刘"))));
	}

	@Test
	public void refusedRequestGivesNull() {
		// A department or user that the server refuses gives null, not an empty list.
		assertNull(service.getChildNodes(params("department", "999"), 1, ""));
		assertNull(service.getRootDepartment(params("userName", "nobody")));
	}

	private static Map<String, Object> params(String key, String value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", "liuyang");
		params.put(key, value);
		return params;
	}

	private static List<String> names(List<Contact> rows) {
		List<String> names = new ArrayList<String>();
		for (Contact row : rows) {
			names.add(row.getName());
		}
		return names;
	}
}
