/*
 * Static helpers for screens: stripping a few HTML tags, checking profile and experience
 * completeness from LocalCache, sizing a ListView from measured adapter rows, degree code labels,
 * screen hit-testing, and matching the located city against the cached city list. The two
 * completeness checks feed getInfoCompleteStatus. isLocCityOK calls isLocCityEqualCurrentCity
 * before it saves the located city as current.
 */
package com.ixvitia.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixvitia.app.constants.Constants;
import com.ixvitia.app.data.cache.LocalCache;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.app.model.ExperenceModel;
import com.ixvitia.app.model.SelfInfo;

import java.util.ArrayList;
import java.util.List;

public class XlgUtils {

	/**
	 * Only these exact tags are handled, e.g. "<p>a</p><p>b</p>" becomes a, newline, b, newline;
	 * any other markup is left in place.
	 */
	public static String formatHtmlString(String content) {
		return content.replace("<p>", "").replace("</p>", "\n").replace("<br/>", " ");
	}

	public static int getInfoCompleteStatus(Context ctx, int jobType) {
		boolean selfinfo = IsSelfInfoComplete(ctx);
		boolean experence = isExperenceComplete(ctx, jobType);

		// Yields 0 when both parts are complete, 1 when only experience is, 2 when only self info
		// is, and -1 when neither is; e.g. complete self info with no experience gives 2.
		return selfinfo && experence ? 0
				: (experence ? 1 : (selfinfo ? 2 : -1));
	}

	public static boolean IsSelfInfoComplete(Context ctx) {
		SelfInfo selfInfo = LocalCache.getInstance(ctx).getSelfInfo();
		return IsSelfInfoComplete(ctx, selfInfo);
	}

	/**
	 * A null record counts as incomplete; otherwise every text field must be non-empty and every
	 * numeric field above zero.
	 */
	public static boolean IsSelfInfoComplete(Context ctx, SelfInfo selfInfo) {
		boolean b = false;
		if (selfInfo != null) {
			b = !(TextUtils.isEmpty(selfInfo.name)
					|| TextUtils.isEmpty(selfInfo.school)
					|| selfInfo.year <= 0
					|| TextUtils.isEmpty(selfInfo.telephone)
					|| selfInfo.height <= 0
					|| selfInfo.weight <= 0
					|| selfInfo.birthday <= 0
					|| TextUtils.isEmpty(selfInfo.major)
					|| selfInfo.degrees <= 0);
		}
		return b;
	}
	
	public static boolean isExperenceComplete(Context ctx, int jobType) {
		boolean b = false;
		List<ExperenceModel> campusList = null;
		List<ExperenceModel> partTimeList = null;
		List<ExperenceModel> practiceList = null;

		
		int campusListCount = 0;
		int partTimeListCount = 0;
		int practiceListCount = 0;
		
		// experience types: 1 campus, 2 part-time, 3 practice
		campusList = LocalCache.getInstance(ctx).getExperence(Constants.EXPERENCE_CAMPUS);
		if (campusList != null)
			campusListCount = campusList.size();
		
		partTimeList = LocalCache.getInstance(ctx).getExperence(Constants.EXPERENCE_PARTTIME);
		if (partTimeList != null)
			partTimeListCount = partTimeList.size();
		
		practiceList = LocalCache.getInstance(ctx).getExperence(Constants.EXPERENCE_PRACTICE);
		if (practiceList != null)
			practiceListCount = practiceList.size();
		
		// jobType 1 needs at least one entry of each kind, 2 needs at least one of any kind, and
		// any other value yields false; a missing list counts as zero entries.
		if (1 == jobType) {
			b = campusListCount > 0 && partTimeListCount > 0 && practiceListCount > 0;
		} else if (2 == jobType) {
			b = campusListCount > 0 || practiceListCount > 0 || partTimeListCount > 0;
		}
		return b;
	}
	
	/** 根据最多只能显示的Item数量  设置ListView 容器的高度 */
	public static void setListViewHeight(ListView myListView, BaseAdapter adapter) {
		// Measures at most five rows and adds one divider between each pair, e.g. three rows of 40
		// with a divider of 2 give 124; an empty adapter gives height 0. No convertView is passed,
		// so each row is built fresh just for measuring.
		int totalHeight = 0;
		int len = adapter.getCount() > 5 ? 5 : adapter.getCount();
		for (int i = 0; i < len; i++) {
			View view = adapter.getView(i, null, myListView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size rather
			// than a size bound by the list.
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight + (myListView.getDividerHeight() * Math.max(len - 1, 0));
		myListView.setLayoutParams(params);
	}

	/**
	 * Sums rows plus one divider after each, and changes the list height only once the total
	 * reaches max; otherwise the height stays as it was. E.g. rows of 50, divider 2 and max 100
	 * give 52 after row one and 102 after row two, so the height becomes 102.
	 */
	public static void setListViewHeight(ListView myListView, BaseAdapter adapter, int max) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, myListView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
			if(totalHeight>=max) {
				ViewGroup.LayoutParams params = myListView.getLayoutParams();
				params.height = totalHeight;
				myListView.setLayoutParams(params);
				break;
			}
			totalHeight += myListView.getDividerHeight();
		}
	}

	/**
	 * Starts from height max and the given width, and replaces the height with the running total
	 * if that reaches max. The applied height is therefore never below max, and it is returned.
	 */
	public static int setListViewHeight(ListView myListView, BaseAdapter adapter, int max, int width) {
		int totalHeight = 0;
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.width = width;
		params.height = max;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, myListView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
			if(totalHeight>=max) {
				params.height = totalHeight;
				break;
			}
			totalHeight += myListView.getDividerHeight();
		}
		myListView.setLayoutParams(params);
		return params.height;
	}

	public static void setListViewHeight(ListView myListView, int height, int width) {
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.width = width;
		params.height = height;
		myListView.setLayoutParams(params);
	}
	
	// 1. 大专 2.本科 3.硕士 4.博士 5.其他
	public static String getDegreeStr(int degree) {
		// Codes 1 to 5 map to the array entries in order; any other value, including 0, gives an
		// empty string.
		String degreeText = "";
		String[] degrees = new String[]{"大专","本科","硕士","博士","其他"};
		if(degree>0 && degree<=degrees.length)
			degreeText = degrees[degree-1];
		return degreeText;
	}
	
	public static ArrayList<BasicInfo> getDegreeList(){
		ArrayList<BasicInfo> degreeList = new ArrayList<BasicInfo>();
		String[] degrees = new String[]{"大专","本科","硕士","博士","其他"};
		// Ids are index plus one, matching the codes that getDegreeStr accepts.
		for (int i = 0; i < degrees.length; i++) {
			degreeList.add(new BasicInfo(i+1, degrees[i]));
		}
		return degreeList;
	}
	
	public static boolean inRangeOfView(View view, float ex,float ey){  
		int location[] = new int[2] ;  
		view.getLocationOnScreen(location);  
		int x = location[0];  
		int y = location[1];  
		// Points on the view's edges count as inside; the point must be in screen coordinates
		// because the view's position comes from getLocationOnScreen.
		if(ex < x || ex > (x + view.getWidth()) || ey < y || ey > (y + view.getHeight())) 
			return false ; 
		return true; 
	}  
	
	public static boolean isLocCityOK(Context ctx) {
		boolean b = false;
		City locCity = LocalCache.getInstance(ctx).getLocationCity();
		List<City> list = LocalCache.getInstance(ctx).getCityList();
		if (locCity != null && list.size() > 0) {
			for (City c : list) {
				// Once the located city's name is found in the cached list, it is saved as current
				// whether or not the result is true. The equality check runs before the save, so
				// the result reflects the previous current city.
				if (c.getName().equals(locCity.getName())) {
					if(isLocCityEqualCurrentCity(ctx)) {
						b = true;
					}
					LocalCache.getInstance(ctx).saveCurrentCity(locCity);
					break;
				}
			}
		}
		
		return b;
	}
	
	public static boolean isLocCityEqualCurrentCity(Context ctx) {
		boolean b = false;
		City locCity = LocalCache.getInstance(ctx).getLocationCity();
		City current = LocalCache.getInstance(ctx).getCurrentCity();
		// Cities match by name only; a missing located or current city gives false.
		if (locCity != null && current != null &&locCity.getName().equals(current.getName())) {
			b = true;
		} 
		return b;
	}
}
