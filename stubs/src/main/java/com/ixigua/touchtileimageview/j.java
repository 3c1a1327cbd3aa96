// Stand-in for the TouchTileImageView library: pull-down style (a = none, b = pull down to dismiss).
package com.ixigua.touchtileimageview;

public enum j {
    a,
    b
}
