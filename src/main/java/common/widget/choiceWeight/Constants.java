/*
 * Collects the shared constants of the contact picker: numeric request identifiers, picker mode
 * strings, and the module, path, id and action names that ContactBLImpl and ContactRemoteDaoImpl
 * use for remote calls.
 */
package common.widget.choiceWeight;

public class Constants {
    // 请求接口标识
    public static final int REQUEST_CONTACT_CHILDNODES_LIST_ID = 2;
    public static final int REQUEST_CONTACT_ALLUSERSOFDEPT_LIST_ID = 111;
    public static final int REQUEST_CONTACT_ROOTDEP_LIST_ID = 2232;
    // 请求搜索接口标识
    public static final int REQUEST_CONTACT_SEARCH_LIST_ID = 52;
    public static final int REQUEST_CONTACT_SEARCH_LIST_NAME = 9;
    /**
     * 选择类型
     */
    public interface ChoiceType {
        String GET_ALL = "multiUserPicker";// 多选——带组织架构
        String GET_SINGLE = "singleUserPicker";// 单选——带组织架构
        String GET_MULTI_NO_CHILD = "multiDeptPicker";// 部门——多选
        String GET_IS_NO_CHILD = "singleDeptPicker";// 部门——单选
    }

    // 模块id
    public final static String MODULE_NORMAL = "mobileapi";
    /**
     * MODULE_NORMAL, BASE_PATH and MODULE_ID are passed, in that order, as module, basePath and
     * moduleId to the ContactRemoteDaoImpl constructor.
     */
    public final static String BASE_PATH = "protect";
    public final static String MODULE_ID = "jlyoa_department";

    // action名
    public final static String ACTION_GET_CHILDNODES_LIST = "getChildNodes";
    public final static String ACTION_GET_USERBYNAMEKEY_LIST = "getUserByNameOrKey";
    public final static String ACTION_GET_ALLUSERSOFDEPT_LIST = "getAllUsersOfDept";
    public final static String ACTION_GET_ROOTDEP_LIST = "getRootDepartment";
}
