/*
 * Turns an OkHttp ResponseBody into a T, taking the target type from the constructor's Type or
 * Class, or else from the type argument a subclass gives JsonConvert. convertResponse sends the
 * body to one of three parse methods. Each method reads the body as text or through a Gson
 * JsonReader, hands it to Convert.fromJson where needed, and closes the body. For a BaseModel
 * wrapper the code field decides the outcome: "00" returns the model, and any other code goes to
 * the callback's onFail and yields null.
 */
package aldemex.com.corelibrary.http;

import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.util.Convert;

/**
 * @des json 转换类
 */

public class JsonConvert<T> {

    /**
     * Only used to report a non-"00" BaseModel code; it may be null, and then a failure just
     * returns null.
     */
    private ResponseCallback<T> mCallback;
    private Class<T> clazz;
    /**
     * Takes precedence over clazz, and once resolved from the generic superclass it is kept for
     * later calls.
     */
    private Type type;

    /**
     * With this constructor T is found through getGenericSuperclass, so it needs a subclass that
     * fixes T, e.g. new JsonConvert<User>(){}; otherwise the cast to ParameterizedType throws
     * ClassCastException.
     */
    public JsonConvert() {
    }

    public JsonConvert(Type type, ResponseCallback<T> callback) {
        this.type = type;
        mCallback = callback;
    }

    public JsonConvert(Class<T> clazz, ResponseCallback<T> callback) {
        this.clazz = clazz;
        mCallback = callback;
    }

    public T convertResponse(ResponseBody body) throws Throwable {
        if (type == null) {
            if (clazz == null) {//如果没有通过构造函数传进来,就自动解析父类泛型
                Type genType = getClass().getGenericSuperclass();//得到泛型父类
                // 如果没有定义泛型,getGenericSuperclass返回Class而非ParameterizedType
                ParameterizedType pt = (ParameterizedType) genType;
                //这里只能解决单泛型问题,因为只会解析第一个类型
                Type type = pt.getActualTypeArguments()[0];
                //泛型也可能是ParameterizedType类型

                this.type = type;
            } else {
                // A Class given without a Type skips the dispatch below and goes straight to the
                // plain-class path.
                return parseClass(body, clazz);
            }
        }

        T result = null;
        // e.g. BaseModel<User> goes to parseParameterizedType, User.class to parseClass, and other
        // Type kinds such as a generic array go to parseType.
        if (type instanceof ParameterizedType) {
            result = parseParameterizedType(body, (ParameterizedType) type);
        } else if (type instanceof Class) {
            result = parseClass(body, ((Class) type));
        } else {
            result = parseType(body, type);
        }
        return result;
    }

    /**
     * 针对普通的 clazz 类型类型进行解析
     */
    private T parseClass(ResponseBody body, Class<?> clazz) throws Exception {
        if (clazz == null) return null;
        T t = null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; every other class is read
        // from the JsonReader.
        if (clazz == String.class) t = (T) body.string();
        else if (clazz == JSONObject.class) t = (T) new JSONObject(body.string());
        else if (clazz == JSONArray.class) t = (T) new JSONArray(body.string());
        else {
            t = (T) Convert.fromJson(jsonReader, clazz);
        }
        body.close();
        return t;
    }

    /**
     * 针对普通的 type 类型类型进行解析
     */
    private T parseType(ResponseBody body, Type type) throws Exception {
        if (type == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        body.close();
        return t;
    }

    /**
     * 针对复杂的 type 类型类型进行解析
     */
    private T parseParameterizedType(ResponseBody body, ParameterizedType type) throws Exception {
        if (type == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                     //最外层类型
        // Only the first argument is inspected, e.g. BaseModel<List<User>> gives List<User>; here
        // it only serves to tell Void apart.
        Type typeArgument = type.getActualTypeArguments()[0]; //最内部包裹类型
        if (rawType == BaseModel.class) {
            // A Void payload is read as SimpleBaseModel and converted with toBaseModel(). Its code
            // is checked the same way as below, and a failure code goes to onFail.
            if (typeArgument == Void.class) {
                SimpleBaseModel o = Convert.fromJson(jsonReader, SimpleBaseModel.class);
                body.close();
                BaseModel voidModel = o.toBaseModel();
                if (voidModel.code.equals("00")) {//请求成功
                    return (T) voidModel;
                }
                // Integer.valueOf expects a numeric code, e.g. "1002" reaches onFail as 1002,
                // while a non-numeric code throws NumberFormatException.
                if (mCallback != null)
                    mCallback.onFail(Integer.valueOf(voidModel.code), voidModel.msg);
                return null;
            } else {
                BaseModel baseModel = Convert.fromJson(jsonReader, type);
                body.close();
                String code = baseModel.code;
                if (code.equals("00")) {//请求成功
                    return (T) baseModel;
                } else {//请求失败
                    if (mCallback != null)
                        mCallback.onFail(Integer.valueOf(code), baseModel.msg);
                    return null;
                }
            }
        } else {
            // Any other generic type, e.g. List<User>, is parsed as it is, with no code check.
            T t = Convert.fromJson(jsonReader, type);
            body.close();
            return t;
        }
    }
}
