/*
 * Collects a free-text suggestion and posts it to the server, closing the screen on success. The
 * back button pops the screen. The add button trims the text and submits it only when it is not
 * empty. The request carries orgId from the yl_cache preferences, the text, and a fixed from value
 * of 3. The reply is parsed into SimpleBaseModel, and code "00" counts as success.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class FeedbackFragment extends SwipeBackFragment implements View.OnClickListener {
    private EditText mFeedbackText;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback,container,false);
        view.findViewById(R.id.back_container).setOnClickListener(this);
        view.findViewById(R.id.add_container).setOnClickListener(this);
        mFeedbackText = view.findViewById(R.id.feedbackEt);
        return attachToSwipeBack(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_container){
            pop();
        }else if (id == R.id.add_container){ // 提交
            // Because of the trim, input made only of spaces is rejected as empty.
            String content = mFeedbackText.getText().toString().trim();
            if (TextUtils.isEmpty(content)){
                ToastUtils.showShort("问题或意见不能为空");
            }else {
                submit(content);
            }
        }
    }

    private void submit(String content){
        DataSource repository = new DataRepository();
        Type t = new TypeToken<String>(){}.getType();
        Map<String,Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("description",content);
        params.put("from",3);
        // The response is taken as a raw string and parsed in onSuccess, so the token is plain
        // String.
        repository.request("wx/protect/commitAdvise",2,params,String.class,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        LogUtils.e(model);
                        SimpleBaseModel simpleBaseModel = Convert.fromJson(model, SimpleBaseModel.class);
                        // Any other code shows the server's msg and keeps the screen open with the
                        // text still in place.
                        if (simpleBaseModel.code.equals("00")){
                            ToastUtils.showShort("提交成功");
                            pop();
                        }else {
                          ToastUtils.showShort(simpleBaseModel.msg);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A request failure shows its message and leaves the screen open, so the
                        // user can try again.
                        ToastUtils.showShort(msg);
                    }
                },false,_mActivity,t);
    }

}
