/*
 * Backs a movie grid in which a null entry of the list stands for the paging footer. The adapter
 * never inserts that null itself; the owner adds it to the same list it passed in. One FooterView
 * is made up front and returned for every null entry. Its status is driven through setShowFooter
 * and setFooterStatus.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.UrlManager;

import java.util.List;

/**
 * The movie grid: a poster and title a movie; a null item is the footer, which shows the paging.
 */
public class MovieGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Movie> movies;
    private final FooterView footerView;
    private boolean showFooter;

    public MovieGridAdapter(Context context, List<Movie> movies) {
        this.context = context;
        this.movies = movies;
        footerView = new FooterView(context);
    }

    /** Shows the footer (ready to load more) or takes it away. */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        // Status 1 is the footer ready to load more and 0 is the footer taken away. Only the flag
        // is kept here; the list still needs its null entry.
        footerView.setStatus(showFooter ? 1 : 0);
    }

    public boolean hasFooter() {
        return showFooter;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setFooterStatus(int status) {
        footerView.setStatus(status);
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get their own type 1, so ListView never hands a poster cell to the footer
        // as convertView, or the footer to a poster cell.
        return movies.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Movie movie = movies.get(position);
        if (movie == null) {
            return footerView;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.fullmovie_grid_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_movie_title)).setText(movie.getTitle());
        ImageView poster = (ImageView) view.findViewById(R.id.iv_movie_poster);
        // Clears a reused cell's old poster so it does not show under the new title while the new
        // poster loads.
        poster.setImageDrawable(null);
        ImageLoader.getInstance().getLoader().load(UrlManager.resolveUrl(movie.getPoster()), poster, null, ImageOptions.defaultOptions());
        return view;
    }
}
