/*
 * Provides one Fresco controller listener, shared by several screens, that resizes an image view
 * once the intermediate or final image size is known. A mode code selects the behaviour, and the
 * owner and target are cast to match it. A mismatched mode, owner and target therefore fails with
 * ClassCastException when an image arrives. Modes 0 and 1 and the default compute an aspect ratio
 * themselves, and modes 2, 3 and 4 hand sizing to the owner. Both callbacks run the same per-mode
 * logic.
 */
package com.ms.engage.ui;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup.LayoutParams;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ms.engage.model.CommonHelper;

public final class ImageLoadSizeListener extends BaseControllerListener {
    /**
     * Screen or adapter that built the listener; its type must match mode (0 AdvancedTaskDetails,
     * 1 CommentListExpandableRecyclerAdapter, 2 CompanyPostAdapterNew, 3 EditProfileFragment, 4
     * ProjectPostAdapterNew).
     */
    public final Object owner;

    /**
     * View to resize: a SimpleDraweeView for modes 0, 1, 3 and the default, a
     * CompanyPostViewHolder for mode 2, and a PostViewHolder for mode 4.
     */
    public final Object target;

    /**
     * Any value outside 0–4 takes the default branch.
     */
    public final int mode;

    public ImageLoadSizeListener(final int mode, Object owner, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void onIntermediateImageSet(String id, Object imageInfo) {
        switch (this.mode) {
            case 0: // AdvancedTaskDetails
                super.onIntermediateImageSet(id, (ImageInfo) imageInfo);
                SimpleDraweeView smallProfileImage = (SimpleDraweeView) this.target;
                ImageInfo imageInfotemp = (ImageInfo) imageInfo;
                final boolean isChanged = AdvancedTaskDetails.isChanged;
                ((AdvancedTaskDetails) owner).getClass();
                if (imageInfotemp != null) {
                    // Pixel width and height go to the shared helper, and height on the params it
                    // returns is then set to WRAP_CONTENT.
                    LayoutParams params = CommonHelper.setAspectRatioLayout(imageInfotemp.getWidth(), imageInfotemp.getHeight(), smallProfileImage);
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                break;
            case 1: // CommentListExpandableRecyclerAdapter
                ImageInfo info = (ImageInfo) imageInfo;
                super.onIntermediateImageSet(id, info);
                ((CommentListExpandableRecyclerAdapter) owner).getClass();
                if (info != null) {
                    // Float division: a 1200×800 image gives 1.5, a view 1.5 times as wide as
                    // tall. A height of 0 would give Infinity, or NaN if width is 0 too.
                    float aspectRatio = (float) info.getWidth() / info.getHeight();
                    SimpleDraweeView thumbnail = (SimpleDraweeView) this.target;
                    thumbnail.setAspectRatio(aspectRatio);
                    LayoutParams layout = thumbnail.getLayoutParams();
                    layout.height = LayoutParams.WRAP_CONTENT;
                }
                break;
            case 2: // CompanyPostAdapterNew
                super.onIntermediateImageSet(id, imageInfo);
                // The adapter's static helper sizes the holder's postImageView from the image
                // info.
                CompanyPostAdapterNew.applyImageAspect((CompanyPostAdapterNew) owner, ((CompanyPostViewHolder) this.target).postImageView, (ImageInfo) imageInfo);
                break;
            case 3: // EditProfileFragment
                super.onIntermediateImageSet(id, (ImageInfo) imageInfo);
                ((EditProfileFragment)owner).updateViewSize((SimpleDraweeView)this.target,(ImageInfo)imageInfo);
                break;
            case 4: // ProjectPostAdapterNew
                super.onIntermediateImageSet(id, imageInfo);
                ProjectPostAdapterNew.applyImageAspect((ProjectPostAdapterNew) owner, ((PostViewHolder) target).featureImageView, (ImageInfo) imageInfo);
                break;
            default: // StreamingView
                ImageInfo imageInfoIntermediate = (ImageInfo) imageInfo;
                super.onIntermediateImageSet(id, imageInfoIntermediate);
                DraweeView streamingImage = (SimpleDraweeView) target;
                if (imageInfoIntermediate != null) {
                    // With no image info the ratio is not recomputed; a 640×480 image gives about
                    // 1.333.
                    streamingImage.setAspectRatio((float) imageInfoIntermediate.getWidth() / imageInfoIntermediate.getHeight());
                }
                // Re-applies the view's current ratio, read back through its string form, whether
                // or not new info arrived.
                streamingImage.setAspectRatio(Float.parseFloat("" + streamingImage.getAspectRatio()));
                break;

        }
    }

    @Override
    public final void onFinalImageSet(String id,
                                Object imageInfo,
                                Animatable animatable) {
        // Same per-mode handling as onIntermediateImageSet, applied to the finished image.
        switch (this.mode) {
            case 0: // AdvancedTaskDetails

                super.onFinalImageSet(id, imageInfo, animatable);
                SimpleDraweeView smallProfileImage = (SimpleDraweeView) this.target;
                ImageInfo imageInfotemp = (ImageInfo) imageInfo;
                final boolean isChanged = AdvancedTaskDetails.isChanged;
                ((AdvancedTaskDetails) owner).getClass();
                if (imageInfotemp != null) {
                    LayoutParams params = CommonHelper.setAspectRatioLayout(imageInfotemp.getWidth(), imageInfotemp.getHeight(), smallProfileImage);
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                break;
            case 1: // CommentListExpandableRecyclerAdapter
                // On this final path, mode 1 resizes without calling super first, unlike its
                // intermediate path.
                ImageInfo info = (ImageInfo) imageInfo;
                ((CommentListExpandableRecyclerAdapter) owner).getClass();
                if (info != null) {
                    float aspectRatio = (float) info.getWidth() / info.getHeight();
                    SimpleDraweeView thumbnail = (SimpleDraweeView) this.target;
                    thumbnail.setAspectRatio(aspectRatio);
                    LayoutParams layout = thumbnail.getLayoutParams();
                    layout.height = LayoutParams.WRAP_CONTENT;
                }
                break;
            case 2: // CompanyPostAdapterNew
                super.onFinalImageSet(id, imageInfo, animatable);
                CompanyPostAdapterNew.applyImageAspect((CompanyPostAdapterNew) owner, ((CompanyPostViewHolder) this.target).postImageView, (ImageInfo) imageInfo);
                break;
            case 3: // EditProfileFragment
                super.onFinalImageSet(id, (ImageInfo) imageInfo, animatable);
                ((EditProfileFragment)owner).updateViewSize((SimpleDraweeView)this.target,(ImageInfo)imageInfo);
                break;
            case 4: // ProjectPostAdapterNew
                super.onFinalImageSet(id, imageInfo, animatable);
                ProjectPostAdapterNew.applyImageAspect((ProjectPostAdapterNew) owner, ((PostViewHolder) target).featureImageView, (ImageInfo) imageInfo);
                break;
            default: // StreamingView
                ImageInfo imageInfoFinal = (ImageInfo) imageInfo;
                super.onFinalImageSet(id, imageInfoFinal, animatable);

                DraweeView streamingImage = (SimpleDraweeView) target;
                if (imageInfoFinal != null) {
                    streamingImage.setAspectRatio((float) imageInfoFinal.getWidth() / imageInfoFinal.getHeight());
                }
                streamingImage.setAspectRatio(Float.parseFloat("" + streamingImage.getAspectRatio()));
                break;

        }
    }
}
