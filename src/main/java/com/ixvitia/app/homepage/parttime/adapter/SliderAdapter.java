/*
 * Pager adapter for the banner slider, where each page is a newly built ImageView showing one
 * BannerModel's image. instantiateItem adds the view to the container and returns the view itself
 * as the page key. That is why isViewFromObject compares by identity and destroyItem casts the key
 * back to a View to remove it. Taps are passed to the optional listener along with the page's
 * model.
 */
package com.ixvitia.app.homepage.parttime.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.model.BannerModel;

import java.util.List;

/**
 * 首页轮播图：每页一张图片，点击交给监听者处理
 */
public class SliderAdapter extends PagerAdapter {

	private Context context;
	private List<BannerModel> list;
	private onSliderItemClickListener listener;

	public SliderAdapter(Context context, List<BannerModel> list, onSliderItemClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of a NullPointerException.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// final so that the click listener below can capture this page's item.
		final BannerModel item = list.get(position);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setContentDescription(item.title);
		// The default image resource comes from another library's R class, so that library must
		// stay in the build for this line to compile.
		BitmapLoader.displayImage(context, item.img_path, image,
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_tunnel);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null; taps are then ignored.
				if (listener != null) {
					listener.onClick(item);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface onSliderItemClickListener {
		void onClick(BannerModel item);
	}
}
