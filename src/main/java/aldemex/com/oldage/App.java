/*
 * Runs once at process start to set up the app-wide services in a fixed order: speech, the base
 * class, leak and block monitors, crash reporting, the fragment stack, the local greenDAO database
 * and the image picker. The database session and the App instance are kept in static fields so any
 * class can reach them without a Context. A permission map can be stored and read later by other
 * code, and setHost writes a server host choice into local preferences.
 */
package aldemex.com.oldage;

import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.caimuhao.rxpicker.RxPicker;
import com.github.moduth.blockcanary.BlockCanary;
import com.iflytek.cloud.SpeechUtility;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import me.yokeyword.fragmentation.Fragmentation;

import org.greenrobot.greendao.database.Database;

import aldemex.com.corelibrary.base.BaseApplication;
import aldemex.com.corelibrary.manager.GlideImageLoader;
import aldemex.com.oldage.model.entity.DaoMaster;
import aldemex.com.oldage.model.entity.DaoSession;
import aldemex.com.oldage.util.HttpConstant;

public class App extends BaseApplication {
    /**
     * Null until initDB has run in onCreate, and shared by every caller that needs a DAO.
     */
    public static  DaoSession sDaoSession;
    private ArrayMap<String, String> mPermissionMap;

    private static App sApp;

    @Override
    public String getBaseUrl() {
        return HttpConstant.DOMAIN;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so it cannot depend on anything the base class sets up.
        SpeechUtility.createUtility(App.this, "appid="+getString(R.string.kedao_id));
        super.onCreate();
        initLeakCanary();
        initBlockCanary();
        initCrashConfig();
        initFragmentation();
        initDB();
        // 图片选择、拍照、裁剪
        RxPicker.init(new GlideImageLoader());
        LogUtils.getConfig().setGlobalTag("PBL");
        // Assigned last, so getInstance returns null to any code reached from the init calls
        // above.
        sApp = this;

    }


    private void initDB() {
        // A schema upgrade keeps the tables and their rows in "yl.db" and only creates new tables.
        DaoMaster.OpenHelper mHelper = new DaoMaster.OpenHelper(this, "yl.db", null) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                DaoMaster.createAllTables(db, true);
            }
        };
        // Opening the writable database creates "yl.db" on first launch or runs onUpgrade when the
        // schema version has risen, before the session is built.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        sDaoSession = new DaoMaster(db).newSession();
    }

    private void initFragmentation() {
        Fragmentation.builder()
                // 显示悬浮球 ; 其他Mode:SHAKE: 摇一摇唤出   NONE：隐藏
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .install();
    }


    private void initCrashConfig() {
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    private void initBlockCanary() {
        BlockCanary.install(this, new AppBlockCanaryContext()).start();
    }

    /**
     * 初始化LeakCanary
     */
    private void initLeakCanary() {
        // LeakCanary's heap analysis runs in its own process, where the app must not install it
        // again.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    /**
     * 设置环境
     */
    public static void setHost(int flag) {
        // A flag of 1 picks the first host, and any other value picks the second; both are stored
        // under "host" in the "yl_cache" preferences.
        if (flag == 1) {
            SPUtils.getInstance("yl_cache").put("host", "http://10.0.55.31/pension/");
        } else {
            SPUtils.getInstance("yl_cache").put("host", "http://10.0.55.32/pension/");
        }
    }

    /**
     * Stays null until setmPermissionMap has been called.
     */
    public ArrayMap<String, String> getmPermissionMap() {
        return mPermissionMap;
    }

    public void setmPermissionMap(ArrayMap<String, String> mPermissionMap) {
        this.mPermissionMap = mPermissionMap;
    }

    public static App getInstance() {
        return sApp;
    }
}
