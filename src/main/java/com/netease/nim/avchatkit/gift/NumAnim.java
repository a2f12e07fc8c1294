package com.netease.nim.avchatkit.gift;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.nim.avchatkit.R;

public class NumAnim {
    private NumAnim                                                        lastNumAnim;
    private android.animation.Animator lastAnimator = null;

    public void start(View view) {
        // Looks up a previous NumAnim stored on the view under R.id.num_anim_tag.
        lastNumAnim = (NumAnim) view.getTag(R.id.num_anim_tag);

        if (lastNumAnim != null && lastNumAnim.lastAnimator != null) {
            // Listeners come off before end so that the old run's end callbacks do not fire.
            lastNumAnim.lastAnimator.removeAllListeners();
            lastNumAnim.lastAnimator.end();
            lastNumAnim.lastAnimator.cancel();
        }

        // Shrinks from 2.0 to 0.5 in 70 ms while fading to 0.8 alpha.
        android.animation.ObjectAnimator animation1 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 0.5f);
        // 利用ofFloat实现放大，缩小 动画 这里的scaleY也是一样形成对应的动画
        android.animation.ObjectAnimator animation2 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 0.5f);

        android.animation.ObjectAnimator animation8 =
                android.animation.ObjectAnimator.ofFloat(view, "alpha", 0.8f);

        android.animation.AnimatorSet           scaledown    = new android.animation.AnimatorSet();
        // 设置 动画效果的执行时间
        scaledown.setDuration(70);
        // 线性插值器，动画效果一起执行
        scaledown.setInterpolator(new LinearInterpolator());
        scaledown.playTogether(animation1, animation2, animation8);

        // Single-value animators start from the view's current value, so each stage continues from
        // where the last one ended.
        android.animation.ObjectAnimator animation3 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleX", 1.2f);
        android.animation.ObjectAnimator animation4 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleY", 1.2f);
        android.animation.ObjectAnimator animation5 =
                android.animation.ObjectAnimator.ofFloat(view, "alpha", 1.0f);

        android.animation.AnimatorSet           scaleup    = new android.animation.AnimatorSet();
        scaleup.setDuration(140);
        scaleup.setInterpolator(new LinearInterpolator());
        scaleup.playTogether(animation3, animation4, animation5);

        android.animation.ObjectAnimator animation6 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleX", 1f);
        android.animation.ObjectAnimator animation7 =
                android.animation.ObjectAnimator.ofFloat(view, "scaleY", 1f);

        android.animation.AnimatorSet           scalechange    = new android.animation.AnimatorSet();
        scalechange.setDuration(140);
        scalechange.setInterpolator(new LinearInterpolator());
        scalechange.playTogether(animation6, animation7);

        android.animation.AnimatorSet           alpha    = new android.animation.AnimatorSet();
        // Total 350 ms: a 70 ms shrink, a 140 ms overshoot to 1.2, then 140 ms settling at 1.0.
        alpha.playSequentially(scaledown, scaleup, scalechange);
        alpha.playSequentially();
        lastAnimator = alpha;
        view.setTag(R.id.num_anim_tag, this);
        alpha.start();
    }
}
