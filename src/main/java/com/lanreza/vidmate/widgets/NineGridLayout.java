/*
 * Shows a list of image urls as a hand-placed grid of square cells, or a single image scaled to
 * the full width. setUrlList copies the urls and either hides the view or schedules a rebuild, and
 * onLayout records the width and schedules the first rebuild and any rebuild after a width change.
 * The posted refreshViews removes every child, works out rows, columns and cell size, sets this
 * view's own height through its layout params, then creates, positions and loads each ImageView
 * with Glide. Unless isShowAll is set, at most nine cells appear and the ninth carries a "+N"
 * overlay. Tapping any cell opens ImageDetailActivity with the whole url list.
 */
package com.lanreza.vidmate.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.media.player.PlayerLog.PlayerLogger;
import com.lanreza.vidmate.model.user.PostInfo;
import com.lanreza.vidmate.ui.discover.detail.ImageDetailActivity;
import com.lanreza.vidmate.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class NineGridLayout extends ViewGroup {

    /**
     * Gap in pixels between cells, both across and down; the XML constructor replaces the default
     * of 3 with the spacing attribute.
     */
    private float spacing = 3;
    /**
     * Written by setGridSize and read by getGridPosition and updateLayoutHeight; calculateCellSize
     * keeps its own local column count.
     */
    private int columns;
    private int rows;
    private boolean isShowAll = false;
    /**
     * True until the first onLayout has scheduled a refresh; while it is true, setUrlList only
     * stores urls.
     */
    private boolean layoutPending = true;
    /**
     * Width of this view from the last onLayout; every cell size is derived from it, so it must be
     * set before a refresh runs.
     */
    private int layoutWidth;
    private List<String> urlList = new ArrayList<>();

    protected Context context;
    private int cellSize;
    /**
     * Cap on the single image's height, 360dp converted to pixels in init.
     */
    private int maxImageHeight;
    /**
     * Pixel size of the only image, taken in setUrlList when the list has exactly one entry;
     * layoutSingleImage scales from these.
     */
    int imageHeight;
    int imageWidth;

    public interface OnImageClickListener {
        void onImageClick();
    }

    private OnImageClickListener listener;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        spacing = typedArray.getDimension(R.styleable.NineGridLayout_spacing, 3);
        typedArray.recycle();
        init(context);
    }

    public NineGridLayout(Context context,OnImageClickListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // urlList is still empty at construction, so the view always starts out GONE until
        // setUrlList supplies urls.
        if (countUrls(urlList) == 0) {
            setVisibility(GONE);
        }
        maxImageHeight = ScreenUtils2.dp2px(context,360);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        PlayerLogger.log("nine","onMeasure -- " + widthMeasureSpec + " | " + heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Compared before layoutWidth is overwritten, so a refresh is triggered only by a real
        // width change.
        boolean resized = layoutWidth != r - l;
        layoutWidth = r - l;
        cellSize = calculateCellSize();
        // The first layout is the earliest point where layoutWidth is known, so the first refresh
        // waits until here. Later url changes refresh directly from setUrlList, and a new width
        // refreshes here.
        if (layoutPending || resized) {
            scheduleRefresh();
            layoutPending = false;

            PlayerLogger.log("nine","onLayout -2- ");
        }

        PlayerLogger.log("nine","onLayout -1- ");
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    /**
     * A null list is ignored; an empty list hides the view and returns before clearing, so the
     * previous urls stay in urlList.
     */
    public void setUrlList(List<PostInfo.ImageInfo> list) {
        if (list == null) {
            return;
        }
        PlayerLogger.log("nine", "setUrlList -- " + list.size());
        List<String> newUrlList = new ArrayList<>();
        for (int i = 0;i<list.size();i ++) {
            newUrlList.add(list.get(i).url);
        }
        if (countUrls(newUrlList) == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        urlList.clear();
        urlList.addAll(newUrlList);
        if (!layoutPending) {
            scheduleRefresh();
        }

        // The refresh posted above runs later from the message queue, so these sizes are already
        // stored when refreshViews reads them.
        if (list.size() == 1) {
            PlayerLogger.log("nine", "setUrlList -url- " + list.get(0).url);
            imageHeight = list.get(0).height;
            imageWidth = list.get(0).width;
        }
    }

    /**
     * Posts the rebuild so it runs after the current call returns, instead of adding children and
     * changing layout params in the middle of onLayout; the TimerTask serves only as a Runnable.
     */
    public void scheduleRefresh() {
        post(new TimerTask() {
            @Override
            public void run() {
                refreshViews();
            }
        });
    }

    private void refreshViews() {
        PlayerLogger.log("nine","refresh");
        removeAllViews();
        int urlCount = countUrls(urlList);

        if (urlCount > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // Recomputed because the url count may have changed since the last onLayout.
        cellSize = calculateCellSize();
        // One url: this view's height is first set to a full-width square, then layoutSingleImage
        // resets the image and this view to the scaled height and starts the load; it returns
        // false, so the view is added in the else branch.
        if (urlCount == 1) {
            final String url = urlList.get(0);
            ImageView v = createImageView(0, url);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = cellSize;
            setLayoutParams(lp);
            int l = 0;
            int t = 0;
            int r = cellSize;
            int b = cellSize;
            v.layout(l, t, r, b);
            if (layoutSingleImage(v,url,layoutWidth)) {
                layoutImageView(v, 0, url, false);
            }else {
                this.addView(v);
            }
        } else {
            // rows and columns must be set before updateLayoutHeight and before getGridPosition is
            // called in the loop.
            setGridSize(urlCount);
            updateLayoutHeight();
            for (int i = 0; i < urlCount; i++) {
                final String url = urlList.get(i);
                // With 12 urls and isShowAll false, indices 0 to 7 are plain, index 8 gets a "+3"
                // overlay and the loop stops; with exactly 9 urls, index 8 is plain.
                if (!isShowAll) {
                    if (i < 8) {
                        layoutImageView(createImageView(i, url), i, url, false);
                    } else {
                        if (urlCount > 9) {
                            layoutImageView(createImageView(i, url), i, url, true);
                            break;
                        } else {
                            layoutImageView(createImageView(i, url), i, url, false);
                        }
                    }
                } else {
                    layoutImageView(createImageView(i, url), i, url, false);
                }
            }
        }
    }

    /**
     * Example: width 300, spacing 3 and 5 urls give cell (300 - 6) / 3 = 98 and rows 2, so the
     * height is 98 * 2 + 3 = 199.
     */
    private void updateLayoutHeight() {
        int l = cellSize;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = (int) (l * rows + spacing * (rows - 1));
        setLayoutParams(lp);
        PlayerLogger.log("nine", "layoutParams -- " + urlList.size());
    }

    /**
     * The click handler captures this cell's index and url but passes the live urlList, so it sees
     * any later changes to that list.
     */
    private ImageView createImageView(final int i, final String url) {
        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.setBackgroundResource(R.color.divider_color);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageDetail(i, url, urlList);
            }
        });
        return v;
    }

    /**
     * Cells are placed at (cell + spacing) times the column across and times the row down; index 4
     * in three columns with cell 98 and spacing 3 lands at left = top = 101.
     */
    private void layoutImageView(ImageView v, int i, String url, boolean showCountText) {
        PlayerLogger.log("nine", "layoutImageView " + url);
        int l = calculateCellSize();
        int[] pos = getGridPosition(i);
        int left = (int) ((l + spacing) * pos[1]);
        int top = (int) ((l + spacing) * pos[0]);
        int right = left + l;
        int bottom = top + l;

        v.layout(left, top, right, bottom);
        addView(v);
        if (showCountText) {
            int showCount = countUrls(urlList) - 9;
            if (showCount > 0) {
                TextView tv = new TextView(context);
                tv.setText("+" + String.valueOf(showCount));
                tv.setTextColor(Color.WHITE);
                // Top padding of half the cell minus the measured line height drops the "+N" text
                // to about the middle of the cell.
                tv.setPadding(0, l / 2 - measureTextHeight((float) 30), 0, 0);
                tv.setTextSize((float) 30);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.BLACK);
                // The overlay's black background at alpha 120 darkens the image under it without
                // hiding it.
                tv.getBackground().setAlpha(120);
                tv.layout(left, top, right, bottom);
                addView(tv);
            }
        }

        loadImage(v, url);
    }

    /**
     * Maps an index in row-major order (index = column + columns * row) to {row, column}; an index
     * outside rows * columns leaves {0, 0}.
     */
    private int[] getGridPosition(int i) {
        int[] xy = new int[2];
        for (int p = 0; p < rows; p++) {
            for (int q = 0; q < columns; q++) {
                if ((q + columns * p) == i) {
                    xy[0] = p;
                    xy[1] = q;
                    break;
                }
            }
        }
        return xy;
    }

    /**
     * 1 to 4 images get 1x1, 1x2, 1x3 and 2x2, and 5 or 6 get 2x3; 7 or more use three columns,
     * with three rows or, when showing all, rows rounded up, so 10 images give 4 rows.
     */
    private void setGridSize(int imageCount) {
        if (imageCount == 1) {
            rows = 1;
            columns = 1;
        } else if (imageCount == 2) {
            rows = 1;
            columns = 2;
        } else if (imageCount == 3) {
            rows = 1;
            columns = 3;
        } else if (imageCount == 4) {
            rows = 2;
            columns = 2;
        } else if (imageCount < 7) {
            rows = 2;
            columns = 3;
        } else {
            columns = 3;
            if (isShowAll) {
                rows = imageCount / 3;
                if (imageCount % 3 > 0) {
                    rows += 1;
                }
            } else {
                rows = 3;
            }
        }
    }

    /**
     * Uses 1, 2, 3 or 2 columns for 1 to 4 urls and 3 otherwise, then divides the width left after
     * the gaps, truncating; width 300 with 4 urls gives (300 - 3) / 2 = 148.
     */
    private int calculateCellSize() {
        int urlCount = countUrls(urlList);
        int columns = 3;
        if (urlCount == 1) {
            columns = 1;
        } else if (urlCount == 2) {
            columns = 2;
        } else {
            if (urlCount == 3) {
                columns = 3;
            } else if (urlCount == 4) {
                columns = 2;
            }
        }
        return (int) ((layoutWidth - spacing * (columns - 1)) / columns);
    }

    /**
     * Gives the image explicit bounds and sets this view's height to the same value, so the
     * container shrinks or grows to fit the one image.
     */
    protected void setImageSize(ImageView v,int width,int height) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
        v.setLayoutParams(lp);
        v.layout(0,0,width,height);
        lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * A null or empty list both count as zero.
     */
    private int countUrls(List<String> urlList) {
        int count = 0;
        if (urlList != null && urlList.size() != 0) {
            count = urlList.size();
        }
        return count;
    }

    /**
     * Ascent is negative, so descent minus ascent is the full line height, rounded up to whole
     * pixels.
     */
    private int measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Scales the image to the full width while keeping its aspect ratio; for example width 1080
     * and an image of 540x960 give scale 2 and height 1920, which is then capped at
     * maxImageHeight.
     */
    protected boolean layoutSingleImage(ImageView v,String url,int layoutWidth) {
        float scale = (float)layoutWidth/(float)imageWidth;
        int calHeight = (int)(imageHeight*scale);
        setImageSize(v,layoutWidth,calHeight >= maxImageHeight?maxImageHeight:calHeight);
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadImage(v, url);
        return  false;
    }

    /**
     * Glide is bound to the application context, so the request is not paused or cleared with an
     * Activity's lifecycle; DiskCacheStrategy.ALL keeps both the source and the resized result on
     * disk.
     */
    protected void loadImage(ImageView v,String url) {
        RequestOptions options = new RequestOptions();
        Glide.with(VidmateApplication.getAppContext())
                .load(url)
                .apply(options.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(v);
    }

    /**
     * The listener is told first, then the urls are copied into a new ArrayList for the detail
     * screen; getContext must be an Activity or the cast throws ClassCastException.
     */
    protected void openImageDetail(int index,String url, List<String> list) {
        if (listener != null) {
            listener.onImageClick();
        }

        ArrayList<String>  imageUrls = new ArrayList<>();
        imageUrls.addAll(list);
        ImageDetailActivity.start((Activity) getContext(), imageUrls, "feed", "", index);
    }
}
