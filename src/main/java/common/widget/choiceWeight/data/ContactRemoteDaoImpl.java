/*
 * Fetches contact rows through the inherited getList and maps each row map into a Contact. The
 * action name is shared instance state, so every public method sets its own action from Constants
 * before its getList call. A null from getList is returned as null, while an empty row list gives
 * an empty list. Missing keys become empty strings, and jdsx decides whether a row is a department
 * ("1") or a user ("0"). getAllUsersOfDept alone flattens nested subUserList arrays through the
 * recursive setContacts.
 */
package common.widget.choiceWeight.data;

import android.content.Context;
import android.os.Handler;

import common.core.BaseRemoteDaoImpl;
import common.util.JsonUtil;
import common.widget.choiceWeight.Constants;
import common.widget.choiceWeight.entity.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactRemoteDaoImpl extends BaseRemoteDaoImpl implements IContactDao {
    String basePath;
    String moduleId;
    String actionName;

    public ContactRemoteDaoImpl(Handler uiHandler, Context context, String module, String basePath, String moduleId) {
        super(uiHandler, context, module, basePath, moduleId);
        this.basePath = basePath;
        this.moduleId = moduleId;
    }

    /**
     * Builds a department entry at index 0 for every row, without filtering out empty uqid values.
     * The row's bmmc becomes the display name, bmmc itself is cleared, and isChild is false for
     * all rows.
     */
    @Override
    public List<Contact> getRootDepartment(Map<String, Object> params) throws Exception {
        // 请求url
        setActionName(Constants.ACTION_GET_ROOTDEP_LIST);
        List<Map<String, Object>> ResultList = this.getList(params);
        if (ResultList != null) {
            List<Contact> list = new ArrayList<Contact>();
            for (int i = 0; i < ResultList.size(); i++) {
                Map<String, Object> map = ResultList.get(i);
                Contact object = new Contact(0);
                object.setUqid(map.get("uqid") == null ? "" : map.get("uqid").toString());
                object.setParendId(map.get("sjbmdm") == null ? "" : map.get("sjbmdm").toString());
                object.setYhm(map.get("yhm") == null ? "" : map.get("yhm").toString());
                object.setSjhm(map.get("sjhm") == null ? "" : map.get("sjhm").toString());
                object.setXb(map.get("xb") == null ? "" : map.get("xb").toString());
                object.setYhxm(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                object.setBmdm(map.get("bmdm") == null ? "" : map.get("bmdm").toString());
                object.setName(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                object.setBmmc("");
                object.setIsChild(false);
                list.add(object);
            }
            return list;
        }
        return null;
    }

    /**
     * Returns one level of the tree: rows with an empty uqid are dropped, and the given index goes
     * to every Contact.
     */
    public List<Contact> getChildNodes(Map<String, Object> params, int index, String bmmc) throws Exception {
        // 请求url
        setActionName(Constants.ACTION_GET_CHILDNODES_LIST);
        List<Map<String, Object>> ResultList = this.getList(params);
        if (ResultList != null) {
            // 将ResultList集合转化为需要的对象集合
            List<Contact> list = new ArrayList<Contact>();
            for (int i = 0; i < ResultList.size(); i++) {
                Map<String, Object> map = ResultList.get(i);
                String uqid = map.get("uqid") == null ? "" : map.get("uqid").toString();
                if (!"".equals(uqid)) {
                    Contact object = new Contact(index);
                    object.setUqid(uqid);
                    object.setParendId(map.get("sjbmdm") == null ? "" : map.get("sjbmdm").toString());
                    object.setYhm(map.get("yhm") == null ? "" : map.get("yhm").toString());
                    object.setSjhm(map.get("sjhm") == null ? "" : map.get("sjhm").toString());
                    object.setXb(map.get("xb") == null ? "" : map.get("xb").toString());
                    object.setYhxm(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                    object.setBmdm(map.get("bmdm") == null ? "" : map.get("bmdm").toString());
                    object.setEnableCheck(true);
                    String jdsx = map.get("jdsx") == null ? "" : map.get("jdsx").toString();
                    // For a department row, its own bmmc is the display name, and the caller's
                    // bmmc argument is stored in bmmc.
                    if ("1".equals(jdsx)) {
                        object.setIsChild(false);
                        object.setName(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                        object.setBmmc(bmmc);
                    } else if ("0".equals(jdsx)) {
                        object.setIsChild(true);
                        object.setName(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                        object.setBmmc(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                    }

                    list.add(object);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Unlike getChildNodes, this returns a flattened tree: setContacts appends each department and
     * then its nested entries in depth-first order.
     */
    public List<Contact> getAllUsersOfDept(Map<String, Object> params, int index, String bmmc) throws Exception {
        // 请求url
        setActionName(Constants.ACTION_GET_ALLUSERSOFDEPT_LIST);
        List<Map<String, Object>> ResultList = this.getList(params);
        List<Contact> list = null;
        if (ResultList != null) {
            // 将ResultList集合转化为需要的对象集合
            list = new ArrayList<Contact>();
            setContacts(list, ResultList, index, bmmc);
        }
        return list;
    }

    /**
     * Appends rows to list recursively; index rises by one per nesting level, and bmmc carries the
     * enclosing department's name. For example, with index 0, a department row A whose subUserList
     * holds users u1 and u2 yields [A at 0, u1 at 1, u2 at 1].
     */
    private void setContacts(List<Contact> list, List<Map<String, Object>> ResultList, int index, String bmmc) {
        for (int i = 0; i < ResultList.size(); i++) {
            Map<String, Object> map = ResultList.get(i);
            String uqid = map.get("uqid") == null ? "" : map.get("uqid").toString();
            // The first row with an empty uqid ends this level's loop, so later rows at this level
            // are never read; an enclosing call then continues with its own next row.
            if ("".equals(uqid)) {
                break;
            }
            Contact object = new Contact(index);
            object.setUqid(uqid);
            object.setParendId(map.get("sjbmdm") == null ? "" : map.get("sjbmdm").toString());
            object.setYhm(map.get("yhm") == null ? "" : map.get("yhm").toString());
            object.setSjhm(map.get("sjhm") == null ? "" : map.get("sjhm").toString());
            object.setXb(map.get("xb") == null ? "" : map.get("xb").toString());
            object.setYhxm(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
            object.setBmdm(map.get("bmdm") == null ? "" : map.get("bmdm").toString());
            object.setEnableCheck(true);
            String jdsx = map.get("jdsx") == null ? "" : map.get("jdsx").toString();
            if ("1".equals(jdsx)) {
                object.setIsChild(false);
                object.setName(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                object.setItemList(true);// 是盒子
                // The department is added before its members so that it precedes them in the flat
                // list; setting bmmc afterwards still takes effect because the list holds the same
                // object.
                list.add(object);
                object.setBmmc(bmmc);
                // A missing subUserList becomes an empty JSON array, so the recursion adds
                // nothing.
                String mapStr = map.get("subUserList") == null ? "[]" : map.get("subUserList").toString();
                try {
                    // The department's name is passed down as bmmc, but nested user rows read bmmc
                    // from their own row, so it only reaches nested departments.
                    setContacts(list, JsonUtil.jsonArray2List(mapStr), index + 1, object.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("0".equals(jdsx)) {
                object.setIsChild(true);
                object.setBmmc(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                object.setName(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                object.setItemList(false);
                list.add(object);
            }

        }
    }

    /**
     * Search results all get index 0 and skip rows with an empty uqid; department rows leave bmmc
     * unset, while user rows take bmmc from the row.
     */
    @Override
    public List<Contact> getSearch(Map<String, Object> params) throws Exception {
        // 请求url
        setActionName(Constants.ACTION_GET_USERBYNAMEKEY_LIST);
        List<Map<String, Object>> ResultList = this.getList(params);
        if (ResultList != null) {
            List<Contact> list = new ArrayList<Contact>();
            for (int i = 0; i < ResultList.size(); i++) {
                Map<String, Object> map = ResultList.get(i);
                String uqid = map.get("uqid") == null ? "" : map.get("uqid").toString();
                if (!"".equals(uqid)) {
                    Contact object = new Contact(0);
                    object.setUqid(uqid);
                    object.setParendId(map.get("sjbmdm") == null ? "" : map.get("sjbmdm").toString());
                    object.setYhm(map.get("yhm") == null ? "" : map.get("yhm").toString());
                    object.setSjhm(map.get("sjhm") == null ? "" : map.get("sjhm").toString());
                    object.setXb(map.get("xb") == null ? "" : map.get("xb").toString());
                    object.setYhxm(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                    object.setBmdm(map.get("bmdm") == null ? "" : map.get("bmdm").toString());
                    object.setEnableCheck(true);
                    String jdsx = map.get("jdsx") == null ? "" : map.get("jdsx").toString();
                    if ("1".equals(jdsx)) {
                        object.setIsChild(false);
                        object.setName(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                    } else if ("0".equals(jdsx)) {
                        object.setIsChild(true);
                        object.setName(map.get("yhxm") == null ? "" : map.get("yhxm").toString());
                        object.setBmmc(map.get("bmmc") == null ? "" : map.get("bmmc").toString());
                    }
                    list.add(object);

                }

            }
            return list;
        }
        return null;
    }

}
