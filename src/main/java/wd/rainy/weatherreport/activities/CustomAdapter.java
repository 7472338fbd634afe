/*
 * Adapter that turns a list of NewsData into news rows for NewsActivity, filling in the title,
 * date and description and loading the image with Picasso. Tapping a row opens Activity_NewsPage
 * with that article's URL in the url extra.
 */
package wd.rainy.weatherreport.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;

public class CustomAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter holds this list directly, and the row count and row contents are read from it on
     * each call.
     */
    ArrayList<NewsData> array;

    private LayoutInflater inflater;
    private WebView mWebview;
    private AdView adView;
    String url;

    public CustomAdapter(NewsActivity context, ArrayList<NewsData> array) {
        this.context = context;
        this.array = array;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return array.size();
    }

    /**
     * Returns the position itself rather than the NewsData at that position, the same value as
     * getItemId.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a new row and fills a new Holder. convertView is not reused, so every row
     * is built from scratch.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.list_item_news, null);
        holder.img_news = (ImageView) rowView.findViewById(R.id.img_news);
        holder.title = (TextView) rowView.findViewById(R.id.title);
        holder.publishedAt = (TextView) rowView.findViewById(R.id.publishedAt);
        holder.description = (TextView) rowView.findViewById(R.id.description);


        holder.title.setText(array.get(position).getTitle());
        holder.publishedAt.setText(array.get(position).getPublishAt());
        holder.description.setText(array.get(position).getDescription());

        // Picasso loads the image from getUrlToImage asynchronously and sets it on the ImageView
        // when it arrives.
        Picasso.get().load(array.get(position).getUrlToImage()).into(holder.img_news);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so the URL is read from the list at click time
                // rather than when the row was built.
                url = array.get(position).getUrl();
                Intent intent = new Intent(context, Activity_NewsPage.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                Log.e("Url: ", "Clicked to go to " + url.toString());
            }
        });

        return rowView;
    }

    public class Holder {
        TextView txt;
        ImageView img_news;
        TextView title, publishedAt, description;
        LinearLayout llad;

    }
}
