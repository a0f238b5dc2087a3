/*
 * Footer for a TV show list that inflates its own layout and switches state through setStatus.
 * States 0 and 1 hide the footer, 2 shows a spinner with a loading message, and 3 shows a
 * no-network message. Other values are only stored.
 */
package com.lanreza.vidmate.recommend.tvshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;

public class TvShowFooterView extends LinearLayout {
    private ProgressBar loadingBar;
    private TextView statusText;
    private int status;
    private Context context;

    public TvShowFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initView, which inflates from it.
        this.context = context;
        initView();
    }

    public TvShowFooterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.tvshow_gv_footer, this, true);
        loadingBar = (ProgressBar) findViewById(R.id.footer_loading);
        statusText = (TextView) findViewById(R.id.footer_text);
        // Starts in state 1, so the footer stays hidden until it is set to 2 or 3.
        setStatus(1);
    }

    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            // Hides only the footer itself; the children keep their previous state.
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                loadingBar.setVisibility(INVISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText(context.getString(R.string.click_to_load_more));
                // The load-more text is prepared but the footer stays hidden. Showing the view
                // later displays this text without calling setStatus again.
                setVisibility(GONE);
                break;
            case 2:
                loadingBar.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText(context.getString(R.string.pull_refresh_loading));
                setVisibility(VISIBLE);
                break;
            case 3:
                loadingBar.setVisibility(INVISIBLE);
                statusText.setVisibility(VISIBLE);
                statusText.setText(R.string.no_network_connection);
                setVisibility(VISIBLE);
                break;
        }
    }

    public int getStatus() {
        return this.status;
    }
}
