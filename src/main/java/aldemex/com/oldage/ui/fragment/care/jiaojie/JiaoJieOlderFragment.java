/*
 * Lists the elders in one shift handover record, chosen by the "id" argument. The adapter is built
 * after the enter animation ends. A modal progress dialog is then shown while
 * "scheduleReplace/{id}" is requested with the cached orgId, and the returned list fills the rows.
 * Each row shows name, sex icon, age, bed, care level with package name, and the handover remark.
 * Its care-record button opens ZhaoHuFragment with the row's bean as a Parcelable.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.JiaoJieOlderBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuFragment;

/**
 * 描述：交接班中老人列表
 */
public class JiaoJieOlderFragment extends SwipeBackFragment {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list handed to the adapter when it is built. It also collects each loaded result.
     */
    private List<JiaoJieOlderBean> mData = new ArrayList<>();
    private ProgressDialog mDialog;
    /**
     * Handover record id from the "id" argument. It is 0 when the key is absent, which gives the
     * path "scheduleReplace/0".
     */
    private int mId;

    public static JiaoJieOlderFragment getInstance(Bundle bundle) {
        JiaoJieOlderFragment fragment = new JiaoJieOlderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mId = arguments.getInt("id");
        }
    }

    /**
     * Only the layout manager and the back click are set here. The adapter and the load wait for
     * onEnterAnimationEnd.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jiaojie_older, container, false);
        mRecyclerView = inflate.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        inflate.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        return attachToSwipeBack(inflate);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mAdapter = new BaseQuickAdapter<JiaoJieOlderBean, BaseViewHolder>(R.layout.item_jiaojie_older, mData) {
            @Override
            protected void convert(BaseViewHolder helper, JiaoJieOlderBean item) {
                bindData(helper, item);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Tapping outside does not dismiss the dialog. Both request callbacks dismiss it.
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        mDialog.show();
        loadData();
    }

    private void bindData(BaseViewHolder helper, JiaoJieOlderBean item) {
        helper.setText(R.id.name, item.getMemberName());

        // Sex 1 selects the man icon. Any other value, 0 included, selects the woman icon.
        if (item.getSex() == 1) {
            helper.setImageResource(R.id.icon_sex, R.mipmap.icon_man);
        } else {
            helper.setImageResource(R.id.icon_sex, R.mipmap.icon_woman);
        }

        // The age gets the suffix "岁", so 80 shows "80岁".
        helper.setText(R.id.age, item.getAge() + "岁");
        helper.setText(R.id.bedName, item.getBedName());
        String nurseLevelName = item.getNurseLevelName();
        String level = "";
        // The level line is cleared when nurseLevelName is empty. Codes "1" to "4" map to
        // labels. An unknown code leaves the label blank, so "5" shows " | " followed by the
        // package name.
        if (!TextUtils.isEmpty(nurseLevelName)) {
            switch (nurseLevelName) {
                case "1":
                    //能力完好
                    level = "能力完好";
                    break;
                case "2":
                    //轻度失能
                    level = "轻度失能";
                    break;
                case "3":
                    //中度失能
                    level = "中度失能";
                    break;
                case "4":
                    //重度失能
                    level = "重度失能";
                    break;
                default:
                    break;
            }
            helper.setText(R.id.level, level + " | " + item.getNursePackageName());
        } else {
            helper.setText(R.id.level, "");
        }


        String remark = item.getRemark();
        // A null or empty remark shows the placeholder "无交班说明".
        helper.setText(R.id.remark, TextUtils.isEmpty(remark) ? "无交班说明" : remark);
        helper.getView(R.id.care_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole row bean goes to ZhaoHuFragment under the key "jiaoJieBean".
                bundle.putParcelable("jiaoJieBean",item);
                start(ZhaoHuFragment.getInstance(bundle));
            }
        });

    }

    private void loadData() {
        DataSource repository = new DataRepository();
        // The token describes a BaseModel wrapping a list, while the callback is typed for the
        // list itself.
        Type type = new TypeToken<BaseModel<List<JiaoJieOlderBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        // orgId is read from the "yl_cache" preferences.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        repository.request("scheduleReplace/" + mId, 1, params, JiaoJieOlderBean.class, new ResponseCallback<List<JiaoJieOlderBean>>() {
            @Override
            public void onSuccess(List<JiaoJieOlderBean> value) {
                // The loading dialog is dismissed on success. onFail also dismisses it and shows a
                // toast.
                mDialog.dismiss();
                mData.addAll(value);
                // setNewData hands the adapter the returned list itself.
                mAdapter.setNewData(value);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                mDialog.dismiss();
                ToastUtils.showShort(msg);
            }
        }, type, _mActivity);
    }
}
