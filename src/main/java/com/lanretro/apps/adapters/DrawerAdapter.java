/*
 * Backs a RecyclerView navigation drawer. It owns a copy of the given items, inflates one row per
 * item, and keeps one selected index that decides each row's icon variant and text style. The add
 * and remove methods edit the list and post the matching RecyclerView notice at the same index. A
 * click on a row reads its current adapter position and moves the selection there, which rebinds
 * only the old and new rows.
 */
package com.lanretro.apps.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretro.apps.R;
import com.lanretro.apps.models.base.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    final List<DrawerItem> mItems = new ArrayList<>();
    private int lastPosition = -1;
    private Context thisContext;
    /**
     * Index of the highlighted row. It starts at the first row and is compared with each bound
     * position in onBindViewHolder.
     */
    private int focusedItem = 0;

    public DrawerAdapter(Context thisContext, ArrayList<DrawerItem> drawerItems) {
        this.thisContext = thisContext;
        mItems.addAll(drawerItems);
    }

    public int getSelectedItem() {
        return focusedItem;
    }

    /**
     * Both notified rows rebind through onBindViewHolder, which compares their position with
     * focusedItem, so the old row is drawn plain and the new one highlighted.
     */
    public void setSelectedItem(int newFocusedItem) {
        // Redraw the old selection and the new
        int lastFocus = focusedItem;

        focusedItem = -1;
        notifyItemChanged(lastFocus);

        focusedItem = newFocusedItem;
        notifyItemChanged(focusedItem);
    }

    public void clear() {
        synchronized (mItems) {
            synchronized (this) {
                // Walks from the last index down, so each removal leaves the lower indices valid
                // and sends its own removal notice.
                for (int i = mItems.size() - 1; i >= 0; i--) {
                    removeItem(i);
                }
            }
        }
    }

    public void addItem(int position, DrawerItem DrawerItem) {
        // A position equal to the size appends; larger positions are ignored and no notice is
        // sent.
        if (position <= mItems.size()) {
            mItems.add(position, DrawerItem);
            notifyItemInserted(position);
        }
    }

    public void addItem(DrawerItem DrawerItem) {
        mItems.add(mItems.size(), DrawerItem);
        notifyItemInserted(mItems.size() - 1);
    }

    public void addItems(ArrayList<DrawerItem> drawerItems) {
        for (DrawerItem x : drawerItems) {
            addItem(x);
        }
    }

    public void removeItem(int position) {
        // Positions at or past the end are ignored.
        if (position < mItems.size()) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public DrawerItem getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        return position >= mItems.size() ? null : mItems.get(position);
    }

    public DrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_list_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public void onBindViewHolder(final DrawerAdapter.ViewHolder viewHolder, final int i) {
        final DrawerItem drawerItem = mItems.get(i);
        viewHolder.titleView.setText(drawerItem.getTitle());
        viewHolder.itemView.setSelected(focusedItem == i);
        if(focusedItem == i) {
            viewHolder.imgView.setImageDrawable(drawerItem.getIcon(true));
            viewHolder.titleView.setTextAppearance(thisContext, R.style.navigator_text_selected);
        }else {
            viewHolder.imgView.setImageDrawable(drawerItem.getIcon());
            viewHolder.titleView.setTextAppearance(thisContext, R.style.navigator_text_default);
        }
        if(drawerItem.isMirroredIcon()) {
            // Rotation is set in both branches because a recycled row keeps whatever rotation the
            // item it showed before left on it.
            viewHolder.imgView.setRotation(180f);
        }else{
            viewHolder.imgView.setRotation(0f);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, which inserts and removes above it may have shifted.
                setSelectedItem(viewHolder.getAdapterPosition());
           }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView imgView;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of drawer_list_item is cast directly, so that layout's root must stay a
            // RelativeLayout.
            container = (RelativeLayout) itemView;
            imgView = (ImageView)itemView.findViewById(R.id.item_icon);
            titleView = (TextView)itemView.findViewById(R.id.item_title);
        }
    }

    public int getItemCount(){
        return mItems.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates a row only when its position is beyond every position animated so far, so each
        // row slides in at most once as positions grow.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(thisContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }



}
