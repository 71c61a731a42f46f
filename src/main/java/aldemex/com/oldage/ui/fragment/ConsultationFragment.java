/*
 * A form screen that either creates or edits a consultation record. In edit mode the "result"
 * argument holds the record as JSON: initView parses it into consBean, fills the rows by turning
 * stored codes into display labels through ResourceUtil maps, and shows the status row. Otherwise
 * the form starts empty and the status row is hidden. On save, the required rows are checked in
 * order, then postAddConsultation maps the labels back to codes and sends everything to
 * "advisory/insertOrUpdate". Whether consBean is null is the single add-or-edit switch, shared by
 * initView, the relationship listener and the response handling.
 */
package aldemex.com.oldage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ConsBean;
import aldemex.com.oldage.model.entity.ResultCodeBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.ControlEnableEditText;
import aldemex.com.oldage.widget.ItemLayout;

/**
 * =======================
 * 第一步：咨询管理 -> 新增咨询
 * =======================
 */

public class ConsultationFragment extends SwipeBackFragment {

    /**
     * Each ItemLayout wraps an et_content edit text that setContent, getEtContent and isEtEmpty
     * read or write; coded rows hold labels, not codes, until postAddConsultation converts them.
     */
    private ItemLayout consultation_person_name;    //  咨询人 - 姓名
    private ItemLayout con_person_sex;                      //  咨询人 - 性别
    private ItemLayout con_phone_number;                //  咨询人 - 联系方式
    private ItemLayout family_relationship;              //  家庭关系人
    private ItemLayout old_person_name;                    //长者 - 姓名
    private ItemLayout old_sex;                                    //长者 - 性别
    private ItemLayout old_age;                                     //长者 - 年龄
    private ItemLayout old_phone_number;                    //长者 - 手机
    private ItemLayout it_way;                                    //咨询信息 - 咨询方式
    private ItemLayout con_time;                                    //咨询信息 - 咨询时间
    private ItemLayout another_info;                                //咨询内容 - 详情
    private ItemLayout con_original;                                    //来源 - 渠道
    private ItemLayout situation;                                        //长者 - 照护情况
    private ItemLayout status;                                        //咨询信息 - 咨询状态
    private FrameLayout fl_back;                                              //返回
    private TextView tv_save;                                                 //保存
    private TextView tv_title;                                                //标题
    /**
     * The saved remark is read from this field, while another_info only displays the stored
     * remark.
     */
    private EditText mMark; //备注

    /**
     * Set only in edit mode; it decides whether "id" is sent, which failure toast appears and
     * where the screen navigates after success.
     */
    private ConsBean consBean;//咨询管理实体

    private String result;//传过来的对象
    private String title;//标题

    private DataRepository mDataSource;

    /**
     * Tracks the status row's visibility, and advisoryStatus is added to the request only when it
     * is true, so a new record never carries a status.
     */
    private boolean isStatusShow = false;//咨询状态是否可见

    /**
     * Add mode: no "result" argument is stored, so result stays null and initView leaves consBean
     * null.
     */
    public static ConsultationFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        ConsultationFragment consultationFragment = new ConsultationFragment();
        consultationFragment.setArguments(bundle);
        return consultationFragment;
    }

    /**
     * Edit mode: result must be a ConsBean serialized as JSON, because initView parses it with
     * Gson.
     */
    public static ConsultationFragment newInstance(String title, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("result", result);
        ConsultationFragment consultationFragment = new ConsultationFragment();
        consultationFragment.setArguments(bundle);
        return consultationFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onCreateView runs initView, so title and result are
        // ready when the rows are filled; a missing title becomes "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = bundle.getString("result");
            title = bundle.getString("title", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_consultation, container, false);
        // A new repository is created each time the view is built, and postAddConsultation uses
        // it.
        mDataSource = new DataRepository();
        fl_back = (FrameLayout) view.findViewById(R.id.fl_back);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        consultation_person_name = (ItemLayout) view.findViewById(R.id.consultation_person_name);

        ControlEnableEditText consultation_person_name_edit = (ControlEnableEditText) consultation_person_name.findViewById(R.id.et_content);
        // setFilters replaces the whole filter array, so this 18-character cap is the only filter
        // on the consultant's name field.
        consultation_person_name_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        con_person_sex = (ItemLayout) view.findViewById(R.id.con_person_sex);
        con_phone_number = (ItemLayout) view.findViewById(R.id.con_phone_number);
        family_relationship = (ItemLayout) view.findViewById(R.id.family_relationship);
        it_way = (ItemLayout) view.findViewById(R.id.it_way);
        con_time = (ItemLayout) view.findViewById(R.id.con_time);
        old_person_name = (ItemLayout) view.findViewById(R.id.old_person_name);
        ControlEnableEditText old_person_name_edit = (ControlEnableEditText) old_person_name.findViewById(R.id.et_content);
        old_person_name_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        old_sex = (ItemLayout) view.findViewById(R.id.old_sex);
        old_age = (ItemLayout) view.findViewById(R.id.old_age);
        ControlEnableEditText old_age_edit = (ControlEnableEditText) old_age.findViewById(R.id.et_content);
        // Digits only, and at most 3 of them, so a typed age runs from 0 up to 999.
        old_age_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        old_age_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        old_phone_number = (ItemLayout) view.findViewById(R.id.old_phone_number);
        another_info = (ItemLayout) view.findViewById(R.id.another_info);
        mMark = (EditText) view.findViewById(R.id.mark);
        ControlEnableEditText another_info_edit = (ControlEnableEditText) another_info.findViewById(R.id.et_content);
        // Disabled so that it can only display text; in edit mode it shows the stored remark.
        another_info_edit.setEnabled(false);
        another_info_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        con_original = (ItemLayout) view.findViewById(R.id.con_original);
        situation = (ItemLayout) view.findViewById(R.id.situation);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        status = (ItemLayout) view.findViewById(R.id.con_status);

        // Runs only after every row has been looked up, because both methods dereference these
        // fields.
        initView();
        initOnClick();
        return attachToSwipeBack(view);
    }

    private void initView() {
        tv_title.setText(title);
        if (!TextUtils.isEmpty(result)) {//编辑状态，回填
            Gson gson = new Gson();
            consBean = gson.fromJson(result, ConsBean.class);
            consultation_person_name.setContent(consBean.getAdvisoryName());
            // Map.get returns null for a code the map does not contain, and that null is what the
            // row receives.
            con_person_sex.setContent(ResourceUtil.getSex().get(consBean.getAdvisorySex()));
            family_relationship.setContent(ResourceUtil.getRelationMap().get(consBean.getAdvisoryRelation()));
            it_way.setContent(ResourceUtil.getConsultWayMap().get(consBean.getAdvisory()));
            con_time.setContent(consBean.getAdvisoryDate());

            old_person_name.setContent(consBean.getName());
            old_sex.setContent(ResourceUtil.getSex().get(consBean.getSex()));
            old_age.setContent(consBean.getAge() + "");
            old_phone_number.setContent(consBean.getPhone() + "");

            another_info.setContent(consBean.getRemark());
            mMark.setText(consBean.getRemark());
            con_phone_number.setContent(consBean.getAdvisoryPhone());

            con_original.setContent(ResourceUtil.getSourceMap().get(consBean.getSources()));
            situation.setContent(ResourceUtil.getCareMap().get(consBean.getSituation()));
            status.setContent(ResourceUtil.getAdvisoryStatusMap().get(consBean.getAdvisoryStatus()));

            // Only edit mode shows the status row, which keeps isStatusShow in step with what the
            // user can see.
            status.setVisibility(View.VISIBLE);
            isStatusShow = true;
        } else {
            isStatusShow = false;
            status.setVisibility(View.GONE);
        }
    }

    private void initOnClick() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom, and the first empty required row shows its toast and
                // returns, so each tap shows at most one message and sends nothing until every
                // check passes.
                if (consultation_person_name.isEtEmpty()) {
                    ToastUtils.showShort("请输入咨询人姓名");
                    return;
                }
                if (con_person_sex.isEtEmpty()) {
                    ToastUtils.showShort("请选择咨询人性别");
                    return;
                }
                if (con_phone_number.isEtEmpty()) {
                    ToastUtils.showShort("请输入咨询人的联系方式");
                    return;
                }
                if (family_relationship.isEtEmpty()) {
                    ToastUtils.showShort("请选择与长者关系");
                    return;
                }
                if (old_person_name.isEtEmpty()) {
                    ToastUtils.showShort("请输入长者姓名");
                    return;
                }
                if (old_sex.isEtEmpty()) {
                    ToastUtils.showShort("请选择长者性别");
                    return;
                }
                if (old_age.isEtEmpty()) {
                    ToastUtils.showShort("请输入年龄");
                    return;
                }
                // The elder's phone is optional, and RegexUtils.isMobileSimple checks its format
                // only when something was entered.
                if (!old_phone_number.isEtEmpty() && !RegexUtils.isMobileSimple(old_phone_number.getEtContent())) {
                    ToastUtils.showShort("手机号码格式输入错误");
                    return;
                }
                if (it_way.isEtEmpty()) {
                    ToastUtils.showShort("请选择咨询方式");
                    return;
                }
                if (con_time.isEtEmpty()) {
                    ToastUtils.showShort("请选择咨询日期");
                    return;
                }
                if (con_original.isEtEmpty()) {
                    ToastUtils.showShort("请选择来源渠道");
                    return;
                }
                postAddConsultation();//提交服务器
            }
        });
        // When flag is true the elder's name, sex and phone are copied from the consultant; when
        // false they are cleared. Add mode copies the rows as currently typed, while edit mode
        // copies consBean's stored values.
        family_relationship.setIsSelftListener(new ItemLayout.IsSelfListener() {
            @Override
            public void isSelf(boolean flag) {
                if (consBean == null) {
                    if (flag) {
                        old_person_name.setContent(consultation_person_name.getEtContent());
                        old_sex.setContent(con_person_sex.getEtContent());
                        old_phone_number.setContent(con_phone_number.getEtContent());
                    } else {
                        old_person_name.setContent("");
                        old_sex.setContent("");
                        old_phone_number.setContent("");
                    }
                } else {
                    if (flag) {
                        old_person_name.setContent(consBean.getAdvisoryName());
                        old_sex.setContent(ResourceUtil.getSex().get(consBean.getAdvisorySex()));
                        old_phone_number.setContent(consBean.getAdvisoryPhone() + "");
                    } else {
                        old_person_name.setContent("");
                        old_sex.setContent("");
                        old_phone_number.setContent("");
                    }
                }
            }
        });
    }


    private void postAddConsultation() {
        // A raw map, because it holds the id from consBean alongside strings and looked-up codes.
        HashMap map = new HashMap<>();
        if (consBean != null) {
            map.put("id", consBean.getId());
        }
        map.put("advisoryName", consultation_person_name.getEtContent());
        // The "Back" maps turn display labels into codes; a label that is not in a map sends a
        // null value.
        map.put("advisorySex", ResourceUtil.getSexBack().get(con_person_sex.getEtContent()));
        map.put("advisoryPhone", con_phone_number.getEtContent());
        map.put("advisoryRelation", ResourceUtil.getRelationMap2().get(family_relationship.getEtContent()));
        map.put("advisory", ResourceUtil.getConsultWayMapBack().get(it_way.getEtContent()));
        map.put("advisoryDate", con_time.getEtContent());
        map.put("name", old_person_name.getEtContent());
        map.put("age", old_age.getEtContent());
        map.put("phone", old_phone_number.getEtContent());
        map.put("sex", ResourceUtil.getSexBack().get(old_sex.getEtContent()));
        // Only sent when the status row is visible, which means only in edit mode.
        if (isStatusShow) {
            map.put("advisoryStatus", ResourceUtil.getAdvisoryStatusMapBack().get(status.getEtContent()));
        }
        map.put("remark", mMark.getText().toString().trim());
        // orgId comes from the "yl_cache" preferences, with "100013" used when no value is stored.
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        // Optional rows send "" when empty instead of looking up an empty label.
        if (!situation.isEtEmpty()) {
            map.put("situation", ResourceUtil.getCareMapBack().get(situation.getEtContent().trim()));
        } else {
            map.put("situation", "");
        }
        if (!con_original.isEtEmpty()) {
            map.put("sources", ResourceUtil.getSourceMapBack().get(con_original.getEtContent().trim()));
        } else {
            map.put("sources", "");
        }

        // Describes BaseModel<String> and is passed to request together with String.class.
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();


        mDataSource.request("advisory/insertOrUpdate", 2, map,
                String.class, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // The success body is parsed again as ResultCodeBean, and only the code
                        // "00" counts as success.
                        ResultCodeBean resultCodeBean = gson.fromJson(result, ResultCodeBean.class);

                        if ("00".equals(resultCodeBean.getCode())) {
                            //新增成功和编辑都关掉页面
                            EventBus.getDefault().post(new ResultCodeBean());
                            if (consBean == null) {//新增
                                pop();
                            } else {
                                // After an edit the screen returns to AdvisoryFragment if it is on
                                // the stack and to MainFragment otherwise; passing false to popTo
                                // keeps that target fragment.
                                Class from = null;
                                if (findFragment(AdvisoryFragment.class) != null) {
                                    from = AdvisoryFragment.class;
                                } else {
                                    from = MainFragment.class;
                                }
                                popTo(from, false);
                            }
                        } else {
                            if (consBean == null) {
                                ToastUtils.showLong("新增失败");
                            } else {
                                ToastUtils.showLong("编辑失败");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (consBean == null) {
                            ToastUtils.showLong("新增失败");
                        } else {
                            ToastUtils.showLong("编辑失败");
                        }
                    }
                }, type, _mActivity);
    }

    @Override
    public void onDestroy() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden through a focused view's window token, so nothing is
        // done when no view has focus.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDestroy();
    }
}
