// Stand-in for the TouchTileImageView library: supplies the image data to decode.
package com.ixigua.touchtileimageview;

import java.io.InputStream;

public interface ImageStreamProvider {
    InputStream openStream();

    void close();
}
