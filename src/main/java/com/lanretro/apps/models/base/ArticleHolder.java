/*
 * Holds one feed article: title, link and description given at construction, and an image URL,
 * view and bitmap set later. The parcel constructor reads the four strings in the same order that
 * writeToParcel writes them, and the two must stay in step. An article rebuilt from a parcel
 * starts with a null view and bitmap.
 */
package com.lanretro.apps.models.base;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * One article of the feed. The image view and bitmap belong to the page showing it and are not
 * parcelled.
 */
public class ArticleHolder implements Parcelable {
    private String title;
    private String link;
    private String description;
    private String imageURL;
    private ImageView imageView;
    private Bitmap bitmap;

    public ArticleHolder(String title, String link, String description) {
        this.title = title;
        this.link = link;
        this.description = description;
    }

    protected ArticleHolder(Parcel in) {
        title = in.readString();
        link = in.readString();
        description = in.readString();
        // The order must match writeToParcel exactly, or the fields are read into the wrong
        // places.
        imageURL = in.readString();
    }

    public static final Creator<ArticleHolder> CREATOR = new Creator<ArticleHolder>() {
        @Override
        public ArticleHolder createFromParcel(Parcel in) {
            return new ArticleHolder(in);
        }

        @Override
        public ArticleHolder[] newArray(int size) {
            return new ArticleHolder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        // imageURL may still be null; writeString accepts null, and readString gives it back as
        // null.
        dest.writeString(imageURL);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
