/*
 * Builds its screen in code: a toolbar over a ViewPager whose pages come from the attachments
 * list, one Fresco image view each. onMAMCreate turns the intent extras into a single attachment
 * before the adapter is set, so the pager starts with one page. The adapter reads the list live
 * through getCount, and the header shows the name extra.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Shows a picture or GIF full screen (GIFs play), its name in the header; pictures of a list can
 * be swiped (ImagePageChangeListener keeps the header in step). Extras: image_url (the picture),
 * preview_image_url (shown when image_url is missing), name, docID (the file), fromChat,
 * fromMediaGallery, mediaItemID.
 */
public class ImagePageViewerActivity extends BaseActivity {

    public SoftReference<ImagePageViewerActivity> _instance;
    public MAToolBar headerBar;
    /** The pictures shown, one page each. */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public ViewPager viewPager;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        _instance = new SoftReference<>(this);
        // With no extras an empty Bundle is used, so each lookup below falls back to its default
        // instead of failing on null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String url = extras.getString("image_url");
        // An empty image_url counts as missing too; when both extras are absent the URL is the
        // empty string.
        if (url == null || url.isEmpty()) {
            url = extras.getString("preview_image_url", "");
        }
        String name = extras.getString("name", "");
        // docID wins; mediaItemID is read only when docID is absent, and the empty string only
        // when both are.
        String docId = extras.getString("docID", extras.getString("mediaItemID", ""));
        attachments.add(new Attachment(docId, "", "", name, 0, url, System.currentTimeMillis()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(this);
        // A generated id lets the framework save and restore the pager's state along with the
        // activity.
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ImagePageChangeListener(this, viewPager));
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        headerBar = new MAToolBar(this, toolbar);
        headerBar.setActivityName(name, this, true);
    }

    /** A page per picture; GIFs play as they load. */
    private final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's view itself as its key, so an identity check is
            // enough here.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(ImagePageViewerActivity.this);
            // FIT_CENTER scales the whole picture into the page without cropping it.
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            String url = attachments.get(position).url;
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(url == null ? Uri.EMPTY : Uri.parse(url))
                    .setAutoPlayAnimations(true)
                    .build());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
