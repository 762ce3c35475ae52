/*
 * Requests one page of the user's orders, 20 per page, filtered by status, and parses each entry
 * into an Order with a nested WhereToPlay. The caller sets the token, page number and status
 * filter in the constructor and starts the task through run(). The result is null on an empty
 * response, a nonzero error_code or a failure before the list exists. The public error_code field
 * lets the caller tell a server rejection apart from a request that never got a response.
 */
package com.ixvitia.app.personalcenter.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.zaldavex.library.http.HttpUtil;
import com.zaldavex.library.util.SmartLog;
import com.ixvitia.app.data.entity.Order;
import com.ixvitia.app.data.entity.WhereToPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderListTask extends AsyncTask<Void, Void, List<Order>> implements Runnable {

    private final String TAG = "GetOrderListTask";
    private String token;
    private int pageNum;
    private int status;


    /**
     * This field is written from doInBackground. It stays 0 when the response is empty or the
     * request throws, and it is -1 when the response has no error_code field.
     */
    public int error_code;

    public GetOrderListTask(String token,int pageNum,int status) {
        this.token = token;
        this.pageNum = pageNum;
        this.status = status;
    }

    @Override
    protected List<Order> doInBackground(Void... params) {
        List<Order> result = null;
        try {

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("token", token);
            // pageNum is sent as a number, while pageSize is always the string "20".
            paramsMap.put("pageNum", pageNum);
            paramsMap.put("pageSize","20");
            // The body has the form {"token": ..., "pageNum": 2, "pageSize": "20", "search":
            // {"status": 5}}.
            Map<String, Object> searchMap = new HashMap<String, Object>();
            searchMap.put("status",status);


            JSONObject search = new JSONObject(searchMap);

            // Adding a JSONObject rather than a Map makes search serialize as a nested object.
            paramsMap.put("search",search);

            JSONObject jsonParams = new JSONObject(paramsMap);
            String url = "https://203.0.113.10/web/home/order/get_list";
            String response = HttpUtil.SendRequest(url, jsonParams.toString());
            if (TextUtils.isEmpty(response))
                return null;
            JSONObject result_json = new JSONObject(response);
            if(result_json==null&&result_json.length()==0){
                return null;
            }

            error_code = result_json.optInt("error_code", -1);

            if (error_code != 0) {

                return null;
            }
            // When data is missing, this chained call throws, and the catch returns null because
            // result is not yet allocated.
            JSONArray data_array = result_json.optJSONObject("data").optJSONArray("list");
            result = new ArrayList<>();
            if (data_array == null && data_array.length() == 0) {
                return null;
            }


            // An exception inside this loop returns the orders parsed so far.
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject order_array_json = data_array.optJSONObject(i);
                if (order_array_json != null) {
                    Order order =  new Order();
                    order.setId(order_array_json.optString("id",""));
                    // The response field nums is stored through setNum.
                    String  num = order_array_json.optString("nums","");
                    order.setNum(num);
                    String order_num =  order_array_json.optString("order_num","");
                    order.setOrder_num(order_num);
                    // A missing or non-numeric counts becomes 0.
                    double counts = order_array_json.optDouble("counts",0);
                    order.setCounts(counts);
                    String remarkStr = order_array_json.optString("remark","");
                    // An empty remark is replaced by a fixed placeholder text, so the stored
                    // remark is never empty.
                    if(TextUtils.isEmpty(remarkStr))
                    {
                        remarkStr="无";
                    }
                    order.setRemark(remarkStr);
                    // A missing status becomes -1, which MyorderAdapter shows with an empty label
                    // and no pay button.
                    int status = order_array_json.optInt("status",-1);
                    order.setStatus(status);
                    order.setOver_time(order_array_json.optString("over_time",""));

                    // A WhereToPlay is attached only when qnw_obj is present; its id comes from
                    // qnw_id, not from id.
                    JSONObject whereToPlay_json = order_array_json.optJSONObject("qnw_obj");
                    WhereToPlay whereToPlay =  new WhereToPlay();
                    if(whereToPlay_json!=null)
                    {
                        whereToPlay.setTitle(whereToPlay_json.optString("title",""));
                        whereToPlay.setId(whereToPlay_json.optString("qnw_id",""));
                        whereToPlay.setOver_time(whereToPlay_json.optString("over_time",""));
                        whereToPlay.setS_img(whereToPlay_json.optString("s_img",""));
                        order.setWhereToPlay(whereToPlay);
                    }

                    result.add(order);
                }
            }
        } catch (Exception e) {
            SmartLog.w(TAG, "获取订单列表失败", e);
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        // The thread pool is used from Honeycomb on so that paging requests do not queue behind
        // other AsyncTasks. Each page needs a new instance, because an AsyncTask runs only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            execute();
        else
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
