/*
 * Edits one line of text and returns it to the caller. The title and the starting text come from
 * the arguments. On confirm, the trimmed text goes back under the key text with RESULT_OK, and
 * then the page closes. When the title equals the phone-change title, the text must also be an
 * exact mobile number.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

public class UpdatePhoneFragment extends SwipeBackFragment implements View.OnClickListener {
    
    /**
     * Starting text, from the phone argument. It is shown only when non-empty.
     */
    private String mText;
    private EditText mUpdateText;
    /**
     * Page title from the arguments. It also decides whether the mobile-number check runs.
     */
    private String mTitle;
    
    /**
     * 获取类实例
     */
    public static UpdatePhoneFragment getInstance(Bundle bundle) {
        UpdatePhoneFragment fragment = new UpdatePhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Read in onAttach so both values are set before onCreateView uses them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mText = bundle.getString("phone");
            mTitle = bundle.getString("title");
        }
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_update_phone, container, false);
        rootView.findViewById(R.id.back_container).setOnClickListener(this);
        rootView.findViewById(R.id.add_container).setOnClickListener(this);
        mUpdateText = rootView.findViewById(R.id.updateText);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(mTitle);
        if (!TextUtils.isEmpty(mText)) {
            mUpdateText.setText(mText);
        }
        rootView.findViewById(R.id.clear).setOnClickListener(this);
        return attachToSwipeBack(rootView);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_container:
                // Back closes the page without setting a result.
                pop();
                break;
            case R.id.add_container:
                // Trimmed before checking. Empty input gets its own message before the exact
                // mobile-format check, which the phone page alone makes; nothing is returned until
                // they pass.
                String text = mUpdateText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("信息不能为空");
                    return;
                } else if ("修改手机号".equals(mTitle) && !RegexUtils.isMobileExact(text)) {
                    ToastUtils.showShort("手机号格式错误");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("text", text);
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                break;
            case R.id.clear:
                // Clears the field and reopens the keyboard on it, so the user can type again at
                // once.
                mUpdateText.setText("");
                ResourceUtil.showSoftInputFromWindow(_mActivity, mUpdateText);
                break;
            default:
                break;
        }
    }
}
