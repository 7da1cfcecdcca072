/*
 * Binds a list of saved items to rows that show a cover image, title, category and a month/day
 * label taken from each item's publish time. getView reuses row views through ViewHolder, calls
 * splitTime to fill the shared _year, _month and _date fields, and then reads those fields back,
 * so splitTime must run before the label is built.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.CollectInfo;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter{
	public List<CollectInfo> mList=new ArrayList<CollectInfo>();
	Context mContext;
	private CollectInfo collectModel;
    private String _year,_month,_date;
	Bitmap bitmap1=null;
	/**
	 * @param context 上下文
	 * @param collects 收藏列表
	 */
	public CollectAdapter(Context context,List<CollectInfo> collects) {
		mContext=context;
		mList=collects;
	}
	/**
	 * Splits the time on "-" and keeps the first three parts as year, month and day, ignoring any
	 * extra parts. An empty string or one with fewer than three parts stores fixed placeholder
	 * values instead.
	 */
	public void splitTime(String time) {
		if(time.length()>0) {
			if(time.split("-").length>=3) {
				_year=time.split("-")[0];
				_month=time.split("-")[1];
				_date=time.split("-")[2];
			}else{
				_year="8888";
				_month="88";
				_date="08";
			}
		}else{
			_year="8888";
			_month="88";
			_date="08";
		}
	}
	@Override
	public int getCount() {
		// 列表数量
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// 根据位置获取列表中的项目
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 项目ID
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.reviewed_item, null);
			holder=new ViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.image);
			holder.publish_time=(TextView) convertView.findViewById(R.id.publish_time);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.category=(TextView) convertView.findViewById(R.id.category);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		// collectModel and the split-time fields are adapter-wide and are overwritten on every
		// bind, so they only hold meaning during the current getView call.
		collectModel=mList.get(position);
		splitTime(collectModel.getPublishTime());
		// The string is split again to pick the label, so the placeholder fields from splitTime
		// are never shown; those rows get "00/00" instead.
		if(collectModel.getPublishTime().split("-").length>=3) {
			holder.publish_time.setText(_month+"月"+_date+"日");
		}else{
			holder.publish_time.setText("00/00");
		}
		

		holder.title.setText(collectModel.getTitle());
		holder.category.setText(collectModel.getCategoryName());
		// A new ImageLoad is created on each bind and fills the recycled ImageView with this
		// item's image.
		new ImageLoad().loadImage(mContext,holder.image,collectModel.getImageUrl());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView publish_time;
		TextView title;
		TextView category;
	}
}
