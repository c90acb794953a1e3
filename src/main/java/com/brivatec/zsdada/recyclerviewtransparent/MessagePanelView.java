/*
 * A RecyclerView that sets its own vertical LinearLayoutManager and an anonymous adapter in the
 * constructor, both reading the private items list. refreshData replaces that list's contents,
 * notifies the adapter and scrolls to the top. Rows are built in code rather than inflated, and
 * binding finds the avatar and the text by child index.
 */
package com.brivatec.zsdada.recyclerviewtransparent;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.chatmessagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * The see-through comment panel over a fight: one row per comment (the commenter's avatar and the
 * text), in the order of the list given to refreshData (newest first).
 */
public class MessagePanelView extends RecyclerView {

    /**
     * Only refreshData changes it, and the adapter reads it directly, so any other change must be
     * followed by a notify call.
     */
    private final List<chatmessagebean> items = new ArrayList<>();

    public MessagePanelView(Context context) {
        this(context, null);
    }

    public MessagePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(8, 4, 8, 4);
                // 28dp in pixels: at density 3.0 the avatar is 84 by 84 pixels. The paddings set
                // here are raw pixels, not dp.
                int size = (int) (28 * getResources().getDisplayMetrics().density);
                row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
                TextView text = new TextView(parent.getContext());
                text.setTextColor(Color.WHITE);
                text.setShadowLayer(2, 1, 1, Color.BLACK);
                text.setPadding(12, 0, 0, 0);
                row.addView(text);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                chatmessagebean item = items.get(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                // Child 0 is the ImageView and child 1 the TextView, in the order
                // onCreateViewHolder adds them; reordering those addView calls breaks these casts.
                ImageView avatar = (ImageView) row.getChildAt(0);
                // A null or empty URL shows the bundled default icon, so a recycled row is not
                // left with the avatar it last showed.
                if (TextUtils.isEmpty(item.getUserImageUrl())) {
                    avatar.setImageResource(R.drawable.defaultusericon);
                } else {
                    Glide.with(getContext()).load(item.getUserImageUrl()).into(avatar);
                }
                ((TextView) row.getChildAt(1)).setText(item.getCommentContent());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void refreshData(List<chatmessagebean> list) {
        // Copies the caller's entries rather than keeping the list, so later changes to it only
        // show after the next call; a null list throws from addAll after the old rows are cleared.
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }
}
