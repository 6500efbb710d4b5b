/*
 * Business-layer facade for contact lookups: each method forwards its arguments to one
 * ContactRemoteDaoImpl call and turns any exception into a null result, so callers only ever see a
 * list or null. The constructor builds the DAO from the module settings in Constants and also
 * hands it to the inherited remoteDao field.
 */
package common.widget.choiceWeight.data;

import android.content.Context;
import android.os.Handler;

import common.core.BaseBLImpl;
import common.widget.choiceWeight.Constants;
import common.widget.choiceWeight.entity.Contact;

import java.util.List;
import java.util.Map;

public class ContactBLImpl extends BaseBLImpl implements IContactBL {
    private ContactRemoteDaoImpl daoImpl;

    public ContactBLImpl(Handler uiHandler, Context context) {
        daoImpl = new ContactRemoteDaoImpl(uiHandler, context, Constants.MODULE_NORMAL, Constants.BASE_PATH, Constants.MODULE_ID);
        // Sharing the same instance keeps the base class and this class on one DAO.
        remoteDao = daoImpl;
    }

    @Override
    public List<Contact> getChildNodes(Map<String, Object> values, int index, String bmmc) {
        List<Contact> resultList = null;
        try {
            resultList = daoImpl.getChildNodes(values, index, bmmc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    public List<Contact> getAllUsersOfDept(Map<String, Object> params, int index, String bmmc) {
        List<Contact> resultList = null;
        try {
            resultList = daoImpl.getAllUsersOfDept(params, index, bmmc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    public List<Contact> getRootDepartment(Map<String, Object> values) {
        List<Contact> resultList = null;
        try {
            resultList = daoImpl.getRootDepartment(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    public List<Contact> getSearch(Map<String, Object> values) {
        List<Contact> resultList = null;
        try {
            resultList = daoImpl.getSearch(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

}
