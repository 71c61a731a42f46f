/*
 * Hosts a web page in a WebView and bridges it to native Android screens for booking and advisory
 * records. The page calls methods on the "android" bridge object, which shows native pickers,
 * dialogs or other fragments on the UI thread. Each result goes back into the page by loading a
 * javascript: URL that calls a named page function with a number or a JSON object. Results arrive
 * through fragment results, EventBus events and dialog callbacks. A successful save or delete sets
 * a flag and pops the fragment, and onDestroy then posts an EventBus event so other screens can
 * reload.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.manager.ActivityManager;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.App;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.BedEvent;
import aldemex.com.oldage.event.NewBookEvent;
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.EventBusBean;
import aldemex.com.oldage.model.entity.NationBean;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;
import aldemex.com.oldage.widget.ZXDialogView;

public class WebViewFragment extends SwipeBackFragment {

    private TextView mRightTitle;
    private TextView mTitle;
    private int mProvinceId;
    /**
     * Read only in onDestroy, where true posts a NewBookEvent; set by request() just before pop()
     * so the flag is already true when the fragment is torn down.
     */
    private boolean isSaveSuccess = false;//判断是否保存成功
    /**
     * Read only in onDestroy, where true posts an AdvisoryBean event; set by deleteAdvisoryItem()
     * just before pop().
     */
    private boolean isDeleteSuccess = false;//判断是否(删除)成功
    /**
     * Becomes true when the user confirms the exclusive-room dialog in blockRoomConfirm, and false
     * on cancel or when a bed is picked. onBlockRoomEvent only tells the page to undo the room
     * block while this is true.
     */
    private boolean isComfirm = false;
    /**
     * Created in onEnterAnimationEnd before the first page load and dismissed in onPageFinished,
     * so it must exist before any page finishes loading.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The bean is stored under the key "data", which getArgumentData reads back. It must not be
     * null, because initView and onEnterAnimationEnd call its getters without checks.
     */
    public static WebViewFragment newInstance(WebViewBean data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Supplies the title, right title, start URL and record id. The start URL also sets the origin
     * that isOwnPage accepts for in-WebView navigation.
     */
    private WebViewBean mData;
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be read before initView, which fills the title views from mData.
        getArgumentData();
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        initView(view);
        initWebView();
        return attachToSwipeBack(view);
    }

    private void getArgumentData() {
        mData = getArguments().getParcelable("data");
    }

    /**
     * Gives the page JavaScript, DOM storage, geolocation and file/content access, turns off
     * caching so every load goes to the network, and uses a wide viewport that fits the page to
     * the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setSavePassword(false);
        webSetting.setAllowUniversalAccessFromFileURLs(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Exposes JSInteraction to page scripts under the global name "android", so the page calls
        // window.android.getParams() and the other bridge methods.
        mWebView.addJavascriptInterface(new JSInteraction(_mActivity), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isOwnPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // If no installed app can handle the URL, the exception is only logged and
                        // the page stays where it was.
                        e.printStackTrace();
                    }
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading dialog after each finished page, including in-page
                // navigations; isShowing avoids dismissing an already hidden dialog.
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
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops any load whose certificate fails validation, so
                // such pages never display.
                sslErrorHandler.cancel();
            }
        });
    }

    /**
     * A URL counts as in-app if it is a file URL under /android_asset/ with no ".." segment, or if
     * its scheme, host and port all match the start URL. Matching ignores case for scheme and
     * host. Example: a start URL on https and a target on the same host over http fails on the
     * scheme. An explicit port 443 against no port fails too, because getPort returns -1 when the
     * port is absent.
     */
    private boolean isOwnPage(String url) {
        if (url == null) {
            // A null URL, or a null start URL below, is never treated as an own page, so such
            // loads go to the external-intent branch.
            return false;
        }
        Uri target = Uri.parse(url);
        if ("file".equalsIgnoreCase(target.getScheme())) {
            String path = target.getPath();
            // Rejecting ".." keeps a path such as /android_asset/../x from passing the prefix test
            // while pointing outside the asset folder.
            return path != null && path.startsWith("/android_asset/") && !path.contains("..");
        }
        String startUrl = mData == null ? null : mData.getUrl();
        if (startUrl == null) {
            return false;
        }
        Uri start = Uri.parse(startUrl);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getPort() == target.getPort();
    }

    private void initView(View view) {
        AutoLinearLayout root = ((AutoLinearLayout) view.findViewById(R.id.root));
        // The WebView is built with App.sContext rather than the fragment's inflater context and
        // added in code. Both -1 layout values mean MATCH_PARENT, so it fills the root layout.
        mWebView = new WebView(App.sContext);
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(-1, -1);
        mWebView.setLayoutParams(params);
        root.addView(mWebView);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText(mData.getTitle());
        mRightTitle = (TextView) view.findViewById(R.id.right_title);
        mRightTitle.setText(mData.getRightTitle());
        ((AutoRelativeLayout) view.findViewById(R.id.right_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//新增操作
                // The top-right button always opens the local add-booking route inside the bundled
                // asset page, whatever page is showing.
                mWebView.loadUrl("file:///android_asset/dist/index.html#/reserveOldAdd");
            }
        });
        ((AutoRelativeLayout) view.findViewById(R.id.back_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回操作
                // The back button walks the WebView history first and pops the fragment only when
                // there is no history left; the bridge's goBack does the same.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    pop();
                }
            }
        });
    }

    /**
     * 删除该条咨询记录
     *
     * @param advisoryId
     */
    private void deleteAdvisoryItem(String advisoryId) {
        // The id is added to the path, so an id of 7 gives the endpoint advisory/deleteById/7,
        // sent with empty parameters.
        String url = "advisory/deleteById" + "/" + advisoryId;
        DataSource dataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        dataRepository.request(url, 2, new WeakHashMap<String, Object>(), String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                // The response is handled on the UI thread because pop() and the toast change the
                // view.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String retCode = jsonObject.getString("code");
                            // The server's code field must be the string "00" for success. Any
                            // other code shows the server's msg, and a body that is not valid JSON
                            // is only logged.
                            if (retCode.equals("00")) {
                                // The flag is set before pop() so onDestroy, which runs as a
                                // result of the pop, posts the delete event.
                                isDeleteSuccess = true;
                                pop();
                            } else {
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                ToastUtils.showShort(error);
            }
        }, type, _mActivity);
    }

    /**
     * Shows a year-month-day wheel and sends the chosen day to the page function getDateResult as
     * {"date": value}, with the value formatted as yyyy-MM-dd through ResourceUtil.getTime.
     */
    private void showTimePicker() {
        final String fomat = "yyyy-MM-dd";
        TimePickerView pvDialog = new TimePickerView.Builder(ActivityManager.getInstance().getCurrentActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = ResourceUtil.getTime(date, fomat);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("date", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs when the user confirms a date. The JSON text is pasted straight into the
                // script, so the page gets a real object and not a string.
                mWebView.loadUrl("javascript:getDateResult(" + jsonObject.toString() + ")");
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setTitleText("选择日期")
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setBackgroundId(0x00000000)//设置外部遮罩颜色
                .setDecorView(null)
                .build();
        pvDialog.show();
    }


    /**
     * Shared by saveReserveInfo and cancelReserve. Both post their parameter map to the given
     * endpoint and treat code "00" as success, which sets isSaveSuccess and pops the fragment.
     */
    private void request(String url, Map<String, Object> params) {
        DataSource dataRepository = new DataRepository();
        Class<String> cls = String.class;
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        dataRepository.request(url, 2, params, cls, new ResponseCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("00")) {
                                isSaveSuccess = true;
                                pop();
                            } else {
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                // Failures only show the error text; the fragment stays open and the flag stays
                // false.
                ToastUtils.showShort(error);
            }
        }, type, _mActivity);
    }

    /**
     * The first page load starts only after the enter animation ends, and only after the progress
     * dialog exists for onPageFinished to dismiss.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mProgressDialog = new ProgressDialog(_mActivity);
        mProgressDialog.setMessage("正在拼命加载中....");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Touching outside the dialog hides it, and the page keeps loading behind it.
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.show();
        mWebView.loadUrl(mData.getUrl());
    }

    /**
     * Shows a wheel dialog filled from the string-array resource and reports the choice to the
     * page. The type argument picks the branch: 0 ID type, 1 sex, 2 nursing level, 3 refund
     * reason.
     */
    private void setText(int resId, String title, final int type) {
        String[] stringArray = ResourceUtil.getStringArray(resId);
        List<String> data = Arrays.asList(stringArray);
        UserOptionsDialog dialog = new UserOptionsDialog(data, title, ActivityManager.getInstance().getCurrentActivity());
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(final String marStatue) {
                // Result handling is posted to the current activity's UI thread because it calls
                // WebView.loadUrl.
                ActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These matches use the exact labels from the id_type and sex arrays.
                        // Passport sends 2 and ID card sends 1 to getIdCardResult; male sends 1
                        // and female sends 2 to getSexResult. A label that matches none of them
                        // sends nothing here.
                        if (marStatue.equals("护照")) {
                            mWebView.loadUrl("javascript:getIdCardResult(" + 2 + ")");
                        } else if (marStatue.equals("身份证")) {
                            mWebView.loadUrl("javascript:getIdCardResult(" + 1 + ")");
                        } else if (marStatue.equals("男")) {
                            mWebView.loadUrl("javascript:getSexResult(" + 1 + ")");
                        } else if (marStatue.equals("女")) {
                            mWebView.loadUrl("javascript:getSexResult(" + 2 + ")");
                        }
                        switch (type) {
                            case 0://身份证类型
                                break;
                            case 1://性别
                                break;
                            case 2://护理情况
                                Map<Integer, String> careMap = ResourceUtil.getCareMap();
                                // Looks up the care map by its value, so the key sent to
                                // getNurseResult is the code whose text equals the chosen label.
                                Integer key = ResourceUtil.getKey(careMap, marStatue);
                                mWebView.loadUrl("javascript:getNurseResult(" + key + ")");
                                break;
                            case 3://退订理由
                                Map<String, String> cancelTypeMap = ResourceUtil.getCancelTypeMap();
                                // Refund reasons send both the chosen label and its id, found by
                                // reverse lookup in the cancel-type map, as one JSON object to
                                // getReasonResult.
                                String reasonId = ResourceUtil.getKey(cancelTypeMap, marStatue);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("reasonName", marStatue);
                                    jsonObject.put("reasonId", reasonId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mWebView.loadUrl("javascript:getReasonResult(" + jsonObject.toString() + ")");
                                break;
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Handles only results marked OK that carry a Bundle; a cancelled picker leaves the page
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 100 comes from showRelationPicker. The chosen relation text becomes
                // an Integer through the reverse map; if the text is not in the map the Integer is
                // null, and the script receives the literal null.
                case 100://入住人与帅选者关系
                    String relation = data.getString("data");
                    Map<String, Integer> relationMapBack = ResourceUtil.getRelationMapBack();
                    Integer integer = relationMapBack.get(relation);
                    mWebView.loadUrl("javascript:getRelationResult(" + integer + ")");
                    break;
                // Request code 200 comes from showNationPicker. The page gets both the nation name
                // and its id, and nothing is sent if the parcelable is missing.
                case 200://民族选择
                    NationBean data1 = data.getParcelable("data");
                    if (data1 != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("nationName", data1.getNation());
                            jsonObject.put("nationId", data1.getNationId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.loadUrl("javascript:getNationResult(" + jsonObject.toString() + ")");
                    }
                    break;
            }
        }
    }

    //籍贯/居住地点选择结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProvinceEvent event) {
        // One event type serves two pickers. A non-null areaName marks the residence-area picker,
        // which adds area fields and calls getAreaResult. Otherwise the native-place picker calls
        // getResidenceResult with province and city only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceName", event.provinceName);
            jsonObject.put("provinceId", event.provinceId);
            jsonObject.put("cityName", event.cityName);
            jsonObject.put("cityId", event.cityId);
            if (event.areaName != null) {//居住地点选择(包括省市区)
                jsonObject.put("areaName", event.areaName);
                jsonObject.put("areaId", event.areaId);
                mWebView.loadUrl("javascript:getAreaResult(" + jsonObject.toString() + ")");
            } else {//籍贯选择(只有省市)
                mWebView.loadUrl("javascript:getResidenceResult(" + jsonObject.toString() + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //床位选择页面的返回结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBedEvent(BedEvent event) {
        // Picking a bed clears any earlier exclusive-room confirmation, so a later cancel event
        // will not undo a block for the new bed.
        isComfirm = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bed", event.bed);
            jsonObject.put("bedId", event.bedId);
            jsonObject.put("bedFee", event.bedFee);
            mWebView.loadUrl("javascript:getBedResult(" + jsonObject.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockRoomEvent(EventBusBean eventBusBean) {
        //取消独占房间操作
        if (eventBusBean.cancelBlockRoom == 100) {
            if (isComfirm) {
                isComfirm = false;
                mWebView.loadUrl("javascript:cancelBlockRoom(" + 0 + ")");
            }
            LogUtils.e("PBL", "onBlockRoomEvent");
        }
    }

    public class JSInteraction {
        private Context context;

        public JSInteraction(Activity activity) {
            this.context = activity;
        }

        @JavascriptInterface
        public String getParams() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", CacheUtil.get(_mActivity).getAsString("token"));
                jsonObject.put("id", mData.getId());
                jsonObject.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        //跟进
        @JavascriptInterface
        public void advisoryFollow(final String json) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The raw value is cast to int, so the page must send id as a JSON
                        // integer. The findFragment check stops repeated taps from stacking
                        // several follow-up screens.
                        int id = (int) jsonObject.get("id");
                        if (findFragment(AddfollowUpFragment.class) == null) {
                            start(AddfollowUpFragment.newInstance(id + ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //编辑
        @JavascriptInterface
        public void advisoryEdit(final String json) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (findFragment(ConsultationFragment.class) == null) {
                        // The raw JSON from the page is passed on unchanged for the edit screen to
                        // parse; again, only one such screen may be open.
                        start(ConsultationFragment.newInstance("编辑咨询", json));
                    }
                }
            });
        }

        //拨打电话
        @JavascriptInterface
        public void callPhone(final String phone) {
            // The log uses the raw argument, which is the whole JSON text and not yet the
            // extracted number.
            LogUtils.e("PBL", phone + "\t" + phone.contains(","));
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(phone);
                        // The payload is {"phone": value}. This local shadows the method
                        // parameter, and an empty value ends the call without any dialog.
                        String phone = jsonObject.getString("phone");
                        if (TextUtils.isEmpty(phone)) {
                            return;
                        }
                        final List<String> data = new ArrayList<>();
                        //判断一下手机号是否带,号
                        if (phone.contains(",")) {
                            String[] split = phone.split(",");
                            data.addAll(Arrays.asList(split));
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_multi_phone, null);
                            TextView leftView = (TextView) dialogView.findViewById(R.id.dialog_base_left);
                            final MaterialDialog dialog = new MaterialDialog.Builder(_mActivity)
                                    .customView(dialogView, false)
                                    .show();
                            dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            ListView listView = (ListView) dialogView.findViewById(R.id.list_view);
                            ArrayAdapter adapter = new ArrayAdapter<String>(_mActivity, R.layout.item_dialog, R.id.phone_number);
                            adapter.addAll(data);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    dialog.dismiss();
                                    dial(data.get(position));
                                }
                            });
                            leftView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            dial(phone);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //删除(advisoryId)
        @JavascriptInterface
        public void advisoryDelete(final String options) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        // The id is read as a string. An empty id ends the call, and otherwise the
                        // delete request is sent only after the user taps the confirm button.
                        final String id = jsonObject.getString("id");
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        ZXDialogView dialogView = new ZXDialogView.Builder(_mActivity).titleIconGone(true).title("").content("确定要删除该咨询信息?").btnNum(2).titleGone(true).leftBtnTitle("取消").rightBtnTitle("确定").build();
                        dialogView.show();
                        dialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                            @Override
                            public void rightBtnClick() {
                                deleteAdvisoryItem(id);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //身份证(护照)选择
        @JavascriptInterface
        public void showIDTypePicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each picker method passes a type code, 0 to 3, that selects its branch in
                    // setText's switch.
                    setText(R.array.id_type, "选择证件类型", 0);
                }
            });
        }

        //性别选择
        @JavascriptInterface
        public void showSexPicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setText(R.array.sex, "选择性别", 1);
                }
            });
        }

        //护理情况选择
        @JavascriptInterface
        public void showNursePicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setText(R.array.care2, "选择护理情况", 2);
                }
            });
        }

        //退订理由选择
        @JavascriptInterface
        public void showReasonPicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setText(R.array.checkout_reason, "选择退订理由", 3);
                }
            });
        }

        //日期选择
        @JavascriptInterface
        public void showDatePicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimePicker();
                }
            });
        }

        //入住人与帅选关系选择
        @JavascriptInterface
        public void showRelationPicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Request code 100 must match the relation branch in onFragmentResult.
                    startForResult(RelationFragment.newInstance("与入住人关系"), 100);
                }
            });
        }

        //民族选择
        @JavascriptInterface
        public void showNationPicker() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Request code 200 must match the nation branch in onFragmentResult.
                    startForResult(NationListFragment.newInstance("民族"), 200);
                }
            });
        }

        //籍贯选择
        @JavascriptInterface
        public void showResidencePicker(final String range) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the province list in mode 0 with no preset ids. The choice returns
                    // through a ProvinceEvent without areaName, which handles it as native place.
                    // The range argument is not read.
                    start(ProvinceListFragment.newInstance("省份", 0, 0, 0));
                }
            });
        }

        //居住地点选择
        @JavascriptInterface
        public void showAreaPicker(String ids) {
            try {
                // The JSON is parsed on the bridge thread before anything is posted. If provinceId
                // or cityId is missing or not a number, the exception is only logged and no list
                // opens.
                final JSONObject jsonObject = new JSONObject(ids);
                final int provinceId = jsonObject.getInt("provinceId");
                final int cityId = jsonObject.getInt("cityId");
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 1 with the current province and city ids opens the list for a
                        // province, city and area choice; the result returns as a ProvinceEvent
                        // with areaName set.
                        start(ProvinceListFragment.newInstance("省份", 1, provinceId, cityId));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //返回按钮
        @JavascriptInterface
        public void goBack() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mWebView.canGoBack()){
                        mWebView.goBack();
                    }else{
                        pop();
                    }
                }
            });
        }

        //保存预定信息
        @JavascriptInterface
        public void saveReserveInfo(String options) {
            // Builds the parameter map for reservation/insertOrUpdate. The keys id, bedId,
            // blockRoom, remark and reserveIdCard are optional. Every other key is required, and
            // one missing or mistyped field throws JSONException, so nothing is sent and only a
            // stack trace is logged.
            try {
                Map<String, Object> map = new WeakHashMap<>();
                JSONObject jsonObject = new JSONObject(options);
                if (jsonObject.has("id")) {
                    int id = jsonObject.getInt("id");
                    map.put("id", id);
                }
                if (jsonObject.has("bedId")) {
                    int bedId = jsonObject.getInt("bedId");
                    map.put("bedId", bedId);
                }
                if (jsonObject.has("blockRoom")) {
                    boolean blockRoom = jsonObject.getBoolean("blockRoom");
                    // The page sends blockRoom as a JSON boolean, and the server receives 1 for
                    // true and 0 for false.
                    map.put("blockRoom", blockRoom ? 1 : 0);
                }
                if (jsonObject.has("remark")) {
                    String remark = jsonObject.getString("remark");
                    map.put("remark", remark);
                }
                String reserveName = jsonObject.getString("reserveName");
                map.put("reserveName", reserveName);
                int reserveSex = jsonObject.getInt("reserveSex");
                map.put("reserveSex", reserveSex);
                int reserveIdCardType = jsonObject.getInt("reserveIdCardType");
                map.put("reserveIdCardType", reserveIdCardType);
                if (jsonObject.has("reserveIdCard")) {
                    String reserveIdCard = jsonObject.getString("reserveIdCard");
                    map.put("reserveIdCard", reserveIdCard);
                }
                String reservePhone = jsonObject.getString("reservePhone");
                map.put("reservePhone", reservePhone);
                int reserveRelation = jsonObject.getInt("reserveRelation");
                map.put("reserveRelation", reserveRelation);
                String bed = jsonObject.getString("bed");
                map.put("bed", bed);
                int bedFee = jsonObject.getInt("bedFee");
                map.put("bedFee", bedFee);
                String startDate = jsonObject.getString("startDate");
                map.put("startDate", startDate);
                String endDate = jsonObject.getString("endDate");
                map.put("endDate", endDate);
                String deposit = jsonObject.getString("deposit");
                map.put("deposit", deposit);
                String areaId = jsonObject.getString("areaId");
                map.put("areaId", areaId);
                String address = jsonObject.getString("address");
                map.put("address", address);
                String name = jsonObject.getString("name");
                map.put("name", name);
                int idCardType = jsonObject.getInt("idCardType");
                map.put("idCardType", idCardType);
                int careType = jsonObject.getInt("careType");
                map.put("careType", careType);
                String idCard = jsonObject.getString("idCard");
                map.put("idCard", idCard);
                int sex = jsonObject.getInt("sex");
                map.put("sex", sex);
                String nation = jsonObject.getString("nation");
                map.put("nation", nation);
                String birthday = jsonObject.getString("birthday");
                map.put("birthday", birthday);
                String stayDate = jsonObject.getString("stayDate");
                map.put("stayDate", stayDate);
                int kosekiAreaId = jsonObject.getInt("kosekiAreaId");
                map.put("kosekiAreaId", kosekiAreaId);
                // The organisation id is always added from local preferences and never taken from
                // the page.
                map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
                String url = "reservation/insertOrUpdate";
                // Runs on the bridge thread. request() moves its response handling to the UI
                // thread itself.
                request(url, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //床位选择
        @JavascriptInterface
        public void showBedPicker(String sex) {
            try {
                JSONObject jsonObject = new JSONObject(sex);
                // The argument is parsed for the isBookAll flag only. The bed list opens with it,
                // and its result returns through onBedEvent.
                final boolean isBookAll = jsonObject.getBoolean("isBookAll");
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start(BuildingListFragment.newInstance(isBookAll));
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //退订
        @JavascriptInterface
        public void cancelReserve(String options) {
            // All six fields are required. The page's reasonId is sent under the server key
            // "reason", and any missing field stops the refund request with only a logged
            // exception.
            Map<String, Object> map = new WeakHashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(options);
                int id = jsonObject.getInt("id");
                map.put("id", id);
                String refundDate = jsonObject.getString("refundDate");
                map.put("refundDate", refundDate);
                String reasonId = jsonObject.getString("reasonId");
                map.put("reason", reasonId);
                String refund = jsonObject.getString("refund");
                map.put("refund", refund);
                String remark = jsonObject.getString("remark");
                map.put("remark", remark);
                map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
                String url = "reservation/updateRefund";
                request(url, map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 返回上一页(原生返回,看情况调用)
        @JavascriptInterface
        public void goForwardBack() {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pops the fragment directly without consulting WebView history, unlike
                    // goBack.
                    pop();
                }
            });
        }

        //获取机构host
        @JavascriptInterface
        public String getHost() {
            // Returns the host saved in the yl_cache preferences, or the built-in default when
            // none is stored.
            return SPUtils.getInstance("yl_cache").getString("host", "http://pension-host.example/pension/");
        }

        // 显示浮窗
        @JavascriptInterface
        public void showToast(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // The payload is {"msg": text}; a payload without msg shows nothing.
                if (jsonObject.has("msg")) {
                    String msg1 = jsonObject.getString("msg");
                    ToastUtils.showShort(msg1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //独占房间确认
        @JavascriptInterface
        public void blockRoomConfirm(final String confirm) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(confirm);
                        String msg = jsonObject.getString("msg");
                        // The dialog's text comes from the page. Confirm sends cancelBlockRoom(1)
                        // and sets isComfirm, cancel clears it and sends cancelBlockRoom(0), so
                        // the page hears the choice either way.
                        ZXDialogView dialogView = new ZXDialogView.Builder(_mActivity).titleIconGone(true).title("").content(msg).btnNum(2).titleGone(true).leftBtnTitle("取消").rightBtnTitle("确定").build();
                        dialogView.show();
                        dialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                            @Override
                            public void rightBtnClick() {
                                mWebView.loadUrl("javascript:cancelBlockRoom(1)");
                                isComfirm = true;
                            }
                        });
                        dialogView.setOnleftBtnListener(new ZXDialogView.onLeftBtnListener() {
                            @Override
                            public void leftBtnClick() {
                                isComfirm = false;
                                mWebView.loadUrl("javascript:cancelBlockRoom(0)");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    //拨打电话的方法
    private void dial(final String phone) {
        // Asks the user to confirm the number first. Only after that tap is CALL_PHONE requested,
        // and the call starts with ACTION_CALL only when the permission is granted.
        ZXDialogView dialogView = new ZXDialogView.Builder(_mActivity).titleIconGone(true).title("热线电话").content(phone).btnNum(2).titleGone(true).leftBtnTitle("取消").rightBtnTitle("拨号").build();
        dialogView.show();
        dialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
            @Override
            public void rightBtnClick() {
                AndPermission
                        .with(_mActivity)
                        .requestCode(100)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // A denied permission is only logged; no call is placed and the
                                // user sees no message.
                                LogUtils.e("PBL", "onFailed");
                            }
                        })
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                // When the system asks for a rationale, the library's own dialog
                                // is shown, and the user can retry or cancel the request from it.
                                AndPermission.rationaleDialog(_mActivity, rationale).show();
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    public void onDestroy() {
        // These events are posted before unregistering, so other subscribers hear that the booking
        // or advisory data changed and can reload.
        if (isSaveSuccess) {
            //发送重新加载数据的通知
            EventBus.getDefault().post(new NewBookEvent());
        }
        if (isDeleteSuccess) {
            EventBus.getDefault().post(new RuTuiZhuBean.AdvisoryBean());
        }
        // Pairs with the registration in onAttach; leaving it out would keep this fragment
        // receiving events after it is destroyed.
        EventBus.getDefault().unregister(this);
        // Child views are removed and the WebView is destroyed here, because it was added in code
        // and must not be used after this point.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
