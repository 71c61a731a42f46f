/*
 * Saves a list of ContactBean in the private SharedPreferences file "share_data" as one Gson JSON
 * string under a caller-given tag. getDataList reads it back, and remove deletes one tag.
 */
package aldemex.com.oldage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import aldemex.com.oldage.model.entity.ContactBean;

public class SaveListDataUtil {

    //SharedPreferences
    public static final String FILE_NAME = "share_data";

    /**
     * 保存List
     *
     * @param context
     * @param tag
     * @param datas
     */
    public static void setDataList(Context context, String tag, List<ContactBean> datas) {
        // A null or empty list returns at once and leaves the previously stored data in place.
        if (null == datas || datas.size() <= 0)
            return;

        Gson gson = new Gson();

        //转换成json数据，再保存
        String strJson = gson.toJson(datas);
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() wipes every key in the file, not just tag, so after a save only this tag's list
        // remains.
        editor.clear();
        editor.putString(tag, strJson);
        // commit writes synchronously, so the data is on disk when this returns.
        editor.commit();

    }

    /**
     * 获取保存的数据列表
     *
     * @param context
     * @param tag
     * @return
     */
    public static List<ContactBean> getDataList(Context context, String tag) {
        List<ContactBean> datas = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        // A missing tag yields an empty list rather than null.
        if (null == strJson) {
            return datas;
        }
        Gson gson = new Gson();
        datas = gson.fromJson(strJson, new TypeToken<List<ContactBean>>() {
        }.getType());
        return datas;
    }

    /**
     * 移除数据表对应的key
     *
     * @param context
     * @param tag
     */
    public static void remove(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply writes asynchronously, unlike the commit in setDataList.
        sharedPreferences.edit().remove(tag).apply();
    }

}
