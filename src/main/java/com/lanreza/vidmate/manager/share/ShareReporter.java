package com.lanreza.vidmate.manager.share;

import com.lanreza.vidmate.reporter.ReporterFactory;

/**
 * Reports that the share panel was opened, and from where.
 */
public class ShareReporter {

    public static void reportShare(String from) {
        ReporterFactory.getReporter().report("share_show", "from", from);
    }
}
