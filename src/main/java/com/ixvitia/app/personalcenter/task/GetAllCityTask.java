/*
 * Downloads the full city list and flattens it into City objects. The response's data.list is an
 * array of groups, each with a city_capital letter and a city_data array. Every entry becomes one
 * City that carries its group's letter as its first name, in response order, which is the form
 * SelectAllCityAdapter.recordIndex expects. It returns null for an empty response, a nonzero
 * error_code or a failure before the list is allocated.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取全部城市Task
 */
public class GetAllCityTask extends AsyncTask<Void, Void, List<City>> implements Runnable {

    private final String TAG = "GetAllCityTask";


    public GetAllCityTask() {

    }

    @Override
    protected List<City> doInBackground(Void... params) {
        List<City> result = null;
        try {
            String url = "https://203.0.113.10/web/home/base/all_city";
            String response = HttpUtil.SendRequest(url,"");
            if (TextUtils.isEmpty(response))
                return null;
            JSONObject result_json  = new JSONObject(response);
            // A missing error_code defaults to -1, so a response without the field counts as a
            // failure.
            int  error_code  = result_json.optInt("error_code",-1);
            if(error_code!=0)
            {
                return null;
            }

            if(result_json==null&&result_json.length()==0){
                    return null;
            }

            // When data is absent, this chained call throws before result is allocated, and the
            // catch then returns null.
            JSONArray city_array = result_json.optJSONObject("data").optJSONArray("list");

            result = new ArrayList<>();
            if(city_array==null&&city_array.length()==0)
            {
                return null;
            }

            // Groups [{"A", [x, y]}, {"B", [z]}] produce three cities in the order x(A), y(A),
            // z(B). An exception in this loop returns the cities built so far, because result is
            // already allocated.
            for (int i =0;i<city_array.length();i++){

                JSONObject city_array_json = city_array.optJSONObject(i);

                if(city_array_json!=null){
                    JSONArray city_detail_array = city_array_json.optJSONArray("city_data");

                    for (int j= 0;j<city_detail_array.length();j++)
                    {
                        City city = new City();
                        // The letter comes from the enclosing group, not from the city entry, so
                        // every city in a group shares it.
                        city.setFirstName(city_array_json.optString("city_capital",""));
                        JSONObject city_detail_array_json = city_detail_array.optJSONObject(j);
                        city.setName(city_detail_array_json.optString("name",""));
                        city.setId(city_detail_array_json.optString("id",""));
                        // A missing hot flag is stored as -1.
                        city.setIsHot(city_detail_array_json.optInt("hot",-1));
                        result.add(city);
                    }
                }

            }

        } catch (Exception e) {
            SmartLog.w(TAG, "获取全部城市失败", e);
            e.printStackTrace();
        }
        return result;
    }


    @SuppressLint("NewApi")
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
