/*
 * Shows a loading overlay that fades in and out and, while visible, runs a four-dot chase
 * animation. Show fades the view from transparent to opaque over 500 ms and only then starts a
 * self-restarting CountDownTimer, whose callbacks call CycleAnimation to move to the next of seven
 * dot frames. Hide fades out over 500 ms, then sets the view GONE and cancels the timer. Stopping
 * does not reset the frame counter, so a later Show resumes the sequence where it left off.
 */
package com.cyvotro.templates;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvotro.R;

public class Overlay extends RelativeLayout {


    public Overlay(Context context) {
        super(context);
        Load();
    }
    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        Load();
    }
    public Overlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Load();
    }


    /**
     * Holds the four dots in the order the chase moves through them; CycleAnimation indexes 0 to 3
     * directly, so the array needs exactly four entries.
     */
    ImageView[] dots=null;
    /**
     * Alpha levels by role: index 0 is the lit dot, 1 and 2 are its fading trail, and 3 is the
     * resting level for every other dot.
     */
    float[] animateAlphaValues=new float[]{ 0.75f, 0.1f, 0.05f, 0.01f };
    /**
     * Milliseconds per timer run; each run advances one frame, so a full seven-frame loop takes
     * about 7 × 225 = 1575 ms.
     */
    int animationTime=225;
    /**
     * Starts at -1 so the first CycleAnimation increments it to frame 0.
     */
    int currentAnimation=-1;
    CountDownTimer timer;
    /**
     * Passed to every dot's setDuration; at 0 each alpha change lands immediately instead of
     * fading.
     */
    int fadeTime=0;
    /**
     * Each constructor calls this to look up the four dots among this layout's descendants by id.
     */
    public void Load() {
        dots=new ImageView[4];
        dots[0]=(ImageView) findViewById(R.id.page_overlay_load_dot1);
        dots[1]=(ImageView) findViewById(R.id.page_overlay_load_dot2);
        dots[2]=(ImageView) findViewById(R.id.page_overlay_load_dot3);
        dots[3]=(ImageView) findViewById(R.id.page_overlay_load_dot4);
    }

    /**
     * Alpha is reset to 0 before the view is made visible, so the 500 ms fade always starts from
     * transparent; the dot loop starts only from onAnimationEnd.
     */
    public void Show() {
        try {
            setAlpha(0);
            setVisibility(VISIBLE);

            animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    StartAnimation();
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                }
                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }catch (Exception ex){}
    }
    /**
     * The view goes GONE and the timer stops only after the fade-out ends, so the dots keep
     * cycling while the view fades.
     */
    public void Hide() {
        try {
            animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(GONE);
                    StopAnimation();
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                }
                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }catch (Exception ex){}
    }

    /**
     * Cancels any previous timer first so repeated calls do not stack two timers. On the first
     * call timer is null, so cancel throws and the catch absorbs it.
     */
    void StartAnimation() {
        try {
            timer.cancel();
        }catch (Exception ex){}
        timer=null;
        // The 226 ms interval is longer than the 225 ms run, so onFinish drives the loop: it
        // advances one frame and starts a new timer, repeating until StopAnimation cancels it.
        timer = new CountDownTimer(animationTime, animationTime+1) {
            @Override
            public void onTick(long l) {
                CycleAnimation();
            }
            @Override
            public void onFinish() {
                CycleAnimation();
                StartAnimation();
            }
        }.start();
    }
    /**
     * Stops the timer but leaves currentAnimation unchanged.
     */
    void StopAnimation() {
        try {
            timer.cancel();
        }catch (Exception ex){}
        timer=null;
    }
    // Steps through seven frames, moving the bright dot along and fading the ones behind it.
    void CycleAnimation() {
        currentAnimation++;
        // Wraps after frame 6, so the counter cycles 0 through 6.
        if(currentAnimation>6)
            currentAnimation=0;
        switch (currentAnimation) {
            // Default also covers frame 0: dot 0 lit at 0.75, the rest at 0.01.
            default:
                dots[0].animate().alpha(animateAlphaValues[0]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                break;

            case 1:
                dots[0].animate().alpha(animateAlphaValues[1]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[0]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                break;

            // For example, frame 2 sets the dots to 0.05, 0.1, 0.75 and 0.01, so the lit dot has
            // two fading dots behind it.
            case 2:
                dots[0].animate().alpha(animateAlphaValues[2]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[1]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[0]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                break;

            case 3:
                dots[0].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[2]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[1]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[0]).setDuration(fadeTime);
                break;

            case 4:
                dots[0].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[2]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[1]).setDuration(fadeTime);
                break;

            case 5:
                dots[0].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[2]).setDuration(fadeTime);
                break;

            // Sets every dot to 0.01, a blank frame before the chase restarts at dot 0.
            case 6:
                dots[0].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[1].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[2].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                dots[3].animate().alpha(animateAlphaValues[3]).setDuration(fadeTime);
                break;
        }
    }
}
