/*
 * Wraps org.json reads and writes so callers never handle JSONException. Each failure prints a
 * stack trace and returns a fallback: null for parsed or nested objects and arrays, the caller's
 * default for int, double and String reads, and false for puts. A nested value may be stored as a
 * real JSON object or array or as a string of JSON text; cvtObject and cvtArray accept both, and
 * get and getArr(JSONObject, String) do the same. Obj and Array each hold one possibly null
 * JSONObject or JSONArray and forward every read or write to the matching static method, so they
 * share its fallbacks.
 */
package z.app.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZJson {
    /**
     * Every member is static, so no instance is needed; being protected, the constructor still
     * allows subclasses.
     */
    protected ZJson() {
    }

    /**
     * Returns null when the text is not a valid JSON object, so callers must check the result
     * before use.
     */
    public static JSONObject createObject(String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray createArray(String s) {
        JSONArray result = null;

        try {
            result = new JSONArray(s);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return result;
    }

    /**
     * A null array gives null and an empty array gives an empty JSONArray; elements are added as
     * they are, in order.
     */
    public static <T> JSONArray createArrayT(T[] a) {
        if (a == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < a.length; i++) {
            arr.put(a[i]);
        }
        return arr;
    }

    public static JSONArray createArrayO(Object[] a) {
        if (a == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < a.length; i++) {
            arr.put(a[i]);
        }
        return arr;
    }

    public static String[] createSArray(JSONArray arr) {
        // Both null and empty input give null, not an empty array.
        if (arr == null || arr.length() == 0) {
            return null;
        }
        String[] ss = new String[arr.length()];
        for (int i = 0; i < ss.length; i++) {
            try {
                // An element that fails to read leaves its slot at null.
                ss[i] = arr.getString(i);
            } catch (JSONException e) {
            }
        }
        return ss;
    }

    public static int[] createIArray(JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            return null;
        }
        int[] ss = new int[arr.length()];
        for (int i = 0; i < ss.length; i++) {
            try {
                // An element that fails to read leaves its slot at 0, so [1,"x",3] gives {1,0,3}.
                ss[i] = arr.getInt(i);
            } catch (JSONException e) {
            }
        }
        return ss;
    }

    /**
     * A missing key or a value that getInt cannot convert returns the caller's default; getInt
     * also accepts numeric strings such as "7".
     */
    public static int get(JSONObject json, String key, int value) {
        try {
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int get(JSONArray json, int index, int value) {
        try {
            value = json.getInt(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String get(JSONObject json, String key, String value) {
        try {
            // opt returns null for a missing key instead of throwing, and only a real String
            // replaces the default, so a stored number 5 gives the default rather than "5".
            Object obj = json.opt(key);
            if (obj instanceof String) {
                value = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String get(JSONArray json, int index, String value) {
        try {
            Object obj = json.opt(index);
            if (obj instanceof String) {
                value = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static double get(JSONObject json, String key, double value) {
        try {
            value = json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static double get(JSONArray json, int index, double value) {
        try {
            value = json.getDouble(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Any other type, such as a number, gives null.
     */
    public static JSONArray cvtArray(Object obj) {
        JSONArray array = null;

        if (obj == null) {
            array = null;
        } else if (obj instanceof JSONArray) {
            array = (JSONArray) obj;
        } else if (obj instanceof String) {
            array = createArray((String) obj);
        }
        return array;
    }

    public static JSONArray getArr(JSONObject json, String key) {
        JSONArray array = null;
        try {
            // get throws for a missing key, and the catch below turns that into null.
            Object obj = json.get(key);
            if (obj == null) {
                array = null;
            } else if (obj instanceof JSONArray) {
                array = (JSONArray) obj;
            } else if (obj instanceof String) {
                array = createArray((String) obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static JSONArray getArr(JSONArray json, int index) {
        JSONArray jsonArr = null;
        try {
            // Only a real JSONArray element is returned; unlike getArr(JSONObject, String), a
            // string holding JSON text is not parsed here.
            jsonArr = json.getJSONArray(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    public static JSONObject cvtObject(Object obj) {
        JSONObject object = null;

        if (obj == null) {
            object = null;
        } else if (obj instanceof JSONObject) {
            object = (JSONObject) obj;
        } else if (obj instanceof String) {
            object = createObject((String) obj);
        }
        return object;
    }

    public static JSONObject get(JSONObject json, String key) {
        JSONObject subJson = null;
        try {
            Object obj = json.get(key);
            // A string value is parsed as JSON text, and invalid text ends as null.
            subJson = cvtObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subJson;
    }

    public static JSONObject get(JSONArray json, int index) {
        JSONObject subJson = null;
        try {
            Object obj = json.get(index);
            subJson = cvtObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subJson;
    }

    public static Object getRaw(JSONObject json, String key) {
        Object obj = null;
        try {
            obj = json.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Object getRaw(JSONArray json, int index) {
        Object obj = null;
        try {
            obj = json.get(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Because T erases to Object, this calls put(String, Object); the result is true only when the
     * put completed.
     */
    public static <T> boolean put(JSONObject json, String key, T value) {
        boolean result = false;

        try {
            json.put(key, value);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> boolean put(JSONArray arr, int i, T value) {
        boolean result = false;

        try {
            arr.put(i, value);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> boolean put(JSONArray arr, T value) {
        boolean result = false;

        // Catches any exception, so every failure returns false instead of propagating.
        try {
            arr.put(value);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static class Obj {
        private JSONObject mObj;

        public String toString() {
            return mObj != null ? mObj.toString() : null;
        }

        /**
         * True when no object is wrapped, in which case toString also returns null.
         */
        public boolean empty() {
            return mObj == null;
        }

        public JSONObject get() {
            return mObj;
        }

        public Obj(JSONObject obj) {
            mObj = obj;
        }

        /**
         * Replaces the wrapped object and returns this, so calls can be chained.
         */
        public Obj set(JSONObject obj) {
            mObj = obj;
            return this;
        }

        public int get(String key, int value) {
            return ZJson.get(mObj, key, value);
        }

        public String get(String key, String value) {
            return ZJson.get(mObj, key, value);
        }

        public double get(String key, double value) {
            return ZJson.get(mObj, key, value);
        }

        public JSONObject get(String key) {
            return ZJson.get(mObj, key);
        }

        public JSONArray getArr(String key) {
            return ZJson.getArr(mObj, key);
        }

        public <T> boolean put(String key, T val) {
            return ZJson.put(mObj, key, val);
        }

        public boolean has(String key) {
            return mObj.has(key);
        }

        public Object getRaw(String key) {
            return ZJson.getRaw(mObj, key);
        }
    }

    public static class Array {
        private JSONArray mArr;

        public String toString() {
            return mArr != null ? mArr.toString() : null;
        }

        public JSONArray get() {
            return mArr;
        }

        public Array(JSONArray arr) {
            mArr = arr;
        }

        public Array set(JSONArray arr) {
            mArr = arr;
            return this;
        }

        public boolean empty() {
            return mArr == null;
        }

        public int length() {
            // Gives 0 for an empty wrapper, so a loop bounded by length() runs no times instead of
            // touching a null array.
            return mArr != null ? mArr.length() : 0;
        }

        public int get(int index, int value) {
            return ZJson.get(mArr, index, value);
        }

        public String get(int index, String value) {
            return ZJson.get(mArr, index, value);
        }

        public double get(int index, double value) {
            return ZJson.get(mArr, index, value);
        }

        public JSONObject get(int index) {
            return ZJson.get(mArr, index);
        }

        public JSONArray getArr(int index) {
            return ZJson.getArr(mArr, index);
        }

        public Object getRaw(int index) {
            return ZJson.getRaw(mArr, index);
        }

        public <T> boolean put(int index, T val) {
            return ZJson.put(mArr, index, val);
        }

        public <T> boolean put(T val) {
            return ZJson.put(mArr, val);
        }
    }
}
