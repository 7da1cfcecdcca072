/*
 * Shows book entries as rows with a cover, a title and a price tag. Tapping a row opens
 * BookActivity for that book. Each getView takes the bean at its position and reuses the cached
 * child views through a ViewHolder. It then sets the cover, tag and title and attaches a new click
 * listener that captures that bean.
 */
package com.tordanix.OralIELTS.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookActivity;
import com.tordanix.OralIELTS.entity.SpecialMsgBean;
import com.tordanix.OralIELTS.util.SystemUtil;
import com.tordanix.OralIELTS.util.img.ImageLoad;

import java.util.List;

public class RecFragAdapter extends BaseAdapter {

    private List<SpecialMsgBean> mSpecialMsgBeans;
    private Context mContext;
    public RecFragAdapter(Context context, List<SpecialMsgBean> specialMsgBeans) {
        mContext=context;
        mSpecialMsgBeans=specialMsgBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly, so they
        // need a non-null list.
        return mSpecialMsgBeans==null?0:mSpecialMsgBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mSpecialMsgBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is the position, so it shifts whenever items move.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        final SpecialMsgBean specialMsgBean = mSpecialMsgBeans.get(i);

        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.listen_fragement_item,null);
            viewHolder.w_book_ic=(ImageView)convertView.findViewById(R.id.listen_fragment_iv);
            viewHolder.w_book_pay=(ImageView)convertView.findViewById(R.id.listen_fragment_iv_pay);
            viewHolder.w_book_name=(TextView)convertView.findViewById(R.id.listen_fragment_tv_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The cover loads only when the trimmed URL is non-empty. Otherwise this ImageView is not
        // touched during the bind.
        if(specialMsgBean.getTushu_cover()!=null && !"".equals(specialMsgBean.getTushu_cover().trim())){
            viewHolder.w_book_ic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String image_url=specialMsgBean.getTushu_cover().trim();
            ImageLoad imageLoad = new ImageLoad();
            // The target size is 90 by 120 dp, converted to pixels, and the cover is loaded from
            // the trimmed URL.
            imageLoad.setImageSize(SystemUtil.dip2px(mContext, 90), SystemUtil.dip2px(mContext, 120));
            imageLoad.loadImage(mContext, viewHolder.w_book_ic, image_url);
        }
        String isCut=specialMsgBean.getIs_cut();
        String price=specialMsgBean.getPrice();

        // The tag is chosen by exact string match. A price of "0.00" shows mianfei_3x, any other
        // price with is_cut "1" shows tejia_3x, and everything else hides the tag. A price written
        // as "0" or "0.0" does not match "0.00" here.
        if("0.00".equals(price)){
            viewHolder.w_book_pay.setVisibility(View.VISIBLE);
            viewHolder.w_book_pay.setImageResource(R.mipmap.mianfei_3x);
        }else{
            if("1".equals(isCut)){
                viewHolder.w_book_pay.setVisibility(View.VISIBLE);
                viewHolder.w_book_pay.setImageResource(R.mipmap.tejia_3x);
            }else{
                // a recycled row may still show the previous item's tag
                viewHolder.w_book_pay.setVisibility(View.GONE);
            }
        }
        viewHolder.w_book_name.setText(specialMsgBean.getTitle());
        // The listener is replaced on every bind, so a recycled row opens the book it shows now.
        // The extra "tushu_id" carries the bean's auto_id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,BookActivity.class);
                intent.putExtra("tushu_id",specialMsgBean.getAuto_id());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    class ViewHolder{
        private ImageView w_book_ic;
        private ImageView w_book_pay;
        private TextView w_book_name;
    }
}
