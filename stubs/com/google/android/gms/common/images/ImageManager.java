// Stand-in for com.google.android.gms.common.images.ImageManager (Google Play services,
// play-services-base): loads the image at a URI into an ImageView. The services' image loader isn't
// here; the view reads the URI itself (content:, file: and android.resource: URIs).
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {
    private ImageManager() {
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri) {
        // The URI is decoded on the calling thread, without the library's cache or placeholder.
        imageView.setImageURI(uri);
    }
}
