/*
 * Holds the views of one rank row for a RecyclerView, and the view type passed in decides which
 * ids it looks up. Type 1 finds the range_ ids and tints the level and coin texts teal. Any other
 * type finds the rank_ ids and also the header frame image.
 */
package com.brivatec.zsdada.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.R;

public class KnowledgeMasterRankViewHolder extends RecyclerView.ViewHolder {

    TextView rankView;
    ImageView userImage;
    ImageView headerFrame;
    TextView userName;
    TextView userLevel;
    TextView userJinb;


    public KnowledgeMasterRankViewHolder(View itemView, int viewTyep) {
        super(itemView);

        // For type 1 no frame is looked up, so headerFrame stays null and a binder must check the
        // type before using it.
        if (viewTyep == 1) {

            rankView = itemView.findViewById(R.id.range_index);
            userImage = itemView.findViewById(R.id.rank_user_image);
            userName = itemView.findViewById(R.id.range_username);
            userLevel = itemView.findViewById(R.id.range_level);
            userJinb = itemView.findViewById(R.id.range_jinb);

            userLevel.setTextColor(Color.rgb(129,199,199));
            userJinb.setTextColor(Color.rgb(129,199,199));
        } else {
            rankView = itemView.findViewById(R.id.rank_index);
            userImage = itemView.findViewById(R.id.rank_user_header);
            userName = itemView.findViewById(R.id.rank_user_name);
            userLevel = itemView.findViewById(R.id.rank_user_level);
            userJinb = itemView.findViewById(R.id.rank_user_jinbi);
            headerFrame= itemView.findViewById(R.id.rank_user_frame);

        }

    }
}
