// Stand-in for the Banner view library (com.youth.banner), written for this project from its callers:
// creates the view of a banner page and fills it with one image.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
