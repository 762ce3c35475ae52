/*
 * Stores app settings and cached data in one private SharedPreferences file named after the
 * package, through a single lazily created instance. Each value has its own string key and a
 * save/get pair. The open, current and located cities and the user are written by hand as org.json
 * objects. City lists, experiences and collections go through Gson, and everything else is a plain
 * string, int, long or boolean. Every write opens an editor and calls commit, so the value is
 * written before the save method returns.
 */
package com.ixvitia.app.data.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldavex.library.util.SmartLog;
import com.extend.library.utils.ExtendUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.data.entity.User;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.model.MyCollection;
import com.ixvitia.app.model.SelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCache {

    /**
     * The one instance handed out by getInstance; it is created on the first call and reused after
     * that.
     */
    private static LocalCache localCache;
    /**
     * Held statically so that static accessors such as getToken and getname can reach it. It is
     * assigned only in the constructor, so getInstance must have run once before any static method
     * here is used.
     */
    private static SharedPreferences sp;

    private final String TAG = "LocalCache";

    /**
     * Kept so getCityList can read the bundled city_list.json asset through it.
     */
    private Context context;

    private LocalCache(Context context) {
        // The file is named after the package and private to the app, so every key in this class
        // shares one namespace.
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Not synchronized. Only the context from the first call is used; later calls ignore their
     * argument once the instance exists.
     */
    public static LocalCache getInstance(Context context) {
        if (localCache == null) {
            localCache = new LocalCache(context);
        }

        return localCache;
    }

    /**
     * Rebuilds cities from the array written by saveOpenCity, copying id, name and the zjz, qnw,
     * tes and lhq codes. Missing fields become empty strings or 0 through optString and optInt. An
     * absent key gives an empty list. Because the loop is inside the try, a parse error part-way
     * through keeps the cities read up to that point.
     */
    public List<City> getOpenCity() {
        List<City> citys = new ArrayList<City>();
        String jSonstr = sp.getString("OpenCity", null);

        try {
            if (!TextUtils.isEmpty(jSonstr)) {
                JSONArray jSONArray = new JSONArray(jSonstr);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject obj = jSONArray.getJSONObject(i);
                    City city = new City();
                    city.setId(obj.optString("id"));
                    city.setName(obj.optString("name"));
                    city.setZjzType(obj.optInt("zjz"));
                    city.setQnwType(obj.optInt("qnw"));
                    city.setTesType(obj.optInt("tes"));
                    city.setLhqType(obj.optInt("lhq"));
                    citys.add(city);
                }
            }
        } catch (JSONException e) {
            SmartLog.w(TAG, "getOpenCity", e);
        }

        return citys;
    }

    public void saveOpenCity(List<City> citys) {
        if (citys != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                // The objects are collected in a Java list, whose toString gives the form [{...},
                // {...}], which the JSONArray in getOpenCity parses back. An empty input list
                // stores [] and reads back as an empty list.
                List<JSONObject> arr = new ArrayList<JSONObject>();
                for (int i = 0; i < citys.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", citys.get(i).getId());
                    obj.put("name", citys.get(i).getName());
                    obj.put("zjz", citys.get(i).getZjzType());
                    obj.put("qnw", citys.get(i).getQnwType());
                    obj.put("lhq", citys.get(i).getLhqType());
                    obj.put("tes", citys.get(i).getTesType());

                    arr.add(obj);
                }

                editor.putString("OpenCity", arr.toString());
                editor.commit();
            } catch (JSONException e) {
                SmartLog.w(TAG, "saveOpenCity", e);
            }
        }
    }

    /**
     * Returns null when nothing is saved or after clearCurrentCity. A malformed string also gives
     * null, because the exception is thrown before the City is created. Missing coordinates come
     * back as NaN from optDouble.
     */
    public City getCurrentCity() {
        City city = null;
        String str = sp.getString("currentCity", null);

        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                city = new City();
                city.setId(obj.optString("id"));
                city.setName(obj.optString("name"));
                city.setLongitude(obj.optDouble("longitude"));// 经度
                city.setLatitude(obj.optDouble("latitude")); // 维度
            } catch (JSONException e) {
                SmartLog.w(TAG, "getCurrentCity", e);
            }
        }
        return city;
    }

    /**
     * A null city is ignored and any earlier value stays in place; clearCurrentCity is the way to
     * remove it.
     */
    public void saveCurrentCity(City city) {
        if (city != null) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                JSONObject obj = new JSONObject();
                obj.put("id", city.getId());
                obj.put("name", city.getName());
                obj.put("longitude", city.getLongitude());// 经度
                obj.put("latitude", city.getLatitude()); // 维度
                editor.putString("currentCity", obj.toString());
                editor.commit();
            } catch (JSONException e) {
                SmartLog.w(TAG, "saveCurrentCity", e);
            }
        }
    }
    
    /**
     * Checks three sources in order: the list saved by saveCityList, then the bundled
     * city_list.json asset, then a one-entry list with id 5. saveCityList(null) stores an empty
     * string, so the next call reads the asset again. An asset that parses to an empty array still
     * ends in the single default.
     */
    public List<City> getCityList() {
        String str = sp.getString("citylist", null);
        if (TextUtils.isEmpty(str)) {
            str = ExtendUtils.readAssertResource(context, "city_list.json");
        }
        
        List<City> listCities = null;
        if (!TextUtils.isEmpty(str)) {
            listCities = new Gson().fromJson(str, new TypeToken<List<City>>() {
            }.getType());
        }
        
        if (listCities == null || listCities.size() <= 0) {
            listCities = new ArrayList<City>();
            City city = new City();
            city.setId("5");
            city.setName("北京");
            listCities.add(city);
        }
        
        return listCities;
    }
    
    public void saveCityList(List<City> citylist) {
        String str = "";
        if (citylist != null) {
            str = new Gson().toJson(citylist);
        }
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("citylist", str);
        editor.commit();
    }
    
    /**
     * Defaults to "0" until saveCityListVersion stores one. It is kept apart from the list, so the
     * version and the list are written by separate commits.
     */
    public String getCityListVersion() {
        return sp.getString("CityListVersion", "0");
    }
    
    public void saveCityListVersion(String version) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CityListVersion", version);
        editor.commit();
    }

    /**
     * Only name and coordinates are stored for the located city, so unlike getCurrentCity no id is
     * read back. When nothing is saved, the result is null.
     */
    public City getLocationCity() {
        City city = null;
        String locationCity = sp.getString("locationCity", null);

        if (!TextUtils.isEmpty(locationCity)) {
            try {
                JSONObject obj = new JSONObject(locationCity);
                city = new City();
                city.setName(obj.optString("name"));
                city.setLongitude(obj.optDouble("longitude"));
                city.setLatitude(obj.optDouble("latitude"));
            } catch (JSONException e) {
                SmartLog.w(TAG, "getLocationCity", e);
            }
        }
        return city;
    }

    /**
     * Uses its own key, separate from currentCity, so the located city and the chosen city can
     * differ.
     */
    public void saveLocationCity(City city) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            JSONObject obj = new JSONObject();
            obj.put("name", city.getName());
            obj.put("longitude", city.getLongitude());
            obj.put("latitude", city.getLatitude());
            editor.putString("locationCity", obj.toString());
            editor.commit();
        } catch (JSONException e) {
            SmartLog.w(TAG, "saveLocationCity", e);
        }
    }

    /**
     * Returns null if nothing is saved, after clearUserInfo, or if the string fails to parse.
     * Field names must match the ones saveUserInfo writes; for example the user id is under id and
     * the phone under phone.
     */
    public User getUserInfo() {
        User user = null;
        String userInfo = sp.getString("userInfo", null);

        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject obj = new JSONObject(userInfo);
                user = new User();
                user.setUserId(obj.optString("id"));
                user.setTelPhone(obj.optString("phone"));
                user.setToken(obj.optString("token"));
                user.setCityName(obj.optString("cityName"));
                user.setUniversityName(obj.optString("universityName"));
                user.setPassPhone(obj.optString("passPhone"));
                user.setYear(obj.optString("year"));
                user.setSex(obj.optInt("sex"));
            } catch (JSONException e) {
                SmartLog.w(TAG, "getUserInfo", e);
            }
        }
        return user;
    }

    /**
     * The whole user is stored as one JSON string under userInfo, so each save replaces all eight
     * fields at once.
     */
    public void saveUserInfo(User user) {
        try {
            SharedPreferences.Editor editor = sp.edit();
            JSONObject obj = new JSONObject();
            obj.put("id", user.getUserId());
            obj.put("phone", user.getTelPhone());
            obj.put("token", user.getToken());
            obj.put("cityName", user.getCityName());
            obj.put("passPhone", user.getPassPhone());
            obj.put("sex", user.getSex());
            obj.put("universityName", user.getUniversityName());
            obj.put("year", user.getYear());
            editor.putString("userInfo", obj.toString());
            editor.commit();
        } catch (JSONException e) {
            SmartLog.w(TAG, "saveUserInfo", e);
        }

    }
    
    /**
     * Uses its own key, so it survives clearUserInfo.
     */
    public String getLastUserTel() {
        return sp.getString("LastUserTel", "");
    }
    
    public void saveLastUserTel(String mobile) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LastUserTel", mobile);
        editor.commit();
    }

    /**
     * Static, and stored under its own token key apart from the token inside the userInfo object,
     * so the two are saved independently.
     */
    public static String getToken() {
        return sp.getString("token", "");
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getChannelId() {
        return sp.getString("ChannelId", "");
    }

    public void saveChannelId(String channelid) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ChannelId", channelid);
        editor.commit();
    }
    
    public String getChannel() {
        return sp.getString("channel", "");
    }

    public void saveChannel(String channel) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("channel", channel);
        editor.commit();
    }

    /**
     * Stays false until saveNewMsgStatus sets it.
     */
    public boolean getNewMsgStatus() {
        return sp.getBoolean("NewMsgStatus", false);
    }
    
    public void saveNewMsgStatus(boolean hasNewMsg) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("NewMsgStatus", hasNewMsg);
        editor.commit();
    }
    public static void savename(String name) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name", name);
		
		editor.commit();
	}
	
	/**
	 * Returns null, not an empty string, when no name has been saved, unlike getToken and
	 * getChannel.
	 */
	public static String getname() {
		return sp.getString("name", null);
	}
	public static void savezhifubaoid(String savezhifubaoid) {
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("savezhifubaoid", savezhifubaoid);
    	
    	editor.commit();
    }
    
    /**
     * Reads the key that savezhifubaoid writes; returns null if it is absent.
     */
    public static String getzhifubaoid() {
    	return sp.getString("savezhifubaoid", null);
    }
    
   
    public static void saveamount(String saveamount) {
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("saveamount", saveamount);
    	
    	editor.commit();
    }
    
    /**
     * Returns null when saveamount has never run.
     */
    public static String getamount() {
    	return sp.getString("saveamount", null);
    }
    
    /**
     * Width and height go into a single commit, so they are always written together.
     */
    public void saveScreen(int width, int height) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("width", width);
		editor.putInt("height", height);
		editor.commit();
	}
    
    public void saveWid(String wid) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("wid", wid);
		editor.commit();
	}
    
    public String getwid() {
		return sp.getString("wid", null);
	}

	/**
	 * Returns 385 when saveScreen has not run; getHeight likewise falls back to 635.
	 */
	public int getWidth() {
		return sp.getInt("width", 385);
	}
	
	public int getHeight() {
		return sp.getInt("height", 635);
	}
	
	/**
	 * An absent or empty string gives a fresh SelfInfo rather than null. saveSelfInfo(null) stores
	 * an empty string, which ends up on that same path.
	 */
	public SelfInfo getSelfInfo() {
	    SelfInfo selfInfo = new SelfInfo();
	    String json = sp.getString("selfinfo", null);
	    if (!TextUtils.isEmpty(json)) {
            selfInfo = SelfInfo.fromJson(json, SelfInfo.class);
        }
	    
	    return selfInfo;
	}
	
	public void saveSelfInfo(SelfInfo selfinfo) {
	    String json = "";
	    if (selfinfo != null) {
            json = selfinfo.toJson();
        }
	    
	    SharedPreferences.Editor editor = sp.edit();
        editor.putString("selfinfo", json);
        editor.commit();
	}
	
	/**
	 * After this removal, getCurrentCity returns null.
	 */
	public void clearCurrentCity() {
	    SharedPreferences.Editor editor = sp.edit();
        editor.remove("currentCity");
        editor.commit();
	}
	
	public String getOrderId() {
        return sp.getString("orderId", "");
    }

    public void saveOrderId(String orderid) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("orderId", orderid);
        editor.commit();
    }
    
    public void clearUserInfo() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("userInfo");
        editor.commit();
    }
    
    /**
     * Stores the raw array text. A null array leaves the previous value untouched.
     * saveUserAddresses below behaves the same way.
     */
    public void saveMyCars(JSONArray carsJson) {
        if (carsJson != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("MyCars", carsJson.toString());
            editor.commit();
        }
    }
    
    public void saveUserAddresses(JSONArray addrs) {
        if (addrs != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userAddresses", addrs.toString());
            editor.commit();
        }
    }
    
    /**
     * Each type has its own key, built by appending the number; for example type 2 reads
     * experence2. A missing value, or the empty string written by saveExperence(type, null), gives
     * an empty list.
     */
    public List<ExperenceModel> getExperence(int type) {
        List<ExperenceModel> models = new ArrayList<ExperenceModel>();
        String str = sp.getString("experence" + type, null);
        
        if (!TextUtils.isEmpty(str)) {
            models = new Gson().fromJson(str, new TypeToken<List<ExperenceModel>>() {
            }.getType());
        }
        
        return models;
    }
    
    public void saveExperence(int type, List<ExperenceModel> lstExperences) {
        String str = "";
        if (lstExperences != null) {
            str = new Gson().toJson(lstExperences);
        }
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("experence" + type, str);
        editor.commit();
    }
    
    /**
     * Keys are built the same way, for example collection1 for type 1, and the Gson map keeps the
     * string keys it was saved with. A missing or empty value gives an empty HashMap.
     */
    public Map<String, MyCollection> getCollection(int type) {
        Map<String, MyCollection> collectionMap = new HashMap<String, MyCollection>();
        String str = sp.getString("collection" + type, null);
        
        if (!TextUtils.isEmpty(str)) {
            collectionMap = new Gson().fromJson(str, new TypeToken<Map<String, MyCollection>>() {
            }.getType());
        }
        
        return collectionMap;
    }
    
    public void saveCollection(int type, Map<String, MyCollection> collection) {
        String str = "";
        if (collection != null) {
            str = new Gson().toJson(collection);
        }
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("collection" + type, str);
        editor.commit();
    }
    
    /**
     * Returns 0 for a type that has never been saved; for example, refershTime3 unset gives 0L.
     */
    public long getRefershTime(int type) {
        return sp.getLong("refershTime" + type, 0L);
    }
    
    public void saveRefershTime(int type, long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("refershTime" + type, value);
        editor.commit();
    }
    
    /**
     * Stays false until setHasQATipShown(true) is called.
     */
    public boolean getHasQATipShown() {
        return sp.getBoolean("HasQATipShown", false);
    }
    
    public void setHasQATipShown(boolean isShown) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("HasQATipShown", isShown);
        editor.commit();
    }
    
    //余额
    public void saveyue(String yue) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("yue", yue);
        editor.commit();
    }
    
    /**
     * Returns null when saveyue has never stored a balance.
     */
    public String getyue() {
        return sp.getString("yue", null);
    }
}
