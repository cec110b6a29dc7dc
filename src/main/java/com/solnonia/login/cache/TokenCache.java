/*
 * Persists a Bundle to SharedPreferences by turning each entry into a JSON string that records its
 * value and a type tag, and rebuilds a Bundle from those strings. save sends each bundle key
 * through writeValue into one editor and then applies it. load sends every stored preference
 * through readValue into a fresh Bundle. Subclasses must set preferences in their constructors,
 * because every instance method uses it. The static date helpers store a Date as epoch
 * milliseconds under a key the caller chooses.
 */
package com.solnonia.login.cache;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.solnonia.login.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenCache {


    /**
     * The two subclasses open different files here, so their saved entries stay apart.
     */
    protected SharedPreferences preferences;


    public TokenCache()
    {

    }

    public static Date getDate(Bundle bundle, String key)
    {
        if(bundle == null)
        {
            return null;
        }
        // Long.MIN_VALUE marks an absent key, so a missing key returns null, and a date stored as
        // exactly Long.MIN_VALUE milliseconds also reads back as null.
        long millisecond = bundle.getLong(key, Long.MIN_VALUE);
        if(millisecond == Long.MIN_VALUE)
        {
            return null;
        }
        else
        {
            return new Date(millisecond);
        }
    }
    /**
     * Puts a Date in a Bundle using the specified key.
     *
     * @param bundle the Bundle to use
     * @param key    the key to use
     * @param date   the Date to place in the Bundle
     */
    public static void putDate(Bundle bundle, String key, Date date) {
        // date must not be null, since getTime is called on it; a date one second after the epoch
        // is stored as 1000.
        bundle.putLong(key, date.getTime());
    }

    /**
     * Decodes one preference back into the bundle under the same key. A missing preference reads
     * as "{}", which has no valueType, so getString throws JSONException and load fails as a
     * whole. A valueType that matches no branch adds nothing.
     */
    private void readValue(String key, Bundle bundle) throws org.json.JSONException
    {
        String value = preferences.getString(key, "{}");
        JSONObject jsonObject = new JSONObject(value);
        String valueType = jsonObject.getString("valueType");
        if(valueType.equals("bool"))
        {
            bundle.putBoolean(key, jsonObject.getBoolean("value"));
        }
        else if(valueType.equals("bool[]"))
        {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            boolean[] items = new boolean[jsonArray.length()];
            for(int i=0; i<items.length; i++)
            {
                items[i] = jsonArray.getBoolean(i);
            }
            bundle.putBooleanArray(key, items);

        }
        else if(valueType.equals("byte"))
        {
            // Bytes are kept as JSON ints and narrowed back, so a stored -5 returns as byte -5 and
            // an out-of-range 300 would wrap to 44.
            bundle.putByte(key, (byte) jsonObject.getInt("value"));
        }
        else if(valueType.equals("byte[]"))
        {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            byte[] items = new byte[jsonArray.length()];
            for(int i=0; i<items.length; i++)
            {
                items[i] = (byte)jsonArray.getInt(i);
            }
            bundle.putByteArray(key, items);
        }
        else if(valueType.equals("short")) {
            bundle.putShort(key, (short) jsonObject.getInt("value"));
        }
        else if(valueType.equals("short[]")) {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            short[] items = new short[jsonArray.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (short) jsonArray.getInt(i);
            }
            bundle.putShortArray(key, items);
        }
        else if(valueType.equals("int")){
            bundle.putInt(key, jsonObject.getInt("value"));
        }
        else if(valueType.equals("int[]")){
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            int[] items = new int[jsonArray.length()];
            for(int i=0; i<items.length; i++){
                items[i] = jsonArray.getInt(i);
            }
            bundle.putIntArray(key , items);
        }
        else if(valueType.equals("long")) {
            bundle.putLong(key, jsonObject.getLong("value"));
        }
        else if(valueType.equals("long[]")) {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            long[] items = new long[jsonArray.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = jsonArray.getLong(i);
            }
            bundle.putLongArray(key, items);
        }
        else if(valueType.equals("float")) {
            // Floats are written through double, so 0.1f is stored as 0.10000000149011612; casting
            // back to float restores 0.1f.
            bundle.putFloat(key, (float) jsonObject.getDouble("value"));
        }
        else if(valueType.equals("float[]")) {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            float[] items = new float[jsonArray.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (float) jsonArray.getDouble(i);
            }
            bundle.putFloatArray(key, items);
        }
        else if(valueType.equals("double")) {
            bundle.putDouble(key, jsonObject.getDouble("value"));
        }
        else if(valueType.equals("double[]")) {
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            double[] items = new double[jsonArray.length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = jsonArray.getDouble(i);
            }
            bundle.putDoubleArray(key, items);
        }
        else if(valueType.equals("char")){
            String charString = jsonObject.getString("value");
            // A char entry is added only when the stored string is exactly one character;
            // otherwise the key is left out.
            if(charString != null && charString.length() == 1){
                bundle.putChar(key, charString.charAt(0));
            }
        }
        else if(valueType.equals("char[]")){
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            char[] items = new char[jsonArray.length()];
            for (int i = 0; i < items.length; i++){
                String charString = jsonArray.getString(i);
                // An element that is not a single character stays '\0' in the array rather than
                // stopping the read.
                if(charString != null && charString.length() == 1){
                    items[i] = charString.charAt(0);
                }
            }
            bundle.putCharArray(key, items);
        }
        else if(valueType.equals("string")){
            bundle.putString(key, jsonObject.getString("value"));
        }
        else if(valueType.equals("stringList")){
            JSONArray jsonArray = jsonObject.getJSONArray("value");
            int numItems = jsonArray.length();
            ArrayList<String> stringArrayList = new ArrayList<String>(numItems);
            for(int i=0; i< numItems; i++) {
                Object jsonStringListItem = jsonArray.get(i);
                // JSON null elements come back as null strings, matching how writeValue stores
                // null list items.
                stringArrayList.add(i, (jsonStringListItem == JSONObject.NULL ? null : (String)jsonStringListItem));
            }
            bundle.putStringArrayList(key, stringArrayList);
        }
        else if(valueType.equals("enum")){
            try {
                String enumType = jsonObject.getString("enumType");
                // Rebuilds the constant from the stored class name and constant name. An unknown
                // class or constant is swallowed, and the key is left out of the bundle.
                Class<? extends Enum> enumClass = (Class<? extends Enum>) Class.forName(enumType);
                Enum enumValue = Enum.valueOf(enumClass, jsonObject.getString("value"));
                bundle.putSerializable(key, enumValue);
            } catch (ClassNotFoundException e){
                // Do nothing.
            } catch (IllegalArgumentException e){
                // Do nothing.
            }
        }

    }

    /**
     * Guarda el valor de una clave concreta como JSON en el editor
     * @param key clave del valor
     * @param bundle bundle con los pares clave-valor
     * @param editor editor de las preferencias
     */
    private void writeValue(String key, Bundle bundle, SharedPreferences.Editor editor) throws JSONException {

        Object value = bundle.get(key);
        // A key mapped to null writes nothing, so that key is absent after load.
        if(value == null)
        {
            return;
        }
        else {
            String valueType = null;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = null;

            if (value instanceof Byte) {
                // Bytes and shorts are widened to int in JSON, and their type tag lets readValue
                // narrow them back.
                jsonObject.put("value", ((Byte) value).intValue());
                valueType = "byte";
            } else if (value instanceof Short) {
                jsonObject.put("value", ((Short) value).intValue());
                valueType = "short";
            } else if (value instanceof Integer) {
                jsonObject.put("value", (int) value);
                valueType = "int";
            } else if (value instanceof Long) {
                jsonObject.put("value", (long) value);
                valueType = "long";
            } else if (value instanceof Float) {
                // org.json rejects NaN and infinite numbers with JSONException, which makes save
                // stop without applying; the same holds for float and double arrays.
                jsonObject.put("value", (float) value);
                valueType = "float";
            } else if (value instanceof Double) {
                jsonObject.put("value", (double) value);
                valueType = "double";
            } else if (value instanceof Boolean) {
                jsonObject.put("value", (boolean) value);
                valueType = "bool";
            } else if (value instanceof Character) {
                // Characters are stored as one-character strings, the form readValue requires for
                // "char".
                jsonObject.put("value", value.toString());
                valueType = "char";

            } else if (value instanceof String) {
                jsonObject.put("value", (String) value);
                valueType = "string";

            } else if (value instanceof Enum) {
                jsonObject.put("value", value.toString());
                // The enum's class name is stored next to its text so readValue can look the class
                // up with Class.forName.
                jsonObject.put("enumType", value.getClass().getName());
                valueType = "enum";
            } else {
                jsonArray = new JSONArray();

                if (value instanceof byte[]) {
                    for (byte v : (byte[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "byte[]";
                } else if (value instanceof short[]) {
                    for (short v : (short[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "short[]";
                } else if (value instanceof int[]) {
                    for (int v : (int[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "int[]";
                } else if (value instanceof long[]) {
                    for (long v : (long[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "long[]";
                } else if (value instanceof float[]) {
                    for (float v : (float[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "float[]";
                } else if (value instanceof double[]) {
                    for (double v : (double[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "double[]";
                } else if (value instanceof boolean[]) {
                    for (boolean v : (boolean[]) value) {
                        jsonArray.put(v);
                    }
                    valueType = "bool[]";
                } else if (value instanceof char[]) {
                    for (char v : (char[]) value) {
                        jsonArray.put(String.valueOf(v));
                    }
                    valueType = "char[]";
                } else if (value instanceof List) {
                    // Any List is treated as a list of strings. Null items become JSONObject.NULL,
                    // so every position is kept.
                    for (String v : (List<String>) value) {
                        Object stringValue = v == null ? JSONObject.NULL : v;
                        jsonArray.put(stringValue);
                    }
                    valueType = "stringList";
                }
            }
            // Types matched by no branch, such as a nested Bundle, leave valueType null, so the
            // key is skipped without logging.
            if (valueType != null) {
                jsonObject.put("valueType", valueType);
                if (jsonArray != null) {
                    // Arrays go under the same "value" field that scalars use.
                    jsonObject.putOpt("value", jsonArray);
                }

                editor.putString(key, jsonObject.toString());

            }
        }
    }
    public static Date getExpirationDate(Bundle bundle)
    {
        CommonUtils.checkNotNull(bundle, "bundle");
        // Reads the expiration key used by both subclasses' bundles, and returns null when it is
        // absent.
        return getDate(bundle, "com.solnonia.login.Caching.ExpirationDate");
    }
    /**
     * Limpia todas las preferencias de cache
     */
    public void clear2()
    {
        // Removes every entry in this subclass's preferences file; apply commits asynchronously.
        preferences.edit().clear().apply();
    }
    /**
     * Writes each bundle entry into one editor. Stored preferences whose keys are not in the
     * bundle are kept, because the editor is never cleared.
     */
    public void save(Bundle eachArgs)
    {
        CommonUtils.checkNotNull(eachArgs, "bundle");
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keySetIterator = eachArgs.keySet().iterator();

        while(keySetIterator.hasNext())
        {

            String key = keySetIterator.next();
            try
            {
                writeValue(key, eachArgs, editor);

            }
            catch(JSONException e)
            {
                Log.e(getClass().getCanonicalName(), "Error processing value for key: '" + key + "' -- " + e);
                // Returning here skips apply, so none of the entries written earlier in this call
                // are committed.
                return;
            }
        }

        // Commits all entries of this call as one asynchronous batch.
        editor.apply();
    }

    /**
     * Builds a new bundle from every stored preference; an empty file gives an empty bundle.
     */
    public Bundle load()
    {
        Bundle eachArgs = new Bundle();

        Map eachMap = preferences.getAll();

        Iterator keySetIterator = eachMap.keySet().iterator();
        while(keySetIterator.hasNext()) {
            String key = (String) keySetIterator.next();
            try{
                readValue(key, eachArgs);
            }
            catch(JSONException e)
            {
                Log.e(getClass().getCanonicalName(), "Error reading cached value for key: '" + key + "' -- " + e);
                // One unreadable entry makes the whole load return null rather than a partial
                // bundle.
                return null;
            }
        }
        return eachArgs;
    }

}
