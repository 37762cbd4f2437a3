package com.file.explorer.foundation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.file.explorer.foundation.bean.ApkInfo;

/**
 * An image view that loads pictures, video thumbnails and app icons through Glide, with the
 * placeholder shown while loading and on failure, and a tint while its item is selected.
 */
public class PictureView extends AppCompatImageView {

    private static final int SELECTION_TINT = Color.argb(0x66, 0x1E, 0x6F, 0xD9);

    private boolean selection;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads a picture from a uri, a path or a "file://" string. */
    public void loadImage(Object model, int placeholder) {
        Glide.with(this).load(model).placeholder(placeholder).error(placeholder).centerCrop().into(this);
    }

    /** Loads a picture cropped to the view with rounded corners. */
    public void loadImage(Object model, int cornerSize, int placeholder) {
        loadRounded(model, cornerSize, placeholder);
    }

    public void loadRounded(Object model, int radius, int placeholder) {
        Glide.with(this).load(model).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(this);
    }

    /** Loads a thumbnail from a thumbnail file or the document itself. */
    public void loadThumbnail(Object source, int placeholder) {
        loadImage(source, placeholder);
    }

    /** Loads the icon of the package file at path. */
    public void loadApkIcon(String path, int placeholder) {
        loadIcon(new ApkInfo(path, false), placeholder);
    }

    /** Loads the icon of an installed app or a package file. */
    public void loadIcon(ApkInfo info, int placeholder) {
        Glide.with(this).load(info).placeholder(placeholder).error(placeholder).into(this);
    }

    public void setSelection(boolean selection) {
        if (this.selection != selection) {
            this.selection = selection;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selection) {
            canvas.drawColor(SELECTION_TINT);
        }
    }
}
