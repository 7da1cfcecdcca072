/*
 * Lists the card-purchase options, one per row. Each row shows how many cards are bought, any
 * bonus cards and the price in yuan, and the divider is hidden under the final row.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.entity.CardRechageInfo;

import java.util.ArrayList;

public class CardRechageInfoAdapter extends BaseAdapter {
	private ArrayList<CardRechageInfo> cardRechageInfoArrayList;
	private LayoutInflater inflater;

	public CardRechageInfoAdapter(Context context, ArrayList<CardRechageInfo> cardRechargeInfoArrayList) {
		this.cardRechageInfoArrayList = cardRechargeInfoArrayList;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cardRechageInfoArrayList == null ? 0 : cardRechageInfoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end, or a null list, gives null instead of an exception.
		return cardRechageInfoArrayList != null&&position<=cardRechageInfoArrayList.size()-1 ? cardRechageInfoArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CardRechageInfo cardRechageInfo = cardRechageInfoArrayList.get(position);

		// A new row is inflated on each call and convertView is ignored, so the GONE settings
		// below never carry over into another row.
		convertView=inflater.inflate(R.layout.item_list_recharge, null);
		
		TextView recharge = (TextView) convertView.findViewById(R.id.txt_recharg_card);
		// The (int) cast drops any fractional part, so a count of 10 reads 购买10精华卡.
		recharge.setText("购买"+(int)cardRechageInfo.getCardCount()+"精华卡");
		TextView cardCount = (TextView) convertView.findViewById(R.id.txt_reward_count);
		// A bonus of 0 or less hides the bonus text entirely.
		if (cardRechageInfo.getRewardCount() > 0) {
			cardCount.setText("(送" + (int)cardRechageInfo.getRewardCount() + "精华卡)");
		} else {
			cardCount.setVisibility(View.GONE);
		}
		TextView RMBPrice = (TextView) convertView.findViewById(R.id.txt_yrm_price);
		String str = "￥" + cardRechageInfo.getRMBPrice();
		RMBPrice.setText(str);

		if (position == cardRechageInfoArrayList.size() - 1) {
			convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
		}
		return convertView;
	}

}
