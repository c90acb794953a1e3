/*
 * Shows the pictures from img_list in a pager with an "n/total" counter, and hands the list, minus
 * any deleted, back to the caller as result 11 whenever the screen is left. A delete removes the
 * current path from imgList. When the status and key maps mark that path as uploaded, it also asks
 * the server to drop the stored copy. It then rebuilds every page through the adapter, and
 * removing the last picture leaves at once. imgList is read by the adapter, the counter and the
 * result, so the list changed by a delete is the list returned.
 */
package com.brivatec.zsdada.ui.picturepic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.ServerTimeResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows a card's picked pictures full-screen from "position" ("img_list": local paths). When the
 * card is "editable" the shown picture can be deleted: it leaves the list and, when it was
 * already uploaded (status 20 in "map"), its stored file (key in "qiniumap") is deleted on the
 * server. Leaving returns result 11 with the remaining "img_list".
 */
public class PlusImageActivity extends Activity {

    private ArrayList<String> imgList;
    /**
     * Path to upload status; null when the "map" extra was absent, which skips the server delete.
     */
    private Map<String, Integer> statusMap;
    /**
     * Path to storage key; null when the "qiniumap" extra was absent, which also skips the server
     * delete.
     */
    private Map<String, String> qiniuMap;
    private ViewPager viewPager;
    private TextView positionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_image);
        Intent intent = getIntent();
        imgList = intent.getStringArrayListExtra("img_list");
        SerializableMap map = (SerializableMap) intent.getSerializableExtra("map");
        SerializableQiniuMap qiniumap = (SerializableQiniuMap) intent.getSerializableExtra("qiniumap");
        statusMap = map == null ? null : map.getMap();
        qiniuMap = qiniumap == null ? null : qiniumap.getMap();

        positionText = (TextView) findViewById(R.id.plus_position);
        viewPager = (ViewPager) findViewById(R.id.plus_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its ImageView itself, so the view is its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PlusImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads the path asynchronously into the page, after the page has been
                // added.
                Glide.with(PlusImageActivity.this).load(imgList.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so after
                // a delete no page keeps showing a removed path.
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // When the position is 0 the item does not change, so no page-selected event arrives;
        // hence the explicit showPosition below.
        viewPager.setCurrentItem(intent.getIntExtra("position", 0), false);
        showPosition();

        findViewById(R.id.plus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        View delete = findViewById(R.id.plus_delete);
        // The button is hidden unless editable is true, and without it deleteCurrent cannot run.
        delete.setVisibility(intent.getBooleanExtra("editable", false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    private void showPosition() {
        // One-based: current index 0 of 3 shows "1/3".
        positionText.setText((viewPager.getCurrentItem() + 1) + "/" + imgList.size());
    }

    private void deleteCurrent() {
        // Removes by the pager's index and keeps the removed path for the two map lookups.
        String path = imgList.remove(viewPager.getCurrentItem());
        // Integer.valueOf(20).equals is false when a path has no status, so unknown paths send no
        // request; the callback ignores both outcomes, so the local removal stands either way.
        if (statusMap != null && qiniuMap != null && Integer.valueOf(20).equals(statusMap.get(path)) && qiniuMap.get(path) != null) {
            SealUserInfoManager.getInstance().deleteQiniuImage(qiniuMap.get(path), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
                @Override
                public void onSuccess(ServerTimeResponse response) {
                }

                @Override
                public void onError(String errString) {
                }
            });
        }
        // Pages are rebuilt against the shorter list; e.g. deleting index 1 of three leaves two
        // paths, and the counter then reads against size 2.
        viewPager.getAdapter().notifyDataSetChanged();
        // An empty list would leave an empty pager, so the screen returns at once.
        if (imgList.isEmpty()) {
            back();
            return;
        }
        showPosition();
    }

    private void back() {
        Intent data = new Intent();
        data.putStringArrayListExtra("img_list", imgList);
        // The remaining list goes back under img_list with code 11, for the caller to replace its
        // own list.
        setResult(11, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through back() so the result is set before finishing.
        back();
    }
}
