/*
 * Wraps Gson to turn JSON text into typed lists, string lists, single objects or lists of maps,
 * and objects back into JSON. Each method builds a fresh Gson and swallows any exception. It then
 * returns the default it prepared: an empty list, null, or an empty string.
 */
package com.prirovik.framework.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonTools {
	public   static <T> ArrayList<T> getList(String data,Class<T> tClass){
		ArrayList<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			// Builds ArrayList<tClass> at runtime, because generic erasure would lose the element
			// class inside a TypeToken literal written with T.
			Type type = TypeToken.getParameterized(ArrayList.class, tClass).getType();
			// A null or empty input makes Gson return null, and that null replaces the empty
			// default list.
			list = gson.fromJson(data, type);
		} catch (Exception e) {
		}
		return list;
	}
	public   static List<String> getList(String data){
		List<String> list = new ArrayList<String>();
		try {
			Gson gson = new Gson();
			// The anonymous subclass captures List<String> so Gson knows the element type.
			Type type = new TypeToken<List<String>>() {
			}.getType();
			list = gson.fromJson(data, type);
		} catch (Exception e) {
		}
		return list;
	}
	public  static <T> T  getObject(String data,Class<T> tClass){
		T result = null ;
		try {
			Gson gson = new Gson();
			result =gson.fromJson(data, tClass);
		} catch (Exception e) {
		}
		return result;
	}

    public static  List<Map<String,Object>> getListMap(String str){
        List<Map<String,Object> > listMap = new ArrayList<Map<String,Object>>();
        try {
            Gson gson = new Gson();
            // Values typed Object come back as Gson's default types, so the JSON number 1 in
            // {"id":1} becomes the Double 1.0.
            listMap=gson.fromJson(str, new TypeToken< List<Map<String,Object>> >(){}.getType() );
        } catch (Exception e) {}
        return listMap;
    }

    /**
     * Null input or a failed conversion gives an empty string.
     */
    public static  String toJson(Object object){
        String str="";
        if (object!=null){
            try {
                Gson gson = new Gson();
                str=gson.toJson(object);
            } catch (Exception e) {}
        }
        return str;
    }
}
