/*
 * Creates one ImageView per page on demand, sized pageWidth by pageWidth, and loads the meme's
 * original image into it. The view itself is the page's key, so isViewFromObject compares by
 * identity and destroyItem removes that same view from the container.
 */
package com.lanreza.vidmate.ui.meme;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageOptions;
import com.lanreza.vidmate.model.Meme;

import java.util.List;

/**
 * The memes' pictures, a square page each.
 */
public class MemeDetailPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * The list is held as given, not copied, so the pager must be told of any changes through
     * notifyDataSetChanged.
     */
    private final List<Meme> memes;
    private final int pageWidth;

    public MemeDetailPagerAdapter(Context context, List<Meme> memes, int pageWidth) {
        this.context = context;
        this.memes = memes;
        this.pageWidth = pageWidth;
    }

    @Override
    public int getCount() {
        return memes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // Fit center keeps the whole picture inside the square page, with empty margins when the
        // picture is not square.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image, new ViewGroup.LayoutParams(pageWidth, pageWidth));
        ImageLoader.getInstance().load(memes.get(position).getOrig_img(), image, null, ImageOptions.defaultOptions());
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
