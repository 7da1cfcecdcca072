/*
 * Shows a book's catalog as an expandable list, where each group is a chapter and each child is
 * one sub-item. A child's action label and click follow three things: its download state, the
 * book's purchase flag (1 bought, 0 not) and the book's type. For a downloaded item, type 1 opens
 * the player, 2 the PDF reader and 3 the TXT reader. A click runs setDownstate, which moves the
 * bean between the BookChaptersBean states and hands the work to DownloadService together with
 * this adapter. Off Wi-Fi, starting a download first goes through a confirm dialog.
 */
package com.tordanix.OralIELTS.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.tordanix.OralIELTS.R;
import com.tordanix.OralIELTS.activity.BookPlayerActivity;
import com.tordanix.OralIELTS.activity.PDFReaderActivity;
import com.tordanix.OralIELTS.activity.QuickLoginActivity;
import com.tordanix.OralIELTS.activity.TXTFileReaderActivity;
import com.tordanix.OralIELTS.entity.BookChaptersBean;
import com.tordanix.OralIELTS.entity.BookInfoBean;
import com.tordanix.OralIELTS.service.DownloadService;
import com.tordanix.OralIELTS.util.FileUtil;
import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.util.StringUtil;

import java.io.File;
import java.util.List;

/**
 * book的目录笔记本适配器 （1)初始化时的状态为未下载 （2）若已订阅，点击之后，为等待下载，继而下载中
 * 下载后，点击就是播放或阅读已下载的内容
 * 
 */
public class CatalogAdapter extends BaseExpandableListAdapter {
	 private Activity mContext;
	private List<BookChaptersBean> chapter_list;
	private  BookInfoBean info;
	/**
	 * Text colors are read once in the constructor: the dark one for usable items, the grey one
	 * for locked items.
	 */
	private int color_505856;
	private int color_919191;
	public CatalogAdapter(Activity context,List<BookChaptersBean> chapter_list,BookInfoBean info) {
		this.mContext=context;
		this.chapter_list=chapter_list;
		this.info = info;
		color_505856 = context.getResources().getColor(R.color.color_505856);
		color_919191 = context.getResources().getColor(R.color.color_919191);
	}

	@Override
	public int getGroupCount() {
		// A null or empty chapter list gives zero groups.
		return (chapter_list == null || chapter_list.size() == 0) ? 0
				: chapter_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A chapter whose sub_data is null has no children.
		return chapter_list.size() > 0
				&& chapter_list.get(groupPosition).getSub_data() != null ? chapter_list
				.get(groupPosition).getSub_data().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Both getGroup and getChild return null; rows are bound from chapter_list inside this
		// adapter.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, declared stable.
		return true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
			if (convertView == null) {
				groupViewHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.catalog_expand_item, null);
				groupViewHolder.catalog_title = (TextView) convertView
						.findViewById(R.id.catalog_act_item_tv_title);
				groupViewHolder.catalog_audition = (TextView) convertView
						.findViewById(R.id.catalog_act_item_tv_audition);
				groupViewHolder.catalog_arrow = (ImageView) convertView
						.findViewById(R.id.catalog_act_item_iv_arrow);
				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}
			
			
			// The arrow icon follows the expanded flag on every bind, so a recycled group view
			// never keeps the previous group's arrow.
			if (isExpanded) {
				groupViewHolder.catalog_arrow.setImageResource(R.mipmap.shouqi_2x);
			} else {
				groupViewHolder.catalog_arrow.setImageResource(R.mipmap.zhankai_2x);
			}
			groupViewHolder.catalog_title.setText(chapter_list.get(groupPosition).getTitle());
			return convertView;
		}
		// 子项的View
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
			// The chapter, its sub-item list and the sub-item are looked up by position and
			// captured as finals for the click listener below.
			final BookChaptersBean  bookChapter=chapter_list.get(groupPosition);
			final List<BookChaptersBean> bookAudios = bookChapter
					.getSub_data();
			final BookChaptersBean bookAudioBean = bookAudios.get(childPosition);
			ChildViewHolder childViewHolder = null;
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.catalog_expand_child_item, null);
				childViewHolder.view_line = convertView.findViewById(R.id.view_line);
				childViewHolder.catalog_title = (TextView) convertView
						.findViewById(R.id.catalog_act_child_item_tv_title);
				childViewHolder.catalog_time = (TextView) convertView
						.findViewById(R.id.catalog_act_child_item_tv_time);
				childViewHolder.catalog_size = (TextView) convertView
						.findViewById(R.id.catalog_act_child_item_tv_size);
				childViewHolder.catalog_load = (TextView) convertView
						.findViewById(R.id.catalog_act_child_item_tv_load);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// isBuyed and tushuType come from the book info rather than the sub-item, so every
			// child of the book shares them. All three values are captured at bind time.
			final int isFree = bookAudioBean.getIs_free();
			final int isBuyed = info.getIs_buyed();
			final int tushuType = info.getTushu_type(); 
			
			// 标题情况：
			childViewHolder.catalog_title.setText(bookChapter.getSub_data()
					.get(childPosition).getTitle());
			// 时间&&大小：
			childViewHolder.catalog_time.setText(mContext.getString(R.string.catalog_frag_time)
					+ bookChapter.getSub_data().get(childPosition)
							.getAudio_time_slot_fmt());
			childViewHolder.catalog_size.setText(mContext.getString(R.string.catalog_frag_size)
					+ bookChapter.getSub_data().get(childPosition)
							.getAudio_size_fmt());
			// Types 2 and 3 are the document types opened by the readers, so the play-time line is
			// hidden for them.
			if (tushuType ==2 || tushuType==3) {
				childViewHolder.catalog_time.setVisibility(View.GONE);
				childViewHolder.view_line.setVisibility(View.GONE);
			} else {
				childViewHolder.catalog_time.setVisibility(View.VISIBLE);
				childViewHolder.view_line.setVisibility(View.GONE);
			}


			// 地位：默认的是否可以下载！且是否试听！
			switch (bookAudioBean.getState()) {
			// In state 0 with the book not bought, a free sub-item offers a trial-read download
			// for types 2 and 3 or a trial listen for type 1, and a non-free one shows the plain
			// download label. Once the book is bought, every sub-item in state 0 shows the
			// download label.
			case 0:
				if (isBuyed == 0) {
					if (1 == isFree) {
						if (tushuType == 2 || tushuType == 3) {
							childViewHolder.catalog_load.setText("下载试读");
						}else if (tushuType==1) {
							childViewHolder.catalog_load.setText("试听");
						}
					} else if (isFree == 0) {
						//非订阅用户
						childViewHolder.catalog_load.setText("下载");
					}
				} else {
					//订阅用户
					childViewHolder.catalog_load.setText("下载");
				}
				break;
			// The progress value is shown with a percent sign, so 45 reads 45%.
			case 1:
				childViewHolder.catalog_load
						.setText(bookAudioBean.getProgress() + "%");
				break;
			case 2:
				childViewHolder.catalog_load.setText("等待");
				break;
			// Finished items say read for document types 2 and 3, and play for every other type.
			case 3:
				if (tushuType == 2 || tushuType ==3) {
					childViewHolder.catalog_load.setText("阅读");
				}else {
					childViewHolder.catalog_load.setText("播放");
				}
				break;
			case 4:
				childViewHolder.catalog_load.setText("暂停");
				break;
			}

			// Bought books and free sub-items use the dark color; a non-free sub-item of an
			// unbought book is greyed out.
			if (1 == isBuyed) {
				// 会员用户使用
				childViewHolder.catalog_load.setTextColor(color_505856);
				childViewHolder.catalog_title.setTextColor(color_505856);
			} else if (isBuyed == 0) {
				if (1 == isFree) {
					childViewHolder.catalog_load.setTextColor(color_505856);
					childViewHolder.catalog_title.setTextColor(color_505856);
				} else if (isFree == 0) {
					childViewHolder.catalog_title.setTextColor(color_919191);
					childViewHolder.catalog_load.setTextColor(color_919191);
				}
			}

			childViewHolder.catalog_load.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 未登录时，第一组的前两项需先登录
					if (!MyApplication.getLoginState() && 0 == groupPosition && childPosition <2 ) {
						Intent intent = new Intent(mContext, QuickLoginActivity.class);
						mContext.startActivity(intent);
						return ;
					} 
					
					// For a bought book, any sub-item goes through setDownstate, and the list is
					// refreshed so its new state label shows.
					if (1 == isBuyed) {
						setDownstate(bookAudioBean, bookChapter,
								info, bookAudios, childPosition);
						CatalogAdapter.this.notifyDataSetChanged();
					}else if (isBuyed==0) {
						// 未订阅：只有免费章节可以下载
						int isFree = bookAudioBean.getIs_free();
						// isFree is read again from the bean here, shadowing the value captured at
						// bind time. A value of 0 only shows a toast, and 1 runs setDownstate.
						switch (isFree) {
						case 0:
							Toast.makeText(mContext, "只有订阅后才可以下载哦", Toast.LENGTH_LONG).show();
							break;
						case 1:
							setDownstate(bookAudioBean, bookChapter,
									info, bookAudios, childPosition);
							break;
						}
					}
				};
			});
			
			return convertView;
		}
	
	
	// 按下载状态执行下载、暂停或打开
	private void setDownstate(BookChaptersBean bookAudioBean,BookChaptersBean bookChapter,BookInfoBean info,List<BookChaptersBean> bookAudios ,int childPosition){
		// The bean's current state picks the action: INIT starts a download, DOWN pauses, PAUSE
		// resumes and DONE opens the downloaded file, while any other state does nothing. The
		// callers pass bookAudioBean as bookAudios.get(childPosition). Because the state is
		// written onto the bean before DownloadService.download is called, the list the service
		// receives already holds the new state.
		switch (bookAudioBean.getState()) {
		// Only network type 2 downloads straight away; every other type value shows the confirm
		// dialog first.
		case BookChaptersBean.INIT:
			// 添加下载状态
			if ( 2 != NetworkUtil.getNetworkType()) {
				// 非wifi网络时先提示确认
				showDialog(mContext, CatalogAdapter.this,
						info,bookChapter, bookAudios, childPosition);
			} else {
				// 连接wifi ，直接下载
				bookAudioBean.setState(BookChaptersBean.DOWN);
				DownloadService.download(mContext, CatalogAdapter.this,
						info,bookChapter, bookAudios, childPosition);
			}
			break;
		// A running download is switched to PAUSE and handed to the service again.
		case BookChaptersBean.DOWN:
			// 暂停状态
			bookAudioBean.setState(BookChaptersBean.PAUSE);
			DownloadService.download(mContext, CatalogAdapter.this,
					info,bookChapter, bookAudios, childPosition);
			break;
		case BookChaptersBean.DONE:
			// 已下载：打开播放或阅读页面
			int bookType=info.getTushu_type();
			// The book type, not the bean, picks the screen; a type other than 1, 2 or 3 opens
			// nothing.
			if (bookType==1) {
				//播放文件（播放页面）跳转到bookPlayerActivity。
				BookChaptersBean chapter = bookAudios
						.get(childPosition);
				// chapter is the same sub-item as bookAudioBean, taken again from the list. The
				// player gets the cover, local file path, lyric text, both titles and both ids as
				// extras.
				Intent intent = new Intent(mContext,
						BookPlayerActivity.class);
				intent.putExtra("coverUrl", info.getTushu_cover());
				intent.putExtra("localPath", chapter.getLocalPath());
				intent.putExtra("lrc", bookAudioBean.getAudio_lrc());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("sub_title", bookAudioBean.getTitle());
				intent.putExtra("bookid", bookAudioBean.getTushu_id());// 曾加一个图书id
				intent.putExtra("id", bookAudioBean.getAuto_id());
				mContext.startActivity(intent);
			}else if (bookType==2) {
				//pdf跳转读页面（阅读页面）跳转到PDFReaderActivity。
				if (bookAudioBean!=null&&bookAudioBean.getPdf_url()!=null) {
					//下载到本地的pdf名称+后缀：
					String pdfFileName=StringUtil.extractFilename(bookAudioBean.getPdf_url());
					// The reader gets a local path built from the PDF folder and the file name
					// taken from the URL. With a file name of ch1.pdf, the path is
					// LOCAL_PDF_PATH/ch1.pdf, since Android's separator is /. A null PDF URL opens
					// nothing.
					Intent intent = new Intent(mContext,
							PDFReaderActivity.class);
					intent.putExtra("pdfFilePathKey", FileUtil.LOCAL_PDF_PATH+File.separator+pdfFileName);
					intent.putExtra("title_txt_key", bookAudioBean.getTitle());
					mContext.startActivity(intent);
				}
			}else if (bookType==3) {
				//txt跳转读页面（阅读页面）跳转到TXTFileReaderActivity。
				if (bookAudioBean!=null&&!TextUtils.isEmpty(bookAudioBean.getTxtUrl())) {
					//下载到本地的txt名称+后缀：
					String txtFileName=StringUtil.extractFilename(bookAudioBean.getTxtUrl());
					// Text files follow the same scheme under LOCAL_TXT_PATH, and an empty or null
					// TXT URL opens nothing.
					Intent intent = new Intent(mContext,
							TXTFileReaderActivity.class);
					intent.putExtra("txtFilePathKey", FileUtil.LOCAL_TXT_PATH+File.separator+txtFileName);
					intent.putExtra("title_txt_key", bookAudioBean.getTitle());
					mContext.startActivity(intent);
				}
			}
			
			break;
		// Resuming sets DOWN again before making the same service call used to pause.
		case BookChaptersBean.PAUSE:
			//设置状态之后，去下载
			bookAudioBean.setState(BookChaptersBean.DOWN);
			DownloadService.download(mContext, CatalogAdapter.this,
					info,bookChapter, bookAudios, childPosition);
			break;
		}
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, so clicks on child rows are delivered by the list.
		return true;
	}

	class GroupViewHolder {
		private TextView catalog_title;
		private TextView catalog_audition;
		private ImageView catalog_arrow;
	}

	class ChildViewHolder {
		private TextView catalog_title;
		private TextView catalog_time;
		private TextView catalog_size;
		private TextView catalog_load;
		private View view_line;
	}
	
	// 当没有在wifi下时来提示对话框：
	@SuppressLint("InflateParams")
	private void showDialog(final Activity activity,final CatalogAdapter adapter,final BookInfoBean info,final BookChaptersBean bookChapter,final List<BookChaptersBean> bookAudios ,final int position) {
		// Builds a titleless confirm dialog from a layout. Cancel only closes it, while confirm
		// closes it and then starts the download with the given chapter, sub-item list and
		// position.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_delete_confire, null);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		TextView w_message = (TextView) view.findViewById(R.id.w_confirm_message);
		TextView w_delete_ok = (TextView) view.findViewById(R.id.w_delete_ok);
		TextView w_delete_cancel = (TextView) view.findViewById(R.id.w_delete_cancel);
		w_message.setText("非WIFI网络下.可能产生流量费用,\n请确认是否下载?");
		w_delete_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vs) {
				dialog.dismiss();
			}
		});
		w_delete_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DownloadService.download(mContext, CatalogAdapter.this, info, bookChapter,
						bookAudios, position);
			}
		});
		dialog.show();
	}
}
