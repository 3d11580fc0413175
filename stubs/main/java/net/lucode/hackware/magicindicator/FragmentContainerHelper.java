package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's {@code FragmentContainerHelper}: drives indicators without a pager,
 * for pages switched by hand, gliding from the last selected page to the new one.
 */
public class FragmentContainerHelper {

    private final List<MagicIndicator> indicators = new ArrayList<>();
    private ValueAnimator scrollAnimator;
    private int lastSelectedIndex;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    /** The pace of the glide. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    /** One more indicator to drive. */
    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (!indicators.contains(magicIndicator)) {
            indicators.add(magicIndicator);
        }
    }

    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        for (MagicIndicator indicator : indicators) {
            // This stub reports settling on every switch, even one without a glide, unlike
            // MagicIndicator's helper.
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            indicator.onPageSelected(selectedIndex);
        }
        if (smooth) {
            // The glide always starts from the last selected index, even while one is running;
            // MagicIndicator's helper starts it from where the running glide had got to.
            scrollAnimator = ValueAnimator.ofFloat(lastSelectedIndex, selectedIndex);
            scrollAnimator.setInterpolator(interpolator);
            scrollAnimator.setDuration(150);
            scrollAnimator.addUpdateListener(animation -> scrolled((Float) animation.getAnimatedValue()));
            scrollAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    idle();
                }
            });
            scrollAnimator.start();
        } else {
            scrolled(selectedIndex);
            idle();
        }
        lastSelectedIndex = selectedIndex;
    }

    private void scrolled(float positionOffsetSum) {
        int position = (int) positionOffsetSum;
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffsetSum - position, 0);
        }
    }

    private void idle() {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
