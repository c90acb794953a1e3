/*
 * Grid adapter that shows a list of picture URLs as square tiles, plus an extra "add picture" tile
 * while editing is on. getCount decides whether that extra tile exists, and getView uses the
 * position to pick between the two. Any position at or past the list size gets the drawable
 * addimageicon instead of a URL. The tile side length is derived from the screen width through
 * getScreenWidth and Dp2Px. The isCanEdit flag is the only state besides the list, and it is read
 * on each getCount call.
 */
package com.brivatec.zsdada.ui.picturepic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivatec.zsdada.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * Starts as true, so a new adapter shows the add tile until setGridCanEdit(false) is called.
	 */
	private boolean isCanEdit = true;

	public void setGridCanEdit(boolean iscanedit) {
		isCanEdit = iscanedit;
	}

	private Context mContext;
	private LayoutInflater inflater;
	private List<String> mList;
	private Fragment mfragment;

	public GridViewAdapter(Context mContext, List<String> mList,
						   Fragment fragment) {
		this.mContext = mContext;
		this.mList = mList;
		this.inflater = LayoutInflater.from(mContext);
		mfragment = fragment;
	}

	@Override
	public int getCount() {
		int count;
		if (!isCanEdit) {// 如果是不可编辑模式的情况下getcount等于数组长度,如果是可编辑模式下长度等于长度加一的情况下
			count = mList.size();
		} else {
			// Editing adds one slot for the add tile, capped at MAX_SELECT_PIC_NUM (9): 8 pictures
			// give 9 tiles including the add tile, while 9 pictures give 10, which is over the
			// cap, so the count drops to 9 and no add tile is shown.
			count = mList == null ? 1 : mList.size() + 1;
			if (count > PickPictureConstant.MAX_SELECT_PIC_NUM) {
				Log.e("getCount", "mList.size()"+mList.size());
				count = mList.size();
			}else {
				Log.e("getCount", "count:"+count);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionGridItemViewHolder viewHolder;
		// Views are only sized and tagged when first inflated; recycled views reuse the holder
		// stored in the tag.
		if (convertView == null) {
			viewHolder = new QuestionGridItemViewHolder();
			convertView = inflater
					.inflate(R.layout.questionsubview_grid_item, parent, false);
			viewHolder.iv = convertView.findViewById(R.id.pic_iv);
			viewHolder.progress = convertView
					.findViewById(R.id.progress_textview);
			// 使iv设置为正方形
			viewHolder.iv
					.setLayoutParams(new FrameLayout.LayoutParams(
							(getScreenWidth(mContext) - Dp2Px(mContext, 10) * 4) / 3,
							(getScreenWidth(mContext) - Dp2Px(mContext, 10) * 4) / 3));
			viewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.progress
					.setLayoutParams(new FrameLayout.LayoutParams(
							(getScreenWidth(mContext) - Dp2Px(mContext, 10) * 4) / 3,
							(getScreenWidth(mContext) - Dp2Px(mContext, 10) * 4) / 3));
			viewHolder.progress.setVisibility(View.INVISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QuestionGridItemViewHolder) convertView.getTag();
		}
		// Only the last position can reach this else branch, and only when getCount added the add
		// tile.
		if (position < mList.size()) {
			String picUrl = mList.get(position);
			Log.e("picUrl", "picUrl:" + picUrl+"position:"+position);
			Glide.with(mContext)
					.load(picUrl)
					.into(viewHolder.iv);
		} else {
			Log.e("addimageicon", "addimageiconposition:"+position);
			Glide.with(mContext)
					.load(R.drawable.addimageicon)
					.into(viewHolder.iv);
		}
		return convertView;
	}

	public final static class QuestionGridItemViewHolder {
		public ImageView iv;
		public TextView progress;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Returns the default display width in pixels.
		return display.getWidth();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * scale + 0.5f);
	}

}
