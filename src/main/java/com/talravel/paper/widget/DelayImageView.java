/*
 * A FrameLayout that stacks an ImageView and an indeterminate ProgressBar, both centered, to show
 * an image that arrives later. One of setSizeForHotspot, setSize or setAtlasSize must run first,
 * since those create the image view and progress bar that loadImage and the handler use. loadImage
 * shows the progress bar and asks DataDelayLoadManager for the bitmap, passing the internal
 * handler. A message whose what is 3 then sets the bitmap, reveals the optional notify view and
 * hides the progress bar. onMeasure reports the stored width and height once the image view
 * exists.
 */
package com.talravel.paper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talravel.R;
import com.talravel.paper.task.DataDelayLoadManager;
import com.talravel.utils.Utils;

public class DelayImageView extends FrameLayout {
    private ImageView imageView;
    private View notifyView;

    private int width, height;
    private ProgressBar progressBar;
    // 图片一些属性
    private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

    /**
     * The given view is only ever made VISIBLE, after a bitmap arrives; nothing here hides it
     * again.
     */
    public void setNotifyView(View view) {
        notifyView = view;
    }

    public DelayImageView(Context context) {
        super(context);
    }

    public DelayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setup method adds imageView as a child, so call only one of them, once, per instance.
     * Adding the same view a second time fails because it already has a parent.
     */
    public void setSizeForHotspot(int width, int height) {
        if (imageView == null)
            imageView = new ImageView(getContext());
        this.width = width;
        this.height = height;
        addView(imageView, params);
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(
                R.anim.progress));
        progressBar.setVisibility(View.INVISIBLE);
        addView(progressBar, params);
    }

    public void setSize(int width, int height) {
        if (imageView == null)
            imageView = new ImageView(getContext());
        this.width = width;
        this.height = height;
        // The image is inset by 2 px in each dimension. For example, setSize(100, 80) gives a
        // 98x78 image centered in a 100x80 view, leaving a 1 px edge where the background from
        // setBg shows.
        addView(imageView, new FrameLayout.LayoutParams(width - 2, height - 2,
                Gravity.CENTER));
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(
                R.anim.progress));
        progressBar.setVisibility(View.INVISIBLE);

        // The progress bar gets a fixed 40x40 pixel size here, unlike the wrap_content params used
        // by the other setup methods.
        addView(progressBar, new FrameLayout.LayoutParams(40, 40,
                Gravity.CENTER));
    }

    public void setBg(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * A null argument is ignored. Otherwise the old bar is removed and the replacement is laid out
     * with the shared wrap_content params, whichever setup method ran.
     */
    public void setHintProgress(ProgressBar progressBar) {
        if (progressBar != null) {
            removeView(this.progressBar);
            this.progressBar = progressBar;
            addView(progressBar, params);
        }
    }

    public void loadImage(final Context context, String location,
                          final String imageName, boolean isLocal, int position) {
        diaplayHint();
        // An empty name clears the image and hides the hint at once, with no load request;
        // otherwise the result comes back later through the handler.
        if (Utils.isEmpty(imageName)) {
            // 名称为空时直接显示透明图
            imageView.setImageBitmap(null);
            hideHint();
        } else {
            DataDelayLoadManager.getInstance(getContext()).loadImage(location,
                    imageName, isLocal, position, handler);
        }

    }

    /**
     * 图集
     */
    public void setAtlasSize(int width, int height, ImageView.ScaleType scaleType) {
        // Unlike the other setup methods, this one applies the caller's scale type and gives the
        // image exactly the requested width and height.
        if (imageView == null)
            imageView = new ImageView(getContext());
        imageView.setScaleType(scaleType);
        this.width = width;
        this.height = height;
        addView(imageView, new FrameLayout.LayoutParams(width, height,
                Gravity.CENTER));
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(
                R.anim.progress));
        progressBar.setVisibility(View.INVISIBLE);

        addView(progressBar, params);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void diaplayHint() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideHint() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    // 设置图片尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a setup method has run, the parent's measure specs are overridden; setSize(100, 80)
        // always reports 100x80. Before setup, imageView is null and the normal FrameLayout
        // measurement stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (imageView != null)
            setMeasuredDimension(width, height);
    }

    // 图片加载失败
    public interface LoadFailedListner {
        public void postFailed(final DelayImageView imageView,
                               final ProgressBar hintProgress);
    }

    /**
     * A Handler built without an explicit Looper uses the looper of the thread that creates this
     * view. handleMessage therefore runs on that thread and can touch the child views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 3 is handled; any other code is ignored and leaves the progress bar
            // showing.
            switch (msg.what) {
                case 3: // 图片加载成功
                    Bitmap bitmap = (Bitmap) msg.obj;
                    imageView.setImageBitmap(bitmap);
                    if (notifyView != null) {
                        notifyView.setVisibility(View.VISIBLE);
                    }
                    hideHint();
                    break;
            }
        }
    };
}
