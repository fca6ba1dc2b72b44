/*
 * Parses a JSON array into a typed list with fastjson, printing the input and returning null if
 * parsing throws.
 */
package com.kk.xx.yun;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class JsonUtils {

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            return JSONArray.parseArray(json, clazz);
        } catch (Exception e) {
            System.out.println("将JSON串{}转成对象列表失败:" + json);
            e.printStackTrace();
            return null;
        }
    }
}
