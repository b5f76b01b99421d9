package com.taltaza.entities;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Pairs an image's url with its bitmap. Equality and hash both use the two fields, so entries
 * match only when url and bitmap are both equal, or both null. The bitmap is not serialized, so a
 * serialized copy keeps only the url.
 */
public class ImageUpload implements Serializable {
    String url;
    transient Bitmap bm;

    public ImageUpload(String url, Bitmap bm) {
        this.url = url;
        this.bm = bm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageUpload that = (ImageUpload) o;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return bm != null ? bm.equals(that.bm) : that.bm == null;

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (bm != null ? bm.hashCode() : 0);
        return result;
    }
}
