/*
 * Holds one list entry's icon, title and counter text with flags for a mirrored icon, a counter
 * and an indicator. Every constructor ends in the four-argument one, which sets hasCounter from
 * whether the counter string is empty. getIcon tints or clears the single stored drawable in
 * place, so the last call decides how it draws.
 */
package com.lanretro.apps.models.base;

import android.graphics.drawable.Drawable;

import com.lanretro.apps.helper.UiHelper;

public class DrawerItem {
	private boolean isMirroredIcon = false;
	private Drawable icon;
	private String title;
	private String counter;
	private boolean _hasCounter;
	private boolean _hasIndicator;

    public DrawerItem(Drawable icon, String title, String counter, boolean isMirroredIcon) {
		super();
		// mutate() lets the colour filters set in getIcon change only this icon, not other
		// drawables that share its state. A title-only item has no icon; counter must not be null.
		if (icon != null) {
			this.icon = icon.mutate();
			icon.mutate();
		}
		this.title = title;
		this.counter = counter;		
		// Set only here: setCounter leaves this flag as it was, so a changed counter needs
		// set_hasCounter too; an empty string gives false.
		this._hasCounter = counter.length() > 0 ? true : false;
		this.isMirroredIcon = isMirroredIcon;
	}

	public boolean hasIndicator(){return _hasIndicator;}
	public void setIndicator(boolean value) { _hasIndicator = value; }


    public DrawerItem(String title) {
        // The empty counter makes hasCounter false, and the icon is not mirrored.
        this(null, title, "", false);
    }

    public DrawerItem(Drawable icon, String title, String counter) {
		this(icon, title, counter, false);
	}

	public DrawerItem(Drawable icon, String title) {
		this(icon, title, false);
	}

	public DrawerItem(Drawable icon, String title, boolean isMirroredIcon) {
		this(icon, title, "", isMirroredIcon);
	}


    /**
     * Sets the indicator and returns the same item, so it can be chained, as in new
     * DrawerItem(icon, title).withIndicator().
     */
    public DrawerItem withIndicator()
    {
        _hasIndicator = true;
        return this;
    }

	public boolean isMirroredIcon() {
		return isMirroredIcon;
	}

	public void setIsMirroredIcon(boolean isMirroredIcon) {
		this.isMirroredIcon = isMirroredIcon;
	}

	public boolean hasCounter() {
		return _hasCounter;
	}

	public void set_hasCounter(boolean _hasCounter) {
		this._hasCounter = _hasCounter;
	}

	public Drawable getIcon() {
        return getIcon(false);
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

    /**
     * With isColored the white filter from UiHelper goes onto the stored drawable itself,
     * otherwise any filter is removed; the plain getIcon() therefore clears an earlier tint.
     */
    public Drawable getIcon(boolean isColored)
    {
        if(icon == null)
        {
            return null;
        }
        if(isColored)
        {
            icon.setColorFilter(UiHelper.getWhiteColorFilter());
        }else{

            icon.setColorFilter(null);
        }
        return icon;
    }
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getCounter() {
		return counter;
	}
	
	public void setCounter(String counter) {
		this.counter = counter;
	}
	
		

}
