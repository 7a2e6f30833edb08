/*
 * Renders public articles as rows with an image, a publish time, a title and a type label. The
 * label is looked up from the article's two-letter type code. Taps report the bound position to
 * the listener given to the constructor.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldetra.esense_android.Features.News.Models.WBPublicArticleModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBPublicArticleAdapter extends RecyclerView.Adapter<WBPublicArticleAdapter.WBPublicArticleHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;

    private ArrayList<WBPublicArticleModel> dataSource;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public WBPublicArticleAdapter(Context context, ArrayList<WBPublicArticleModel> data, OnItemClickListener listener) {
        this.mContext = context;

        this.mlistener = listener;
        this.dataSource = data;
    }

    @NonNull
    @Override
    public WBPublicArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new WBPublicArticleHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_public_article_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBPublicArticleHolder holder, final int position) {

        WBPublicArticleModel publicArticleModel = dataSource.get(position);

        // The image is requested on every bind, so a recycled row takes its picture from the
        // current model's URL.
        Glide.with(holder.itemView).load(publicArticleModel.imgUrl).into(holder.imageView);

        holder.tv_time.setText(publicArticleModel.publicTime);

        holder.tv_title.setText(publicArticleModel.title);

        // Each known code maps to one fixed label; for example "LC" shows 临床招募. Any unknown code
        // shows an empty label.
        String typeZi;
        String articleType = publicArticleModel.articleType;
        // A switch on a String throws NullPointerException when the value is null, so articleType
        // must be set on every model.
        switch (articleType){
            case "JK":
                typeZi = "健康资讯";
                break;
            case "LC":
                typeZi = "临床招募";
                break;
            case "JC":
                typeZi = "检测服务";
                break;
            case "QY":
                typeZi = "前沿动态";
                break;
            default:
                typeZi = "";
        }
        holder.tv_type.setText(typeZi);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one passed to onBindViewHolder, not a value looked up at
                // click time.
                mlistener.onClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {

        return dataSource.size();
    }

    /**
     * The fields are package-private, so the adapter fills them directly. The constructor resolves
     * them once per inflated row.
     */
    class WBPublicArticleHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView tv_type;

        TextView tv_title;

        TextView tv_time;

        public WBPublicArticleHolder(@NonNull View itemView) {
            super(itemView);

            tv_time = itemView.findViewById(R.id.tv_publicarticle_time);
            imageView = itemView.findViewById(R.id.img_public_article);
            tv_title = itemView.findViewById(R.id.tv_publicarticle_title);
            tv_type = itemView.findViewById(R.id.tv_publicarticle_type);

        }
    }

}
