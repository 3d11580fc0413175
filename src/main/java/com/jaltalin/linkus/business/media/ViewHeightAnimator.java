/*
 * Animates a view's layout height between zero and a given size over 200 ms, fading its alpha
 * along with the height, to expand or collapse the view.
 */
package com.jaltalin.linkus.business.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewHeightAnimator {
    public static void expand(View view, final int targetHeight) {
        // view是你自己的view，targetHeight是view的目标高度
        view.setVisibility(View.VISIBLE);
        // Starting at alpha 0 matches the first frame, where the height is 0 and the update
        // listener also sets alpha to 0.
        view.setAlpha(0);
        ValueAnimator animator = createHeightAnimator(view, 0, targetHeight, targetHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.start();
    }

    public static void collapse(View view) {
        // 效果类似于高度到0之后，设置View.GONE
        int startHeight = view.getHeight();
        view.setAlpha(1);
        // The current height is used both as the start value and as the alpha reference, so alpha
        // falls from 1 to 0 as the height shrinks.
        ValueAnimator animator = createHeightAnimator(view, startHeight, 0, startHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the height reaches 0, the view is removed from the layout entirely.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static ValueAnimator createHeightAnimator(final View view, int start, int end, final int height) {
        // view是你自己的view，start是开始的高度，end是结束的高度
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);  // 动画时间200

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();  // 监听动画变化，当前高度
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                // Alpha tracks the height as a fraction of the reference height: when expanding to
                // 300, a frame at 150 gives 150 / 300 = 0.5.
                float alpha = (float) value / height;
                view.setAlpha(alpha);
                view.setLayoutParams(layoutParams);    // 赋值
            }
        });
        return animator;
    }
}
