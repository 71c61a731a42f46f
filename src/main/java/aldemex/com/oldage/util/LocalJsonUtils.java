/*
 * Reads text files from the app's assets, either at once into a string or on a background thread
 * as a JSON array of val and name pairs that fills collections passed in by the caller on the main
 * thread.
 */
package aldemex.com.oldage.util;

import android.content.Context;
import android.content.res.AssetManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalJsonUtils {
    /**
     * 获取assets文件夹json 文件
     */
    public static String getJson(Context context, String filename){

        // getJson joins the asset's lines, read as UTF-8, with no line separators, so the result
        // is one line. On an IOException it prints the stack trace and returns whatever was read
        // so far, possibly an empty string, instead of throwing.
        StringBuilder json = new StringBuilder();

        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename),"utf-8"));

            String line;
            while ((line=bf.readLine())!=null){
                json.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the stream is released whether reading succeeded
            // or failed; bf stays null if opening the asset threw.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public static void readLocationJson(final Context context, final String fileName, final Map<Integer,String> map, final List<String> listNames) {
        // The file is read on the IO scheduler with the platform default charset, and the results
        // are applied on the main thread. The method therefore returns before map and listNames
        // are filled, and callers must wait before reading them.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder sb = new StringBuilder();
                AssetManager am = context.getAssets();
                InputStreamReader isr = new InputStreamReader(am.open(fileName));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                isr.close();
                // Emits the whole file as one string.
                emitter.onNext(sb.toString());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonString) throws Exception {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        int lenght = jsonArray.length();
                        for(int i=0;i<lenght;i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element needs an integer val and a string name. A repeated val
                            // overwrites its map entry while its name is still added to listNames,
                            // so the list can end up longer than the map.
                            map.put(jsonObject.getInt("val"), jsonObject.getString("name"));
                            listNames.add(jsonObject.getString("name"));
                        }

                    }
                });
    }
}
