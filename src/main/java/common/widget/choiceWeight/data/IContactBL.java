/*
 * Declares the contact lookups the picker uses; ContactBLImpl fulfils each by delegating to the
 * DAO and returns null rather than throwing on failure.
 */
package common.widget.choiceWeight.data;

import common.widget.choiceWeight.entity.Contact;

import java.util.List;
import java.util.Map;

public interface IContactBL {
	public List<Contact> getChildNodes(Map<String, Object> values, int index, String bmmc);

	public List<Contact> getAllUsersOfDept(Map<String, Object> params, int index, String bmmc);

	public List<Contact> getRootDepartment(Map<String, Object> params);

	public List<Contact> getSearch(Map<String, Object> params);

}
