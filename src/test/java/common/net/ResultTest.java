/*
 * Feeds raw JSON strings to Result.getResult and checks the ResultObject it builds. A code 0 reply
 * has its data turned into maps, lists or plain text, and a non-zero code keeps code and msg but
 * no data. Text that is empty, not JSON or without a code gives null.
 */
package common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnevel.android.lyyd.app.AppTestRunner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** How a server reply is read. */
@RunWith(AppTestRunner.class)
public class ResultTest {

	@Test
	public void readsEachKindOfData() {
		ResultObject object = Result.getResult("{\"code\":0,\"msg\":\"成功\",\"data\":{\"title\":\"通知\",\"dept\":{\"bmdm\":\"120\"}}}");
		assertEquals("成功", object.getMsg());
		Map<?, ?> map = (Map<?, ?>) object.getData();
		assertEquals("通知", map.get("title"));
		// The nested object is checked only through its toString, which has to read back as the
		// same JSON.
		assertEquals("{\"bmdm\":\"120\"}", map.get("dept").toString());

		List<?> rows = (List<?>) Result.getResult("{\"code\":0,\"data\":[{\"uqid\":\"u001\"},{\"uqid\":\"u002\"}]}").getData();
		assertEquals("u002", ((Map<?, ?>) rows.get(1)).get("uqid"));

		List<?> strings = (List<?>) Result.getResult("{\"code\":0,\"data\":[\"oa\",\"mail\"]}").getData();
		// A list of plain strings becomes maps keyed by the index as a string, so the second entry
		// sits under "1".
		assertEquals("mail", ((Map<?, ?>) strings.get(1)).get("1"));

		// The newline inside the data string comes back as a space.
		assertEquals("第一行 第二行", Result.getResult("{\"code\":0,\"data\":\"第一行\n第二行\"}").getData());
	}

	@Test
	public void leavesDataUnreadWhenRefused() {
		ResultObject refused = Result.getResult("{\"code\":1,\"msg\":\"无此数据\",\"data\":{\"title\":\"通知\"}}");
		assertEquals(1, refused.getCode());
		assertEquals("无此数据", refused.getMsg());
		assertNull(refused.getData());
	}

	@Test
	public void givesNullForEmptyOrBadText() {
		assertNull(Result.getResult(""));
		assertNull(Result.getResult("<html>502</html>"));
		assertNull(Result.getResult("{\"msg\":\"no code\"}"));
	}
}
