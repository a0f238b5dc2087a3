/*
 * Transparent, untitled dialog listing one text row per partner app. onCreate inflates a row for
 * each bean, adds it to the guide_apps container and reports a show event with the jump
 * parameter's refer, scene, from and source. Tapping a row dismisses the dialog. It then launches
 * the app and reports a pull if the package is installed, or starts its download otherwise.
 */
package com.lanreza.vidmate.moment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.manager.MomentJumpHelp;
import com.lanreza.vidmate.model.moment.GuideAppInfo;
import com.lanreza.vidmate.model.moment.JumpParameter;
import com.lanreza.vidmate.utils.PackageUtils;

import java.util.List;

/**
 * Offers the partner apps a moment can be seen in: an installed one opens, another is downloaded.
 */
public class MomentGuideDialog extends Dialog {

    private final Activity activity;
    private final List<GuideAppInfo.GuideAppInfoBean> apps;
    private final JumpParameter parameter;

    public MomentGuideDialog(Activity activity, List<GuideAppInfo.GuideAppInfoBean> apps, JumpParameter parameter) {
        super(activity, R.style.TransparentDialog);
        this.activity = activity;
        this.apps = apps;
        this.parameter = parameter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moment_guide_dialog);
        LinearLayout list = (LinearLayout) findViewById(R.id.guide_apps);
        for (final GuideAppInfo.GuideAppInfoBean app : apps) {
            // Inflated with the list as parent but not attached, so the layout params come from
            // the container and addView below does the attaching.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.moment_guide_app, list, false);
            row.setText(app.getAppName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the dialog is closed whichever branch runs.
                    dismiss();
                    if (PackageUtils.isInstalled(activity, app.getPackageName())) {
                        MomentJumpHelp.launchApp(activity, app, app.getJumpRecord());
                        MomentJumpHelp.reportAction("pull", app, parameter);
                    } else {
                        MomentJumpHelp.downloadApp(activity, app, parameter);
                    }
                }
            });
            list.addView(row);
        }
        MomentJumpHelp.reportDiversion("show", parameter.getRefer(), parameter.getScene(), parameter.getFrom(), "guide",
                parameter.getSource());
    }
}
