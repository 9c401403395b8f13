/*
 * Holds a picked image's Uri and orientation, plus an index that stays 0 unless the three-argument
 * constructor sets it.
 */
package com.fenlelix.imagepicker.model;

import android.net.Uri;

public class Image {

    public Uri mUri;
    public int mOrientation;
    public int mIndex = 0;

    public Image(Uri uri, int orientation) {
        mUri = uri;
        mOrientation = orientation;
    }
    public Image(Uri uri, int orientation,Integer Index) {
        mUri = uri;
        mOrientation = orientation;
        mIndex = Index;
    }
}
