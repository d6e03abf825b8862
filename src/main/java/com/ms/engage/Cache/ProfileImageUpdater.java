package com.ms.engage.Cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a colleague's new profile picture after its URL changed, off the UI thread, and puts it
 * into the colleague's profileImage. The kind says where the change came from (1 a message, 2 a
 * conversation, 3 a colleague's details); a failed fetch leaves the placeholder.
 */
public class ProfileImageUpdater extends Thread {

    private final EngageUser user;

    public ProfileImageUpdater(EngageUser user, int kind) {
        this.user = user;
    }

    @Override
    public void run() {
        String imageUrl = user.imageUrl;
        if (imageUrl == null || imageUrl.isEmpty()) return;
        try (InputStream stream = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap != null && imageUrl.equals(user.imageUrl)) user.profileImage = new BitmapDrawable(null, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
