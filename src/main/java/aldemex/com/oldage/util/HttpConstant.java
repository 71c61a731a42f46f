/*
 * Collects the server base addresses and the relative request paths used against them. The paths
 * have no leading slash while HOST ends in one, so plain concatenation leaves a single slash
 * between them. Paths that end in a slash, such as PASSWORD_SALT, EMPLOYEE_INFO or QIN_JIA_DETAIL,
 * make whatever is appended the next path segment. Some constants share a value: ZAI_ZHU_INFO and
 * OLDER_FAMILY, BUBBLE_NUM and JIAO_BAN, and JIE_BAN_BAN_CI and JIE_BAN each name one path, so
 * editing one of a pair leaves the other as it was. DOWNLOAD_TEST is a complete address rather
 * than a relative path.
 */
package aldemex.com.oldage.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Every member is static final, and each string initialised from a literal is a compile-time
 * constant that the compiler copies into its callers, so changing one means recompiling those
 * callers too. DOMAIN is the exception: it comes from a method call and is read at run time.
 */
public class HttpConstant {

    /**
     * Default base address. Its trailing slash lets the relative paths attach directly, and it is
     * the fallback DOMAIN uses when no host is stored.
     */
    public static final String HOST = "http://app.example/pension/";
    /**
     * Base for media addresses, kept apart from HOST. Unlike HOST it has no trailing slash, so
     * anything appended by concatenation must begin with one.
     */
    public static final String VIDEO_PHOTO_HOST = "http://media.example";
    /**
     * Reads the string stored under the key host in the yl_cache preferences, falling back to HOST
     * when nothing is stored. As a static final field it is evaluated once, when HttpConstant is
     * first initialised, so a host saved later is not seen until the process starts again. Code
     * that needs the current value has to read the preference itself.
     */
    public static final String DOMAIN = SPUtils.getInstance(AppConstant.SP_NAME).getString("host",HOST);
    /**
     * 下载链接
     */
    public static final String DOWNLOAD_TEST = "http://issuecdn.baidupcs.com/issue/netdisk/apk/BaiduNetdisk_7.15.1.apk";
    /**
     * 登录
     */
    public static final String LOGIN = "sys/login";
    /**
     * 获取加盐密码
     */
    public static final String PASSWORD_SALT = "sys/getSalt/";
    /**
     * 首页数据
     */
    public static final String RU_TUI_ZHU = "app/getIndex";
    /**
     * 个人信息
     */
    public static final String PERSONAL_INFO = "sys/user/info";
    /**
     * 在住老人基本信息
     */
    public static final String ZAI_ZHU_INFO = "member/selectById";
    /**
     * 家庭成员信息
     */
    public static final String OLDER_FAMILY = "member/selectById";
    /**
     * 单个老人信息
     */
    public static final String SINGLE_OLDER_INFO = "org/member/";
    /**
     * 老人信息列表
     */
    public static final String OLDER_LIST = "org/member/list";
    /**
     * 照护老人列表
     */
    public static final String CARE_OLDER_LIST = "careHealth/memberManagerList";
    /**
     * 员工所管理的老人列表
     */
    public static final String MY_DUTY_OLDER = "scheduleReplace/selectPutMemberByEmployee";
    /**
     * 修改密码
     */
    public static final String UPDATE_PWD = "sys/user/updatePassword";
    /**
     * 机构列表
     */
    public static final String ORG_LIST = "sys/user/com/org/list";
    /**
     * 评定等级记录
     */
    public static final String ABILITY_LIST = "evaluation/app/list/";
    /**
     * 照护详情
     */
    public static final String CARE_INFO = "careHealth/selectCare";
    /**
     * 新增照护信息
     */
    public static final String COMMIT_CARE = "careHealth/saveOrUpdate";
    /**
     * 文件上传
     */
    public static final String UPLOAD_FILE = "file/uploadFiles";
    /**
     * 视频文件上传
     */
    public static final String UPLOAD_VIDEO = "file/uploadVideos";
    /**
     * 排班所需获取的所有员工
     */
    public static final String EMPLOYEE_LIST = "employee/list";
    /**
     * 查询建议老人服务等级
     */
    public static final String RECOMMEND_SERVICE_LEVEL  = "evaluation/lastRatingService";
    /**
     * 员工信息接口
     */
    public static final String EMPLOYEE_INFO = "employee/";
    /**
     * 能力评估详情
     */
    public static final String NEW_ABILITY_JUDGE = "evaluation/detail";

    /**
     * 评估统计
     */
    public static final String EVALUATELIST= "evaluation/statics";
    /**
     * 查询级别计算等级
     */
    public static final String JUDGEMENT_LEVEL = "evaluation/caljudgment";


    /**
     * 新增服务量登记
     */
    public static final String NEW_ZEN_ZHI = "serviceIncrementRegister/serviceIncrementRegister";
    /**
     * 新增联系人
     */
    public static final String ADD_CONTACT = "memberContact/insert";
    /**
     * 删除联系人
     */
    public static final String DELETE_CONTACT = "memberContact/delete/";
    /**
     * 修改联系人
     */
    public static final String UPDATE_CONTACT = "memberContact/update";
    /**
     * 新增咨询项
     */
    public static final String ADVISORYITEM_INSERT = "advisoryItem/insert";
    /**
     * 更新老人信息
     */
    public static final String UPDATE_MEMBER = "member/update";


    /**
     * 删除动态
     */
    public static final String DELETE_MEMBER_DYNAMIC = "memberDynamic/";
    /**
     * 新增排班
     */
    public static final String NEW_PAI_BAN = "scheduleManager/list";
    /**
     * 查询排班信息
     */
    public static final String SCHEEDULE_INFO = "scheduleManager/listByShift";
    /**
     * 提交新增排班
     */
    public static final String SUBMIT_PAI_BAN = "scheduleManager/saveSchedule";
    /**
     * 发布员工动态
     */
    public static final String PULISH_DYNAMIC = "memberDynamic/saveOrUpdate";
    /**
     * 排班岗位查询
     */
    public static final String JOB_VALUE = "employee/jobs";
    /**
     * 提交反馈意见
     */
    public static final String FEEDBACK = "wx/protect/commitAdvise";
    /**
     * 个人动态
     */
    public static final String MENBER_DYNAMIC = "memberDynamic/list";
    /**
     * 排班历史
     */
    public static final String EMPLOYEE_GROUP = "scheduleType/list";
    /**
     * 编辑排班提交
     */
    public static final String EMPLOYEE_GROUP_DETAIL = "scheduleType/";
    /**
     * 新增服务量登记服务等级
     */
    public static final String SERVICE_LEVEL_LIST = "serviceGrade/list";
    /**
     * 编辑员工信息
     */
    public static final String UPDATE_EMPLOYEE = "employee/employee";
    /**
     * 排期详情
     */
    public static final String PAY_SCHEDUAL = "payPlan/memberPayPlans";
    /**
     * 老年评估
     */
    public static final String RUZHU_EVALUATION = "checkin/checkinList";
    /**
     * 服务量登记列表
     */
    public static final String SERVICE_LIST = "serviceIncrementRegister/list";
    /**
     * 查看详情
     */
    public static final String ZEN_ZHI_DETAIL = "serviceIncrementRegister/";
    /**
     * 筛选项目名称
     */
    public static final String PROJECT_NAME = "serviceClass/list";
    /**
     * 筛选项目详情
     */
    public static final String PROJECT_DETAIL = "serviceProject/list";
    /**
     * 房间床位
     */
    public static final String BED_LIST = "bed/bedList";
    /**
     * 房间一览
     */
    public static final String ROOM_LIST = "room/roomList";
    /**
     * 床位状态
     */
    public static final String BED_STATE_LIST = "room/orgRoomList";



    /**
     * 退出登录
     */
    public static final String LOGOUT_URL = "sys/logouts";

    /**
     * 首页房内床位列表
     */
    public static final String ROOM_BED_LIST = "room/appRoomList";
    /**
     * 楼栋列表
     */
    public static final String BUILDING_LIST = "building/buildingList";


    /**
     * 预定
     */
    public static final String NEW_BOOK = "reservation/insertOrUpdate";
    /**
     * 预定列表
     */
    public static final String BOOK_LIST = "reservation/selectPage";
    /**
     * 咨询列表
     */
    public static final String ADVISORY_LIST = "advisory/selectPage";
    /**
     * 新建咨询
     */
    public static final String ADD_CONSUlTATION = "advisory/insertOrUpdate";
    /**
     * 咨询单据删除，恢复
     */
    public static final String ADVISORYITEM_DELETE = "advisory/deleteById/";

    /**
     * 国籍列表
     */
    public static final String NATIONALITY = "country/countrylist";

    /**
     * 民族
     */
    public static final String NATION_LIST = "nation/nationlist";
    /**
     * 取消预定
     */
    public static final String CANCEL_BOOK = "reservation/updateRefund";

    /**
     * 气泡数量显示
     */
    public static final String BUBBLE_NUM = "scheduleReplace/list";
    /**
     * 更新气泡提示
     */
    public static final String UPDATE_BUBBLE = "scheduleReplace/hint";
    /**
     * 排班交班界面
     */
    public static final String JIAO_BAN = "scheduleReplace/list";
    /**
     * 排班提交交班信息
     */
    public static final String COMMIT_JIAO_BAN = "scheduleReplace/save";
    /**
     * 班次查询
     */
    public static final String BAN_CI_SELECT = "scheduleShift/selectList";
    /**
     * 交班班次选择
     */
    public static final String JIAO_BAN_BAN_CI = "scheduleReplace/selectPutShiftByEmployee";
    /**
     * 接班已选择的老人查询
     */
    public static final String JIE_BAN_BAN_CI = "scheduleReplace/selectRecShiftByEmployee";
    /**
     * 接班请假人员查询
     */
    public static final String JIE_BAN_PERSON = "scheduleReplace/selectRecEmployee";
    /**
     * 已请假列表
     */
    public static final String QIN_JIA_LIST = "leaveManager/list";
    /**
     * 新建请假
     */
    public static final String NEW_QIN_JIA = "leaveManager/leaveManager";

    /**
     * 请假详情
     */
    public static final String QIN_JIA_DETAIL = "leaveManager/";
    /**
     * 取消请假
     */
    public static final String CANCEL = "leaveManager/complete";
    /**
     * 接班老人查询
     */
    public static final String JIE_BAN = "scheduleReplace/selectRecShiftByEmployee";
    /**
     * 交接信息
     */
    public static final String JIAO_JIE_OLDER = "scheduleReplace/";
    /**
     * 功能权限列表
     */
    public static final String  PERMISSION_LIST = "menu/functionPermission";

    /**
     * 地址列表
     */
    public static final String  AREA_LIST = "provincial/arealist";
    /**
     * 省份列表
     */
    public static final String  PROVINCE_LIST = "provincial/provincelist";
    /**
     * 城市列表
     */
    public static final String  CITY_LIST = "provincial/citylist";

    /**
     * 城市id查询
     */
    public static final String  CITY_ID_FIND = "provincial/find";
}
