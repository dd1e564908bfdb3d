package com.lanretro.apps.models.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.apps.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Fragment showing a single article.
 */
public class ArticleFragment extends Fragment {
    private static final String KEY_POSITION = "position";


    /**
     * Returns a new instance of this {@link ArticleFragment}, provided
     * {@code position}.
     *
     * @param position Position of this {@link ArticleFragment}
     * @return A new instance of this {@link ArticleFragment}
     */
    public static ArticleFragment newInstance(int position, List<ArticleHolder> articleHolder) {
        ArticleFragment frag = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        // The article goes into the arguments bundle as a Parcelable, so it is restored along with
        // the fragment. position must be a valid index into articleHolder.
        args.putParcelable("section_article", articleHolder.get(position));
        frag.setArguments(args);
        return frag;
    }

    /**
     * Returns the {@link ArticleFragment} page title, provided
     * {@code context} and {@code position}.
     *
     * @param ctxt     Context
     * @param position Position of this {@link ArticleFragment}
     */
    public static String getTitle(Context ctxt, int position) {
        // The title format gets a 1-based number, so position 0 shows as 1.
        return (String.format(ctxt.getString(R.string.title_activity_homescreen),
                position + 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View result = inflater.inflate(R.layout.section_article, container, false);
        TextView editor = (TextView) result.findViewById(R.id.article);
        TextView link = (TextView) result.findViewById(R.id.article_link);
        ImageView imageView = (ImageView) result.findViewById(R.id.article_image);
        getArguments().getInt(KEY_POSITION, -1);
        ArticleHolder article = getArguments().getParcelable("section_article");
        editor.setText(article.getTitle());
        link.setText(article.getLink());
        // The image URL must be set before the task starts, because the task reads it on a
        // background thread. It is empty when the description has no img tag.
        article.setImageURL(parseImageURL(article.getDescription()));
        article.setImageView(imageView);
        // The holder carries the ImageView, so onPostExecute can set the image once the download
        // finishes.
        new DownloadAsyncTask().execute(article);
        return (result);
    }

    private String parseDescription(String description) {
        String desc = "";
        if (description != null && !"".equals(description)) {
            desc = description.substring(description.indexOf("/>"), description.length()).substring(2, 100);
        }
        return desc + "...";
    }

    /**
     * Returns the first src value written as ` src="..."`, for example ` src="a.png"/>` gives
     * "a.png". Both markers must appear after the first character, otherwise the result is empty.
     */
    private String parseImageURL(String description) {
        String imgURL = "";
        if (description != null && !"".equals(description)) {
            if (description.indexOf("<img") > 0 && description.indexOf(" src=\"") > 0) {
                imgURL = description.substring(description.indexOf(" src=\""), description.length());
                imgURL = imgURL.substring(imgURL.indexOf("\"") + 1, imgURL.indexOf("\"", 6));
            }
        }
        return imgURL;
    }


    /**
     * Scales both sides by scaledDensity / 4, so a scaledDensity of 2.0 halves each side. Returns
     * null when the fragment has no activity or there is no bitmap.
     */
    private Bitmap resizeBitmap(Bitmap bitmapOrg) {
        Bitmap resizedBitmap = null;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null && bitmapOrg != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            float scaleWidth = displayMetrics.scaledDensity / 4;
            float scaleHeight = displayMetrics.scaledDensity / 4;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
                    height, matrix, true);
        }
        return resizedBitmap;
    }

    private class DownloadAsyncTask extends AsyncTask<ArticleHolder, Void, ArticleHolder> {


        @Override
        protected ArticleHolder doInBackground(ArticleHolder... params) {
            ArticleHolder viewHolder = params[0];
            try {
                URL imageURL = new URL(viewHolder.getImageURL());
                InputStream image = imageURL.openStream();
                try {
                    viewHolder.setBitmap(resizeBitmap(BitmapFactory.decodeStream(image)));
                } finally {
                    image.close();
                }
            } catch (IOException e) {
                // A failed download leaves a null bitmap, so the placeholder is shown instead.
                Log.e("error", "Downloading Image Failed");
                viewHolder.setBitmap(null);
            }
            return viewHolder;
        }

        @Override
        protected void onPostExecute(ArticleHolder result) {
            // A null bitmap covers both a failed download and a detached fragment.
            if (result.getBitmap() == null) {
                result.getImageView().setImageResource(R.drawable.image_placeholder);
            } else {
                result.getImageView().setImageBitmap(result.getBitmap());
            }
        }
    }


}
