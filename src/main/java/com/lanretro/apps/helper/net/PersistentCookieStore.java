/*
 * Keeps cookies in a BasicCookieStore in memory and mirrors them to the "cookie_store" preferences
 * file. The constructor loads every stored entry by Base64-decoding and deserializing it, skips
 * entries that fail, then drops expired cookies. Each change rewrites the whole file from memory.
 * The public methods are synchronized, so the memory store and the saved copy change together.
 */
package com.lanretro.apps.helper.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.impl.client.BasicCookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

/**
 * A cookie store that keeps its cookies in the app's preferences, so they survive a restart.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFERENCES = "cookie_store";
    private final SharedPreferences preferences;
    private final BasicCookieStore cookies = new BasicCookieStore();

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        for (Object stored : preferences.getAll().values()) {
            try {
                // Each stored value is the Base64 text of a serialized Cookie, as written by save.
                cookies.addCookie((Cookie) new ObjectInputStream(new ByteArrayInputStream(
                        Base64.decode((String) stored, Base64.NO_WRAP))).readObject());
            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // This clears only the memory copy; the expired entries stay in the file until the next
        // save rewrites it.
        cookies.clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        // BasicCookieStore replaces a cookie that has the same name, domain and path.
        cookies.addCookie(cookie);
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return cookies.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = cookies.clearExpired(date);
        // The file is saved even when nothing expired.
        save();
        return cleared;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    private void save() {
        // The file is cleared before it is rewritten, so cookies removed from memory disappear
        // from it too.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Cookie cookie : cookies.getCookies()) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(cookie);
                out.close();
                // The key is name@domain followed by the path, e.g. "sid@host/". Cookies that give
                // the same key overwrite each other in the file.
                editor.putString(cookie.getName() + "@" + cookie.getDomain() + cookie.getPath(),
                        Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // apply writes the file in the background and does not report failure.
        editor.apply();
    }
}
