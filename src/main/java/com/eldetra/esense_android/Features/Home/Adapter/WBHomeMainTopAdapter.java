/*
 * Supplies carousel pages, one per WBPublicArticleModel, each with an image loaded from imgUrl and
 * a title. instantiateItem inflates a page, adds it to the container itself and returns the page
 * view as the key. isViewFromObject and destroyItem depend on that key being the view. A page tap
 * reports its position to OnItemClickListener.
 */
package com.eldetra.esense_android.Features.Home.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.eldetra.esense_android.Features.News.Models.WBPublicArticleModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBHomeMainTopAdapter extends PagerAdapter {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBPublicArticleModel> dataSource;

    public WBHomeMainTopAdapter(Context mContext, ArrayList<WBPublicArticleModel> mlist,OnItemClickListener mlistener) {
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = mlist;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the correct
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        WBPublicArticleModel articleData = dataSource.get(position);

        // Inflated with no parent because PagerAdapter expects this method to add the page to the
        // container itself, as done further down.
        ConstraintLayout item = (ConstraintLayout) View.inflate(mContext, R.layout.layout_homemain_top_item, null);
        QMUIRadiusImageView2 imageView =  (QMUIRadiusImageView2) item.findViewById(R.id.img_homemain_top_item);
        TextView tv_title = (TextView) item.findViewById(R.id.tv_homemain_top_item);
        // Glide.with(item) ties the image request to this page view, so it is dropped along with
        // the page.
        Glide.with(item).load(articleData.imgUrl).into(imageView);
        tv_title.setText(articleData.title);
        //添加到容器
        container.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onClick(position);
            }
        });

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because the key object is the same view that was added in instantiateItem.
        container.removeView((View) object);
    }

    public interface OnItemClickListener{
        public void onClick(int position);
    }
}
