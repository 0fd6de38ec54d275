/*
 * Draws a coaching overlay: a full-size translucent layer added to the activity's content frame,
 * with a circular hole over a target view and a custom explanation view placed below the hole. A
 * Builder fills the private fields. show measures the target's window position, places the custom
 * view and attaches the overlay, and onDraw paints the mask and clears the circle. hide detaches
 * the overlay and its children, after which show can attach it again.
 */
package com.cytalin.commonunification.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 新手引导：在当前界面上盖一层半透明遮罩，目标控件处镂空，自定义引导布局显示在目标旁边
 */
public class GuideView extends RelativeLayout {

    /**
     * 引导布局相对目标控件的位置
     */
    public enum Direction {
        /**
         * This is the only placement that show positions the custom view for.
         */
        BOTTOM
    }

    /**
     * 镂空形状
     */
    public enum MyShape {
        CIRCULAR
    }

    /**
     * 引导布局内的点击回调
     */
    public interface ClickCallBack {
        void onClickCallBack(View view, Object object);
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * Extra pixels added to half the target's larger side to form the hole radius; the default is
     * 0.
     */
    private int radius;

    private final Paint backgroundPaint = new Paint();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 镂空圆心和半径（相对遮罩层）
    private float centerX, centerY, holeRadius;

    private GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this enables it so the mask gets painted.
        setWillNotDraw(false);
        // 镂空用的CLEAR模式需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        backgroundPaint.setColor(Color.parseColor("#B3000000"));
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // 遮罩拦截点击，引导期间下面的界面不可操作
        setClickable(true);
    }

    /**
     * 显示引导
     */
    public void show() {
        if (getParent() != null) {
            return;
        }
        // The view's context must be an Activity, or this cast fails.
        FrameLayout content = ((Activity) getContext()).findViewById(android.R.id.content);
        // Call show only after the target is laid out, because locateTarget reads the target's
        // current window position and size.
        locateTarget(content);
        if (customGuideView != null) {
            // A view can have only one parent, so a view still attached elsewhere is detached
            // before addView.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (direction == Direction.BOTTOM) {
                // 引导布局放在镂空区域下方，水平方向尽量对齐目标
                params.topMargin = (int) (centerY + holeRadius);
                params.addRule(ALIGN_PARENT_RIGHT);
                // Aligning to the right with this margin puts the guide's right edge at the hole's
                // right edge. Example: content width 1080, centerX 350 and holeRadius 60 give 1080
                // - 410 = 670. max keeps the margin from going negative when the hole extends past
                // the right side.
                params.rightMargin = Math.max(0, content.getWidth() - (int) (centerX + holeRadius));
            }
            addView(customGuideView, params);
        }
        // Added last, so the overlay sits above every existing child of the content frame.
        content.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 隐藏引导
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // This also detaches the custom view, so a later show can add it again.
        removeAllViews();
    }

    // 根据目标控件在窗口中的位置计算镂空圆
    private void locateTarget(View content) {
        if (targetView == null) {
            // With no target the radius is 0, which makes onDraw skip the hole and leaves a plain
            // mask.
            holeRadius = 0;
            return;
        }
        int[] contentLocation = new int[2];
        int[] targetLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        targetView.getLocationInWindow(targetLocation);
        // Both locations are window coordinates, so subtracting the content's location gives the
        // centre in the overlay's own coordinates. Example: content at (0,75) and target at
        // (300,275) with size 100x60 and radius 10 give centre (350,230) and holeRadius
        // max(100,60)/2 + 10 = 60.
        centerX = targetLocation[0] - contentLocation[0] + targetView.getWidth() / 2f;
        centerY = targetLocation[1] - contentLocation[1] + targetView.getHeight() / 2f;
        if (shape == MyShape.CIRCULAR) {
            holeRadius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f + radius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask colour is drawn first, and the CLEAR paint then wipes the circle back to
        // transparent on this view's software layer.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (holeRadius > 0) {
            canvas.drawCircle(centerX, centerY, holeRadius, holePaint);
        }
    }

    public static class Builder {
        private GuideView guideView;

        /**
         * Because the constructors are private, every instance comes from newInstance, which
         * creates the GuideView up front; each setter writes straight into it.
         */
        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        /**
         * 需要引导的目标控件
         */
        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        /**
         * 引导说明布局
         */
        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        /**
         * 镂空区域在目标控件外多出的像素
         */
        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build still change
         * it.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
