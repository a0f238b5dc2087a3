package com.qihoo360.replugin.loader.c;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for RePlugin's content resolver bridge (the plug-in host is not served): the plain
 * ContentResolver calls it stands for.
 */
public class a_2 {

    public static InputStream a(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    public static OutputStream b(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        return resolver.openOutputStream(uri);
    }
}
