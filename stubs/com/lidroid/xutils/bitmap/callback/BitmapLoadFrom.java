// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: where a shown image came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
