/*
 * Holds process-wide setup and shared state. onCreate starts crash reporting, initialises the
 * utility libraries and the session manager, opens the "log_msg" and "user_login" preferences,
 * derives Constants.BASE_URL, and starts loading the app configuration into configMap in the
 * background. Public static fields hold login status, the current user, app lists and preferences,
 * so any screen can read them. saveAppSort encodes the home-screen app order and sends it through
 * SaveAppListAsnyTask when a logged-in user has changed it. It then logs out, exits or stops,
 * depending on its operation code. getSession copies the HTTP client's cookies into the WebView
 * cookie store.
 */
package com.pelnevel.android.lyyd.app.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.activities.MyPageVC;
import com.pelnevel.android.lyyd.app.activities.PersonVC;
import com.pelnevel.android.lyyd.app.bean.ApplicationInfo;
import com.pelnevel.android.lyyd.app.bean.MsgSubBean;
import com.pelnevel.android.lyyd.app.bean.PersonalInfoModifyResult;
import com.pelnevel.android.lyyd.app.bean.UserInfo;
import com.pelnevel.android.lyyd.app.database.DataProvider;
import com.pelnevel.android.lyyd.app.services.appmanger.AppServiceBLImpl;
import com.pelnevel.android.lyyd.app.services.appmanger.PublicServiceBLImpl;
import com.pelnevel.android.lyyd.app.util.JPushUtil;
import com.pelnevel.android.lyyd.app.util.SettingUtil;

import common.core.BaseApplication;
import common.core.Constants;
import common.core.SessionManager;
import common.net.HttpClientManager;
import common.util.FileUtil;
import common.util.PhoneStateUtil;
import common.util.StatisticAnalysisUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class MyApplication extends BaseApplication {

    private static final int CWJ_HEAP_SIZE = 10 * 1024 * 1024;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    public static int msgNum; // 未读消息的数量
    public static SharedPreferences sharedPreferences; // 这里用来保存应用程序的退出状态
    public static String homeAppSorts = "";// 用来保存首页应用的最开始的顺序，在退出时,判断顺序是否有改变,没有改变就不再发请求了
    /**
     * Starts as a new UserInfo, so the null check in SaveAppListAsnyTask matters only if something
     * later assigns null.
     */
    public static UserInfo user = new UserInfo();
    public static SharedPreferences mUserPreferences;// 用来记录用户登录信息的
    public static boolean IS_REGISTER = false;// 是否登录
    public static boolean needGetVersion = true;// 是否需要获取版本信息
    public static String roleId = "";
    public static int downloadSuccess = 0;
    public static String imgPath;
    public static String fileName;
    private static MyApplication application;
    public static CookieManager cookieManager;
    /**
     * Created in onCreate from sharedPreferences, so it stays null until onCreate has run, and
     * exit writes through it.
     */
    public static SharedPreferences.Editor editor =null;
    public static String httpJSON = null;
    /**
     * GetAppConfigAsnyTask replaces this whole map when its request finishes; until then it is the
     * initial empty map.
     */
    public static Map<String, Object> configMap = new HashMap<>();
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static List<ApplicationInfo> homeAppList = new ArrayList<ApplicationInfo>();//首页应用
    public static List<ApplicationInfo> allAppList = new ArrayList<ApplicationInfo>();//我的应用
    public static List<MsgSubBean> allMessageSubList = new ArrayList<MsgSubBean>();//消息订阅列表
    public static boolean REPUEST_ALL_APP_LIST_DONE = false;
    public String sysVersion;
    public String mtype;
    public String version;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so StatisticAnalysisUtil and the other setup below get this
        // instance.
        application = this;

        Crashlytics.start(this);
        FileUtil.init(this);// 初始化sd卡操作
        SettingUtil.setContext(this);// 初始化系统配置工具库
        DataProvider.setContext(this);// 初始化数据库内容提供类
        PhoneStateUtil.init(this);// 初始化手机信息库

        SessionManager.newInstance().init(getApplicationContext());

        // Both preference files must be open before initBaseUrl, which reads the saved host and
        // port from sharedPreferences.
        sharedPreferences = getApplicationContext().getSharedPreferences(
                "log_msg", Context.MODE_PRIVATE);
        mUserPreferences = getApplicationContext().getSharedPreferences("user_login",
                Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // Absolute files-directory path plus a trailing separator, so a file name can be appended
        // directly.
        imgPath = getFilesDir().getAbsoluteFile() + File.separator;
        initBaseUrl();

        // 进行统计分析
        StatisticAnalysisUtil.initStatisticAnalysis(application);

        try {
            sysVersion = android.os.Build.VERSION.RELEASE;
            mtype = android.os.Build.MODEL;
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            // If the package lookup fails, version stays null while sysVersion and mtype are
            // already set.
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 获取应用的配置信息
        GetAppConfigAsnyTask appConfigAsnyTask = new GetAppConfigAsnyTask();
        // Runs asynchronously, so onCreate returns before configMap is filled.
        appConfigAsnyTask.execute();

    }

    /**
     * 初始化基础路径
     */
    private void initBaseUrl() {
        // These resource strings are defaults; saved "base_host" and "base_port" values in log_msg
        // override them below.
        Constants.BASE_HOST = getResources().getString(R.string.school_ip);
        Constants.BASE_PORT = getResources().getString(R.string.school_port);
        Constants.OPERATIONCENTER_URL = getResources().getString(
                R.string.operationcenter_base_url);
        Constants.ATTMENT_PATH = getResources().getString(R.string.att_path);
        Constants.IMAGE_PATH = getResources().getString(R.string.img_path);
        String ip = sharedPreferences.getString("base_host", Constants.BASE_HOST);
        String port = sharedPreferences.getString("base_port", Constants.BASE_PORT);
        Constants.BASE_URL = "https://" + ip + ":" + port;

    }

    @Override
    public void onTerminate() {
        // 清除会话cookie
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        super.onTerminate();
    }

    /**
     * 退出应用，结束进程
     *
     */
    public void exit() {
        // Stores is_logout as true when no user is logged in. commit writes synchronously, which
        // matters because System.exit follows.
        editor.putBoolean("is_logout", !IS_REGISTER);
        editor.commit();
        // Walks activityList from BaseApplication and skips null entries.
        for (int i = 0; i < activityList.size(); i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
        ActivityManager activityMgr = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        activityMgr.restartPackage(getPackageName());
        // 各类统计完成
        StatisticAnalysisUtil.quitStatistic(application);
        // Ends the process, so all static state here starts fresh on the next launch.
        System.exit(0);

    }

    /**
     * 获取异常信息
     *
     * @param ex
     * @return
     */
    public String getErrorLog(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Follows the cause chain and appends each cause's trace after the top-level one; the loop
        // stops at the first null cause.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before the text is read.
        printWriter.close();
        String result = writer.toString();
        Log.e("=============", "msg:" + result.length() + ">>>:" + result);
        return result;
    }

    /**
     * cookie同步，用于在webview中开启登录session
     *
     * @param context
     */
    public static void getSession(Context context) {
        StringBuilder cookieBuilder = null;
        CookieSyncManager.createInstance(context);
        // Stored in the static field, so other code can reuse the same CookieManager after this
        // call.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 同步cookie
        List<Cookie> cookies = HttpClientManager.getHttpClient()
                .getCookieStore()
                .getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                // 不可以直接setcookisvalue ，必须转换为字符串！！！！
                cookieBuilder = new StringBuilder();
                // Example: a cookie JSESSIONID with value abc becomes "JSESSIONID=abc; Path=/; "
                // set for Constants.BASE_URL, so initBaseUrl must have run first.
                cookieBuilder.append(c.getName() + "=").append(
                        c.getValue() + "; Path=/; ");
                cookieManager.setCookie(Constants.BASE_URL, cookieBuilder.toString());
                // Syncs after each cookie, so every cookie is pushed to the WebView store as it is
                // set.
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    public class GetAppConfigAsnyTask extends
            AsyncTask<Object, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Object... params) {
            PublicServiceBLImpl service = new PublicServiceBLImpl(null, getApplicationContext());
            return service.getAppConfig();
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The result is assigned as returned, so whatever getAppConfig gives, including null,
            // replaces the map.
            configMap = result;
        }

    }

    public void saveAppSort(Context mContext, int operaType) {
        String s = "";
        // Encodes each home app's gndm with its position. Example: apps with gndm "A" then "B"
        // give "A:0,B:1"; an empty list gives "", and the result is compared with homeAppSorts to
        // detect a change.
        for (int i = 0; i < homeAppList.size(); i++) {
            s = s + homeAppList.get(i).getGndm() + ":" + i;
            if (i < homeAppList.size() - 1) {
                s = s + ",";
            }
        }
        // Code 1 is logout. The save task is started but not waited for. JPush is re-initialised
        // with "vister" and logout is called on whichever of PersonVC or MyPageVC the context is.
        if (operaType == 1) {
            if (IS_REGISTER && !s.equals(homeAppSorts)) {
                SaveAppListAsnyTask saveAppListAsnyTask = new SaveAppListAsnyTask(
                        operaType);
                saveAppListAsnyTask.execute(s);
            }
            // 执行推出操作
            JPushUtil.initJPush(mContext.getApplicationContext(), "vister");
            if (mContext instanceof PersonVC) {
                ((PersonVC) mContext).logout();
            } else if (mContext instanceof MyPageVC) {
                ((MyPageVC) mContext).logout();
            }

        } else if (operaType == 2) {// 退出程序
            // For code 2, exit runs from the save task's onPostExecute when a request is sent, and
            // immediately otherwise, so the request finishes before the process ends.
            if (IS_REGISTER) {// 用户已经登录
                if (!s.equals(homeAppSorts)) {// 首页应用排列顺序发生变化，向服务器发送请求
                    SaveAppListAsnyTask saveAppListAsnyTask = new SaveAppListAsnyTask(
                            operaType);
                    saveAppListAsnyTask.execute(s);
                } else {
                    exit();
                }

            } else {
                exit();
            }

        } else if (operaType == 3) {
            if (IS_REGISTER && !s.equals(homeAppSorts)) {
                SaveAppListAsnyTask saveAppListAsnyTask = new SaveAppListAsnyTask(
                        operaType);
                saveAppListAsnyTask.execute(s);
            }
        }

    }

    public class SaveAppListAsnyTask extends
            AsyncTask<Object, Integer, PersonalInfoModifyResult> {
        /**
         * Tells onPostExecute whether to exit once the request finishes.
         */
        int operaType;

        public SaveAppListAsnyTask(int operaType) {
            this.operaType = operaType;
        }

        @Override
        protected PersonalInfoModifyResult doInBackground(Object... args) {
            AppServiceBLImpl service = new AppServiceBLImpl(null, getApplicationContext());
            Map<String, Object> params = new HashMap<>();
            if (user != null) {
                // Sends zgh as the user name unless it is the empty string, in which case xh is
                // used.
                params.put("userName", user.getZgh().equals("") ? user.getXh() : user
                        .getZgh());
            }
            params.put("sorts", args[0]);
            return service.sort(params);
        }

        @Override
        protected void onPostExecute(PersonalInfoModifyResult result) {
            super.onPostExecute(result);
            // Only code 2 acts on completion; codes 1 and 3 ignore the result.
            if (operaType == 2) {// 退出应用
                exit();
            }

        }
    }

}
