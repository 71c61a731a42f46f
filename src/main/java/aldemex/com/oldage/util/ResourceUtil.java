/*
 * Static helpers for the app: resource lookups through BaseApplication.sContext, and fixed or
 * resource-built maps that translate numeric form codes to Chinese labels and back. It also offers
 * a reverse lookup over any map, date formatting and soft-keyboard show/hide. Each map method
 * builds a fresh ArrayMap on every call, so callers may change the result freely.
 */
package aldemex.com.oldage.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import aldemex.com.corelibrary.base.BaseApplication;
import aldemex.com.oldage.R;

public class ResourceUtil
{
    /**
     * 根据name获取资源id
     *
     * @param name 资源name
     * @return 失败返回-1
     */
    public static int getResId(String name, Class<?> cls)
    {
        Field field = null;
        try
        {
            // cls is usually a generated resource class; getDeclaredField finds the named
            // constant, and for a static int field getInt ignores its argument.
            field = cls.getDeclaredField(name);
            return field.getInt(field);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, such as no field with that name or a field that is not an int, is
            // printed and reported as -1.
            return -1;
        }
    }

    /**
     * 根据资源id获取字符串
     *
     * @param resId 资源id
     * @return String
     */
    public static String getString(int resId)
    {
        // BaseApplication.sContext must be set before any of these resource helpers run, or they
        // throw NullPointerException.
        return BaseApplication.sContext.getResources().getString(resId);
    }

    /**
     * 根据资源id获取字符串数组
     *
     * @param resId 资源id
     * @return String[]
     */
    public static String[] getStringArray(int resId)
    {
        return BaseApplication.sContext.getResources().getStringArray(resId);
    }

    /**
     * 根据资源id获取颜色
     *
     * @param resId 资源id
     * @return int
     */
    public static int getResourceColor(int resId)
    {
        // ContextCompat gives the packed ARGB colour int, whatever the API level.
        return ContextCompat.getColor(BaseApplication.sContext, resId);
    }

    /**
     * 根据资源id获取drawable
     *
     * @param resId 资源id
     * @return Drawable
     */
    public static Drawable getResourceDrawable(int resId)
    {
        return ContextCompat.getDrawable(BaseApplication.sContext, resId);
    }

    /**
     * Care-level codes 1–3 to labels; getCareMapBack holds the same pairs inverted.
     */
    public static ArrayMap<Integer, String> getCareMap()
    {
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        mapData.put(1, "自理");
        mapData.put(2, "半护");
        mapData.put(3, "特护");
        return mapData;
    }

    public static ArrayMap<String, Integer> getCareMapBack()
    {
        ArrayMap<String, Integer> mapData = new ArrayMap<>();
        mapData.put("自理", 1);
        mapData.put("半护", 2);
        mapData.put("特护", 3);
        return mapData;
    }

    public static ArrayMap<String, String> getCancelTypeMap()
    {
        // Keys are the strings "1"–"6", not integers, so lookups must pass a String.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("1", "费用太高");
        map.put("2", "来访不便");
        map.put("3", "环境不好");
        map.put("4", "服务不好");
        map.put("5", "饭菜不好");
        map.put("6", "管理不好");
        return map;
    }

    public static ArrayMap<Integer, String> getRelationMap()
    {
        // Codes 1–18 map to relation labels, and 99 is the catch-all "其他".
        ArrayMap<Integer, String> mapData = new ArrayMap<Integer, String>();
        mapData.put(1, "子女");
        mapData.put(2, "亲友");
        mapData.put(3, "本人");

        mapData.put(4, "配偶");
        mapData.put(5, "母亲");
        mapData.put(6, "本人");

        mapData.put(7, "哥哥");
        mapData.put(8, "姐姐");
        mapData.put(9, "弟弟");

        mapData.put(10, "妹妹");
        mapData.put(11, "侄儿/女");
        mapData.put(12, "儿媳");
        mapData.put(13, "女婿");
        mapData.put(14, "外甥/女");
        mapData.put(15, "孙子/女");
        mapData.put(16, "师生");
        mapData.put(17, "朋友");
        mapData.put(18, "亲属委托代理人");
        mapData.put(99, "其他");
        return mapData;
    }

    public static ArrayMap<String, Integer> getRelationMap2(){
        // String-keyed map covering five relation labels only, with 99 for "其他".
        ArrayMap<String, Integer> mapData = new ArrayMap<String, Integer>();
        mapData.put("子女", 1);
        mapData.put("亲友", 2);
        mapData.put("本人", 3);
        mapData.put("配偶", 4);
        mapData.put("其他", 99);
        return mapData;
    }

    public static ArrayMap<String, Integer> getRelationMapBack()
    {
        // Label-to-code map for relations, with 99 for "其他".
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("儿子", 1);
        map.put("女儿", 2);
        map.put("配偶", 3);
        map.put("父亲", 4);
        map.put("母亲", 5);
        map.put("本人", 6);
        map.put("哥哥", 7);
        map.put("姐姐", 8);
        map.put("弟弟", 9);
        map.put("妹妹", 10);
        map.put("侄儿/女", 11);
        map.put("儿媳", 12);
        map.put("女婿", 13);
        map.put("外甥/女", 14);
        map.put("孙子/女", 15);
        map.put("师生", 16);
        map.put("朋友", 17);
        map.put("亲属委托代理人", 18);
        map.put("其他", 99);
        return map;
    }
    public static ArrayMap<String, Integer> getSexBack()
    {
        ArrayMap<String, Integer> mapData = new ArrayMap<String, Integer>();
        mapData.put("男", 1);
        mapData.put("女", 2);
        return mapData;
    }
    public static ArrayMap<Integer, String> getSex()
    {
        ArrayMap<Integer, String> mapData = new ArrayMap<Integer, String>();
        mapData.put(1, "男");
        mapData.put(2, "女");
        return mapData;
    }
    public static ArrayMap<Integer, String> getSourceMap()
    {
        // Customer-source codes 1–12, plus 99 for "其它"; getSourceMapBack holds the same pairs
        // inverted.
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        mapData.put(1, "朋友介绍");
        mapData.put(2, "宣传单");
        mapData.put(3, "附近居民");
        mapData.put(4, "商报");
        mapData.put(5, "网络");
        mapData.put(6, "百度留电");

        mapData.put(7, "电转访");
        mapData.put(8, "其他门店推荐");
        mapData.put(9, "商报(夹报)");
        mapData.put(10, "义诊");
        mapData.put(11, "入住老人推荐");
        mapData.put(12, "政府推荐");
        mapData.put(99, "其它");
        return mapData;
    }

    public static ArrayMap<String, Integer> getSourceMapBack()
    {
        ArrayMap<String, Integer> mapData = new ArrayMap<>();
        mapData.put("朋友介绍",1);
        mapData.put("宣传单", 2);
        mapData.put("附近居民", 3);
        mapData.put("商报", 4);

        mapData.put("网络", 5);
        mapData.put("百度留电", 6);
        mapData.put("电转访", 7);

        mapData.put("其他门店推荐", 8);
        mapData.put("商报(夹报)", 9);
        mapData.put("义诊", 10);
        mapData.put("入住老人推荐", 11);
        mapData.put("政府推荐", 12);
        mapData.put("其它", 99);
        return mapData;
    }
    public static ArrayMap<Integer, String> getAdvisoryStatusMap()
    {
        // Advisory-status codes 1–4; getAdvisoryStatusMapBack is the inverse.
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        mapData.put(1, "已咨询");
        mapData.put(2, "已预订");
        mapData.put(3, "已申请入住");
        mapData.put(4, "已在住");
        return mapData;
    }
    public static ArrayMap<String, Integer> getAdvisoryStatusMapBack()
    {
        ArrayMap<String, Integer> mapData = new ArrayMap<>();
        mapData.put("已咨询", 1);
        mapData.put("已预订", 2);
        mapData.put("已申请入住", 3);
        mapData.put("已在住", 4);
        return mapData;
    }
    public static ArrayMap<Integer, String> getConsultWayMap()
    {
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        //1=来电；2=来访；3=留电
        mapData.put(1, "来电");
        mapData.put(2, "来访");
        mapData.put(3, "留电");
        mapData.put(99, "其他");
        return mapData;
    }
    public static ArrayMap<String, Integer> getConsultWayMapBack()
    {
        ArrayMap<String, Integer> mapData = new ArrayMap<>();
        mapData.put("来电", 1);
        mapData.put("来访", 2);
        mapData.put("留电", 3);
        mapData.put("其他", 99);
        return mapData;
    }
    public static ArrayMap<String, Integer> getReasonMap()
    {
        // Builds the label-to-code map from R.array.reason. Index 0 is skipped, the last entry
        // maps to 99, and every other entry maps to its index. For [a, b, c, d] the result is b=1,
        // c=2, d=99. A one-entry array gives an empty map, and a two-entry array gives only its
        // second entry, mapped to 99.
        ArrayMap<String, Integer> mapData = new ArrayMap<>();
        String[] strings = getStringArray(R.array.reason);
        for (int i = 0; i < strings.length; i++)
        {
            if (i==0)
            {
                continue;
            }
            if (i == strings.length - 1)
            {
                mapData.put(strings[i], 99);
            }
            else
            {
                mapData.put(strings[i], i);
            }
        }
        return mapData;
    }

    public static ArrayMap<Integer, String> getReasonBackMap()
    {
        // Uses the same numbering as getReasonMap with keys and values swapped, so the two stay
        // consistent as long as R.array.reason is unchanged.
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        String[] strings = getStringArray(R.array.reason);
        for (int i = 0; i < strings.length; i++)
        {
            if (i==0)
            {
                continue;
            }
            if (i == strings.length - 1)
            {
                mapData.put(99, strings[i]);
            }
            else
            {
                mapData.put(i, strings[i]);
            }
        }
        return mapData;
    }

    public static ArrayMap<Integer, String> getStatusBackMap()
    {
        ArrayMap<Integer, String> mapData = new ArrayMap<>();
        // Same skip-first rule as getReasonBackMap, but the last entry gets code 0 instead of 99,
        // so [a, b, c] gives {1=b, 0=c}.
        String[] strings = getStringArray(R.array.all_status);
        for (int i = 0; i < strings.length; i++)
        {
            if (i==0)
            {
                continue;
            }
            if (i == strings.length - 1)
            {
                mapData.put(0, strings[i]);
            }
            else
            {
                mapData.put(i, strings[i]);
            }
        }
        return mapData;
    }

    /**
     * 通过Map的value得到key : value
     */
    public  static <T,R> T getKey(java.util.Map<T,R> map, String value){
        // Every key is checked with equals against value, and later matches overwrite earlier
        // ones. When several keys share a value, the last one in key-set iteration order wins, and
        // null means no match. A key mapped to null throws NullPointerException.
        T key = null;
        Set<T> keys = map.keySet();
        for (T t : keys)
        {
            if (map.get(t).equals(value))
            {
                key = t;
            }
        }
        return key;
    }


    public static String getTime(Date date, String format)
    {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. It uses
        // the default locale, and an invalid pattern throws IllegalArgumentException.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 打开软键盘
     *
     * @param mContext
     * @param mEditText 输入框
     */
    public static void showSoftInputFromWindow(Context mContext, EditText mEditText)
    {
        // The field must be focusable and hold focus before the keyboard can attach to it.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
        {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already shown may hide it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 自动隐藏软键盘
     *
     * @param view 点击到的view
     */
    public static void HideKeyboard(View view)
    {
        // 先隐藏键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive guards against hiding when no input method is attached; any view in the window
        // works, since only its window token is used.
        if (imm != null && imm.isActive())
        {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

}
