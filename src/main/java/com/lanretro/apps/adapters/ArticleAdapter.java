/*
 * Feeds a shared list of article holders to a fragment pager. There is one page per list entry.
 * Each page is a fragment built by ArticleFragment.newInstance from its position and the whole
 * list, and each tab title comes from ArticleFragment.getTitle for that position.
 */
package com.lanretro.apps.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanretro.apps.models.base.ArticleFragment;
import com.lanretro.apps.models.base.ArticleHolder;

import java.util.List;

public class ArticleAdapter extends FragmentPagerAdapter {
    List<ArticleHolder> articleHolder;
    Context ctxt = null;

    public ArticleAdapter(Context ctxt, FragmentManager mgr, List<ArticleHolder> articles) {
        super(mgr);
        this.ctxt = ctxt;
        articleHolder = articles;
    }

    @Override
    public int getCount() {
        return(articleHolder.size());
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleFragment.newInstance(position, articleHolder);
    }

    @Override
    public String getPageTitle(int position) {
        return(ArticleFragment.getTitle(ctxt, position));
    }
}
