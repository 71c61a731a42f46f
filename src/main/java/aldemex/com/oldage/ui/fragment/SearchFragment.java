/*
 * Hosts a bundled web page in a WebView, picks its route from a type argument, and drives it from
 * two native search bars by running JavaScript. Each non-empty edit of either bar calls the page's
 * searchByKey with the org id and the trimmed text. Pressing Enter in the first bar also saves the
 * keyword to a comma-joined list in the "yl_cache" preferences and to HistoryRecordDao. The page
 * calls back through the JSInteraction object, registered as "android", to read parameters and
 * history, clear history, switch bars and open detail screens. The WebView is built in
 * onCreateView, loads only from onEnterAnimationEnd once the progress dialog exists, and is
 * destroyed in onDestroyView.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.manager.ActivityManager;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.App;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.model.repository.HistoryRecordDao;
import aldemex.com.oldage.widget.ZXDialogView;

/**
 * A swipe-back fragment that shows either the first or the second search bar above the WebView;
 * the page switches to the second through changeTab and the back arrow restores the first.
 */
@Deprecated
public class SearchFragment extends SwipeBackFragment{
    private ImageView iv_back;
    private WebView search_view;
    /**
     * Route selector read from the arguments; 0 opens the search route, 1 the predetermineList
     * route, and any other value the advisoryList route.
     */
    private int type;
    private String orgId;
    /**
     * Bridge object, created in initWebView, that both sends JavaScript to the page and receives
     * calls from it; the text watchers use it, so initWebView must run before any typing can
     * happen.
     */
    private JSInteraction mJsInteraction;
    /**
     * Created in onEnterAnimationEnd before the first load, then dismissed by onPageFinished.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The two search bars; at most one is meant to be visible, swapped by changeTab and by the
     * back arrow.
     */
    private RelativeLayout rl_search_one_style;
    private RelativeLayout rl_search_two_style;
    private EditText et_input_one;
    private EditText et_input_two;
    private FrameLayout fl_delete_one;
    private FrameLayout fl_delete_two;
    private TextView tv_cancel;
    /**
     * Placeholder text for the first input, taken from the "hint" argument.
     */
    private String mHint;
    /**
     * Packs type, orgId and hint into the argument Bundle; onCreateView reads back only "type" and
     * "hint".
     */
    public static SearchFragment newInstance (int type,String orgId,String hint){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("orgId",orgId);
        bundle.putString("hint",hint);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }
    /**
     * Same as the three-argument factory but also stores a parcelable history list under
     * "historyData".
     */
    public static SearchFragment newInstance (int type , String orgId , String hint , ArrayList<HistoryRecord> list){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("orgId",orgId);
        bundle.putString("hint",hint);
        bundle.putParcelableArrayList("historyData",list);
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        return searchFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            type = bundle.getInt("type");
            mHint = bundle.getString("hint");
        }
        // The org id comes from preferences, falling back to a fixed default when none is stored,
        // rather than from the "orgId" argument.
        orgId = SPUtils.getInstance("yl_cache").getString("orgId", "100013");
        View view = inflater.inflate(R.layout.fragment_search_webview, container, false);
        iv_back = view.findViewById(R.id.iv_back);
        AutoLinearLayout root = view.findViewById(R.id.root);
        // The WebView is created in code with the application context and added to the root
        // layout, so onDestroyView must detach and destroy it itself.
        search_view = new WebView(App.sContext);
        AutoLinearLayout.LayoutParams rlParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoLinearLayout.LayoutParams.MATCH_PARENT);
        search_view.setLayoutParams(rlParams);
        root.addView(search_view);
        rl_search_one_style = view.findViewById(R.id.rl_search_one_style);
        rl_search_two_style = view.findViewById(R.id.rl_search_two_style);
        et_input_one = view.findViewById(R.id.et_input_one);
        et_input_one.setHint(mHint);
        et_input_two = view.findViewById(R.id.et_input_two);
        fl_delete_one = view.findViewById(R.id.fl_delete_one);
        fl_delete_two = view.findViewById(R.id.fl_delete_two);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // Returns to the first search bar and steps the page back one entry in its history.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search_one_style.setVisibility(View.VISIBLE);
                rl_search_two_style.setVisibility(View.GONE);
                search_view.goBack();
            }
        });
        // Cancel leaves the whole fragment instead of stepping back inside the page.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        initWebView();
        intEditView();
        return attachToSwipeBack(view);
    }

    /**
     * Wires both inputs: typing searches live, Enter in the first input also records history, and
     * each clear button empties its own input.
     */
    private void intEditView() {
        et_input_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, which hides the clear button and sends no
                // search.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    fl_delete_one.setVisibility(View.VISIBLE);
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("orgId",orgId);
                    map.put("keyWords",s.toString().trim());
                    Gson gson = new Gson();
                    // Gson turns the map into a JSON object such as
                    // {"orgId":"7","keyWords":"tea"}, which invokeJavaScript places unquoted
                    // inside searchByKey(...), so the page receives an object literal.
                    String params = gson.toJson(map);
                    mJsInteraction.invokeJavaScript("searchByKey", params);
                }else{
                    fl_delete_one.setVisibility(View.GONE);
                }
            }
        });
        et_input_one.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The keyboard is hidden for both the down and up events of Enter, while the
                // search below runs only on the down event.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    // History is a single comma-joined string; the newest keyword is always
                    // appended last.
                    String historySearch = SPUtils.getInstance("yl_cache").getString("historySearch", "");
                    if (TextUtils.isEmpty(et_input_one.getText().toString().trim())){
                        return false;
                    }else{
                        // Drop an earlier occurrence of the keyword so it ends up last in the history list
                        if (!TextUtils.isEmpty(historySearch)){
                            // Example: stored "a,b,c" and typed "b" rebuilds "a,c,", and the
                            // append below gives "a,c,b"; with no stored history the result is
                            // just "b".
                            String [] history = historySearch.split(",");
                            historySearch="";
                            for (String value : history) {
                                if (!value.equals(et_input_one.getText().toString().trim())){
                                historySearch+=value+",";
                                }
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("orgId",orgId);
                            jsonObject.put("keyWords",et_input_one.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Same search call the text watcher makes, here issued again on Enter so
                        // the recorded keyword is searched explicitly.
                        mJsInteraction.invokeJavaScript("searchByKey", jsonObject.toString());
                        String str = historySearch+et_input_one.getText().toString().trim();
                        SPUtils.getInstance("yl_cache").put("historySearch",str);
                        // Besides the preference string, each Enter also adds a database record
                        // keyed by account and org id, which clearHistory later deletes by org id.
                        HistoryRecord historyRecord = new HistoryRecord();
                        historyRecord.setAccount(SPUtils.getInstance("yl_cache").getString("account"));
                        historyRecord.setOrgId(SPUtils.getInstance("yl_cache").getString("orgId","100013"));
                        historyRecord.setHistoryText(et_input_one.getText().toString().trim());
                        HistoryRecordDao.insertHistoryRecord(historyRecord);

                    }
                }
                // Returning false lets the EditText still handle the key event itself.
                return false;
            }
        });
        // The second bar searches live like the first but records no history on Enter.
        et_input_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())){
                    fl_delete_two.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orgId",orgId);
                        jsonObject.put("keyWords",s.toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsInteraction.invokeJavaScript("searchByKey", jsonObject.toString());
                }else{
                    fl_delete_two.setVisibility(View.GONE);
                }
            }
        });
        fl_delete_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty value, which hides this
                // button again.
                et_input_one.setText("");
            }
        });
        fl_delete_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input_two.setText("");
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript is required both for the bundled page and for the javascript: URLs sent by
        // invokeJavaScript.
        WebSettings webSettings = search_view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Pages are always fetched without the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        search_view.setVerticalScrollBarEnabled(false);
        search_view.setHorizontalScrollBarEnabled(false);
        search_view.setHorizontalScrollBarEnabled(false);
        mJsInteraction = new JSInteraction();
        // Page scripts reach JSInteraction's @JavascriptInterface methods as window.android.
        search_view.addJavascriptInterface(mJsInteraction,"android");
        search_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the bundled assets stay in this WebView; any other URL is handed to
                // the system with ACTION_VIEW, and if no app can open it the exception is only
                // logged.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    try {
                        _mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true stops the WebView from loading the URL itself, since both
                // branches above already handled it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Loads are first issued in onEnterAnimationEnd after mProgressDialog is assigned,
                // so the dialog exists by the time a page finishes.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request instead of proceeding.
                handler.cancel();
            }

        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // A new dialog is made on each call, so the isShowing check below can only be false here.
        mProgressDialog = new ProgressDialog(_mActivity);
        mProgressDialog.setMessage("正在拼命加载中....");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
        // Example: newInstance(1, ...) ends here loading the predetermineList route of the bundled
        // index.html.
        if (type==0){
            search_view.loadUrl("file:///android_asset/dist/index.html#/search");
        }else if (type ==1){
            search_view.loadUrl("file:///android_asset/dist/index.html#/predetermineList");
        }else{
            search_view.loadUrl("file:///android_asset/dist/index.html#/advisoryList");
        }

    }
    @Override
    public void onDestroyView() {
        // Detaching before destroy removes the WebView from the layout that onCreateView added it
        // to.
        if (search_view != null) {
            ViewGroup parent = (ViewGroup) search_view.getParent();
            if (parent != null) {
                parent.removeView(search_view);
            }
            search_view.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard only when some view in the activity still has focus, since the
        // token comes from that view.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first walks the page's own history and only pops the fragment once the WebView has
        // nothing to go back to.
        if (search_view.canGoBack()) {
            search_view.goBack();
            return true;
        }

        return super.onBackPressedSupport();
    }
    public class JSInteraction {

        /**
         * Calls a JavaScript function of the loaded page with the given arguments.
         *
         * @param function name of the JavaScript function
         * @param params   argument list inserted between the parentheses
         */
        public void invokeJavaScript(String function, String params) {

            if (search_view != null) {
                    // Example: function "searchByKey" and params {"keyWords":"x"} give the URL
                    // javascript:searchByKey({"keyWords":"x"}); params must already be valid
                    // JavaScript since nothing is escaped.
                    String url = "javascript:" + function + "(" + params + ")";
                    search_view.loadUrl(url);
            }
        }

        @JavascriptInterface
        public void changeTab(){
            // Shows the second search bar and hides the first; the back arrow listener reverses
            // this.
            ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_search_two_style.setVisibility(View.VISIBLE);
                    rl_search_one_style.setVisibility(View.GONE);
                }
            });
        }
        @JavascriptInterface
        public String getParams() {
            // Returns one JSON string with the cached token, the org id (with the same default as
            // onCreateView) and the comma-joined history.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", CacheUtil.get(_mActivity).getAsString("token"));
                jsonObject.put("orgId",SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
                // Android's JSONObject drops a key whose value is null, so "historySearch" is
                // absent when no history is stored.
                jsonObject.put("historySearch",SPUtils.getInstance("yl_cache").getString("historySearch",null));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        @JavascriptInterface
        public String getHistoryWords(){
            // Returns the comma-joined history, or an empty string when none is stored.
            return SPUtils.getInstance("yl_cache").getString("historySearch","");
        }
        @JavascriptInterface
        public void clearHistory(){
            // Asks for confirmation in a two-button dialog; nothing is deleted unless the right
            // button is pressed.
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ZXDialogView zxDialogView = new ZXDialogView.Builder(_mActivity)
                            .titleIconGone(true)
                            .title("热线电话")
                            .content("确认删除全部历史记录？")
                            .btnNum(2)
                            .titleGone(true)
                            .leftBtnTitle("取消")
                            .rightBtnTitle("确认")
                            .build();
                    zxDialogView.show();
                    zxDialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                        @Override
                        public void rightBtnClick() {
                            // Confirming empties the preference list, deletes every database
                            // record whose org id matches the current one, and then tells the page
                            // through deleteHistoryConfirm(1).
                            SPUtils.getInstance("yl_cache").put("historySearch","");
                            List<HistoryRecord> list = HistoryRecordDao.queryAll();
                            if (list != null) {
                                for (HistoryRecord historyRecord : list) {
                                    if (historyRecord.getOrgId().equals(SPUtils.getInstance("yl_cache").getString("orgId"))) {
                                        HistoryRecordDao.deleteHistoryRecord(historyRecord);

                                    }
                                }
                            }
                            search_view.loadUrl("javascript:deleteHistoryConfirm(1)");
                        }
                    });
                }
            });

        }
        @JavascriptInterface
        public String getHost(){
            // Base URL for the page's requests, falling back to a fixed address when no host is
            // stored.
            return SPUtils.getInstance("yl_cache").getString("host", "http://10.0.55.32/pension/");
        }
        @JavascriptInterface
        public void showDetail(String message){
            try {
                // Expects a JSON string with string fields "type" and "id"; the local type here
                // shadows the fragment's route field.
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.getString("type");
                String id = jsonObject.getString("id");
                WebViewBean webViewBean = null;
                // Example: {"type":"1","id":"42"} builds a WebViewBean for the consultDetail route
                // with id 42 and type 1; any other type opens reserveDetail.
                if ("1".equals(type)){
                    webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/consultDetail",Integer.parseInt(id),Integer.parseInt(type),"","");
                }else{
                    webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/reserveDetail",Integer.parseInt(id),Integer.parseInt(type),"","");

                }
                // The detail screen is pushed as a new WebViewFragment on top of this one.
                start(WebViewFragment.newInstance(webViewBean));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
