/*
 * Builds a screen with a rolling image pager at the top, a row of dot indicators under it, and a
 * list of five rows filled with fixed sample text. The base activity's hooks are overridden:
 * onCreateView inflates the layout, finView looks up the views and adds a RollViewPager to the top
 * container, setListener wires the back button and the page listener, and loadData fills the list
 * and the image URL list. setListener and loadData both use viewPager, so finView must run before
 * either of them. The dots in points and the URLs in topImageUrlList share one index, so the page
 * listener can light the dot for the selected page.
 */
package com.zenbenia.dandelion.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbenia.dandelion.R;
import com.zenbenia.dandelion.viewpager.RollViewPager;
import com.zenbenia.dandelion.xiaolizi.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XialingyingActivity extends BaseActivity{
	private LinearLayout mTopPri;
	private ListView mMe;
	private Button mBack;
	// points底部小点
	private List<ImageView> points = new ArrayList<ImageView>();
	/**
	 * Filled in loadData; its size decides how many dots addPoints creates and how many pages the
	 * pager receives.
	 */
	private List<String> topImageUrlList = new ArrayList<String>();
	private LinearLayout mDots;
	private RollViewPager viewPager;
	String pic_url = "http://imgs.soufun.com/news/2014_12/24/house/1419408695022_000.jpg";
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(XialingyingActivity.this, R.layout.activity_xialingying, null);
		return view;
	}

	@Override
	protected void finView() {
		mTopPri = (LinearLayout) findViewById(R.id.ll_top_pri);
		mDots = (LinearLayout) findViewById(R.id.ll_dots);
		mMe = (ListView) findViewById(R.id.lv_me);
		mBack = (Button) findViewById(R.id.iv_me_back);
		
		// The pager is created in code rather than found in the layout, so it exists only after
		// finView has run.
		viewPager = new RollViewPager(this);
		mTopPri.addView(viewPager);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		viewPager.setOnPageChangeListener(new OnMePagerChangeListener());
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		mMe.setAdapter(new MeAdapter());
		// Five identical entries give five pages and, through addPoints, five dots; addPoints runs
		// before startRoll so points is already filled when the pager is started.
		topImageUrlList.add(pic_url);
		topImageUrlList.add(pic_url);
		topImageUrlList.add(pic_url);
		topImageUrlList.add(pic_url);
		topImageUrlList.add(pic_url);
		addPoints();
		viewPager.startRoll(topImageUrlList);
	}
	
	/**
	 * 添加points方法
	 */
	private void addPoints() {
		// Clearing both the list and the container first keeps repeated calls from stacking up
		// duplicate dots.
		points.clear();
		mDots.removeAllViews();
		  for (int i = 0; i < topImageUrlList.size(); i++) {
			   ImageView imageView = new ImageView(this);
			   imageView.setImageResource(R.drawable.icon_huadong_shouye);
			   // The first dot starts highlighted, which matches lastPosition starting at 0 in the
			   // page listener.
			   if (i == 0) {
				   imageView.setImageResource(R.drawable.icon_huadong2_shouye);
			   }
			   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					   ViewGroup.LayoutParams.WRAP_CONTENT,
					   ViewGroup.LayoutParams.WRAP_CONTENT);

			   // LayoutParams margins are in pixels, so this gap is 10 pixels whatever the screen
			   // density.
			   params.rightMargin = 10;
			   mDots.addView(imageView, params);
			   points.add(imageView);
		  }
	}
	
	/**
	 * Always reports five rows and writes the same hard-coded text into each, so position is never
	 * used to choose data.
	 */
	public class MeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated and its views cached in a Holder only when no recycled view is
			// given; recycled rows reuse the Holder stored in their tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(XialingyingActivity.this, R.layout.listview_action, null);
				holder.mActionJuli = (TextView) convertView.findViewById(R.id.tv_action_juli);
				holder.mActionTitle = (TextView) convertView.findViewById(R.id.tv_action_title);
				holder.mActionContent = (TextView) convertView.findViewById(R.id.tv_action_content);
				holder.mActionPrice = (TextView) convertView.findViewById(R.id.tv_action_price);
				holder.mActionJiangjia = (TextView) convertView.findViewById(R.id.tv_action_jiangjia);
				holder.mActionCount = (TextView) convertView.findViewById(R.id.tv_action_count);
				holder.mActionImg = (ImageView) convertView.findViewById(R.id.iv_action_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mActionJuli.setText("1.8k");
			holder.mActionTitle.setText("阳光心智拓展夏令营");
			holder.mActionContent.setText("活动描述；。。。。。。。。。。。。。");
			holder.mActionPrice.setText("8888元");
			holder.mActionJiangjia.setText("直降600元");
			holder.mActionCount.setText("2人学过");
			
			return convertView;
		}

		
		public class Holder{
			private TextView mActionJuli;
			private TextView mActionTitle;
			private TextView mActionContent;
			private TextView mActionPrice;
			private TextView mActionJiangjia;
			private TextView mActionCount;
			private ImageView mActionImg;
		}
	}


	// 轮播ViewPager监听
	public class OnMePagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot that is currently lit; it starts at 0 because addPoints lights the
		 * first dot.
		 */
		private int lastPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moving from page 0 to page 2 lights points[2], dims points[0] and then records 2 as
		 * lastPosition.
		 */
		public void onPageSelected(int position) {
			points.get(position).setImageResource(
					R.drawable.icon_huadong2_shouye);
			points.get(lastPosition).setImageResource(
					R.drawable.icon_huadong_shouye);
			lastPosition = position;
		}
	}
}
