/*
 * Converts a list of MapItem to a JSON string with Gson and parses such a string back into a list.
 */
package hu.jalmetra.fbworkpower.custom;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.fbworkpower.bean.MapItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Utils {

    public static String toJson(ArrayList<MapItem> items){
        Gson gson = new Gson();
        return gson.toJson(items);
    }

    public static ArrayList<MapItem> getItems(String json){
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds MapItem
        // objects and not generic maps.
        Type listType = new TypeToken<ArrayList<MapItem>>(){}.getType();
        return gson.fromJson(json, listType);
    }
}
