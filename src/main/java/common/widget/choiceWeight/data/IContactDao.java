/*
 * Declares the remote contact queries that ContactRemoteDaoImpl implements; each returns Contacts
 * built from server rows or null, and may throw, which ContactBLImpl catches.
 */
package common.widget.choiceWeight.data;

import common.widget.choiceWeight.entity.Contact;

import java.util.List;
import java.util.Map;

public interface IContactDao {
    public List<Contact> getChildNodes(Map<String, Object> params, int index, String bmmc) throws Exception;

    public List<Contact> getAllUsersOfDept(Map<String, Object> params, int index, String bmmc) throws Exception;

    public List<Contact> getRootDepartment(Map<String, Object> params) throws Exception;

    public List<Contact> getSearch(Map<String, Object> params) throws Exception;

}
