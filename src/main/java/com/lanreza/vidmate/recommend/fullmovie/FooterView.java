/*
 * Shows the state of a grid footer, chosen by an int status: 0 hides it, 1 puts in the
 * click-to-load-more text but keeps the footer gone, 2 shows the spinner with loading text, and 3
 * shows the no-network text without the spinner. Building the view inflates its layout into itself
 * and sets status 1.
 */
package com.lanreza.vidmate.recommend.fullmovie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanreza.vidmat.R;

public class FooterView extends LinearLayout {
    private Context context;
    private ProgressBar progressBar;
    private TextView statusText;
    private int status;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FooterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.gridview_footer, this, true);
        progressBar = (ProgressBar) findViewById(R.id.footer_loading);
        statusText = (TextView) findViewById(R.id.footer_text);
        // A new footer therefore stays gone until a caller sets status 2 or 3.
        setStatus(1);
    }

    public void setStatus(int status) {
        // The value is stored before the switch, so getStatus returns any value passed in, even
        // one the default case leaves without a view change.
        this.status = status;
        switch (status) {
            case 0:
                // 不显示。
                setVisibility(View.GONE);
                break;
            case 1:
                // 点击加载更多。
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(context.getString(R.string.click_to_load_more));
                setVisibility(View.GONE);
                break;
            case 2:
                // 正在加载。
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(context.getString(R.string.pull_refresh_loading));
                setVisibility(View.VISIBLE);
                break;
            case 3:
                // 无网络连接。
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.no_network_connection);
                setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The grid activity reads this to skip starting a page load while status 2 is showing.
     */
    public int getStatus() {
        return status;
    }
}
