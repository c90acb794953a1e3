/*
 * A RecyclerView adapter for a knowledge ranking. The first three positions are cells a third of
 * the screen wide, and later positions are full-width rows. getItemViewType chooses the layout by
 * position. onBindViewHolder sizes each cell, sets its background and fills in rank, avatar, name,
 * level and a knowledge figure. Positions 0 and 1 swap their displayed ranks, so rank 2 comes
 * first and rank 1 second. A two-entry list turns position 0 into a blank cell. Binding writes
 * nickname fallbacks and ranks back into the shared model objects.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMasterRankRecyclerAdapter extends RecyclerView.Adapter<KnowledgeMasterRankViewHolder>{

    /**
     * Held by reference; bind mutates its entries by setting rank and fallback nickname.
     */
    List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels;
    Context mComtext;
    /**
     * The old list object is emptied before the new reference is stored, so any other holder of
     * the old list then sees it empty.
     */
    public void updataListView(List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels){
        this.masterModels.clear();
        this.masterModels = masterModels;
        notifyDataSetChanged();
    }


    public KnowledgeMasterRankRecyclerAdapter(ArrayList<KnowledgeMasterResponse.KnowledgeMasterModel> nmasterModels,Context nContext){
        masterModels = nmasterModels;
        mComtext = nContext;
    }
    @Override
    public KnowledgeMasterRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("TAG", "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-" + viewType);
        View view =null;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zdknowledge_range_item_view, parent, false);
        }else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zdknowledge_range_header_view,parent,false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zdknowledge_range_header_low_view,parent,false);
        }
        return new KnowledgeMasterRankViewHolder(view,viewType);
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list.
        return masterModels.size();
    }

    @Override
    public void onBindViewHolder(KnowledgeMasterRankViewHolder holder, int position) {

        // With exactly two entries, position 0 becomes a blank top-sized cell with all content
        // hidden. Position 1 then shows the entry whose displayed rank is 1.
        if (masterModels.size() == 2 && position == 0) {

            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Top cells take a third of the screen width and half the width as height; on a 1080
            // px wide screen that is 360 by 540.
            lp.width = getScreenWidth(mComtext) /3;
            lp.height = getScreenWidth(mComtext) /2;
            holder.itemView.setLayoutParams(lp);

            holder.itemView.setBackgroundColor(Color.rgb(255, 0, 51));
            holder.rankView.setVisibility(View.GONE);
            holder.userJinb.setVisibility(View.GONE);
            holder.userLevel.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.userImage.setVisibility(View.GONE);
            holder.headerFrame.setVisibility(View.GONE);

        }else {


            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (position < 3) {
                lp.width = getScreenWidth(mComtext) / 3;
                lp.height = getScreenWidth(mComtext) / 2;
            } else {
                lp.width = getScreenWidth(mComtext);
                // Rows below the top three take the full screen width and a fixed 195 px height.
                lp.height = 195;
            }

            holder.itemView.setLayoutParams(lp);
            // A holder that was the blank cell shows its content again.
            for (View view : new View[]{holder.rankView, holder.userJinb, holder.userLevel, holder.userName, holder.userImage, holder.headerFrame}) {
                if (view != null) view.setVisibility(View.VISIBLE);
            }

            // Odd positions get a grey background and even ones white. This also resets colors
            // left on recycled holders.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(Color.rgb(239, 239, 239));
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            // The top three then override the alternating color with the highlight color.
            if (position < 3) {
                holder.itemView.setBackgroundColor(Color.rgb(255, 0, 51));
            }


            if (masterModels.get(position).getNickname().length() == 0) {
                int user_id_num = masterModels.get(position).getUid() + 1000;
                masterModels.get(position).setNickname("用户" + user_id_num);
            }


            // The rank starts at position + 1, and the first two are then swapped. Positions 0, 1
            // and 2 show ranks 2, 1 and 3, and position 3 onward shows position + 1.
            masterModels.get(position).setRank(position + 1);

            if (position == 0) {
                masterModels.get(position).setRank(2);
            } else if (position == 1) {
                masterModels.get(position).setRank(1);
            }

            holder.rankView.setText("" + masterModels.get(position).getRank());
            ImageLoader.getInstance().displayImage(masterModels.get(position).getAvatar(), holder.userImage, App.getZDOptions());
            // A non-empty real name is shown in preference to the nickname.
            if (masterModels.get(position).getRealname() != null && masterModels.get(position).getRealname().length() != 0) {
                holder.userName.setText(masterModels.get(position).getRealname());
            } else {
                holder.userName.setText(masterModels.get(position).getNickname());
            }

            holder.userLevel.setText(App.getlevel(masterModels.get(position).getLevel()));
            // The knowledge string must be non-null and is cut at its first dot, so "123.45" shows
            // as "123"; a string without a dot shows unchanged.
            if (masterModels.get(position).getKnowledge().contains(".")) {
                holder.userJinb.setText(masterModels.get(position).getKnowledge().substring(0, masterModels.get(position).getKnowledge().indexOf(".")));
            } else {
                holder.userJinb.setText(masterModels.get(position).getKnowledge());
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 2 use type 3 and position 1 uses type 2, so the middle top cell gets its
        // own layout. Every later position uses type 1.
        int viewtype;

        if (position < 3) {
            viewtype = 3;
            if (position == 1) {
                viewtype = 2;
            }
        }else {
            viewtype = 1;
        }
        return viewtype;

    }

    /**
     * Reads the default display's full width in pixels from the WindowManager. It is called on
     * each bind rather than cached.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

}
