/*
 * Shows a rotating weather and exchange-rate tip strip. While attached to a window, it loops two
 * translate animations over its two inner layouts, and each loop shows the next weather and rate
 * entry. notifyData swaps in new lists and shows their first entries at once. The shared counter
 * mTimes selects the entry in both lists by modulo. isStop, set on detach, breaks the animation
 * chain at the next animation end.
 */
package com.lantevel.newworld.biz.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.home.data.HomeResultDecoder;
import com.squareup.picasso.Picasso;
import com.xs.meteor.ui.UICompat;

import java.util.List;

public class HomeScrollTipView extends LinearLayout {
    private View mTopView;
    private TextView mLocation;
    private ImageView mImg;
    private TextView mWeather;

    private TextView mRateName;
    private TextView mRateValue;
    private View mFirstLayout;
    private View mSecLayout;

    private boolean isStop;
    /**
     * Set to 40dp in pixels. Each animation moves by half of it.
     */
    private int mMaxOffset;

    private List<HomeResultDecoder.HomeWeather> mHomeWeathers;
    private List<HomeResultDecoder.HomeRate> mHomeRates;

    /**
     * Counts the entries shown and is never wrapped. Each list indexes it modulo its own size, so
     * lists of different lengths cycle independently. For example, with 3 weathers and 2 rates,
     * mTimes 4 shows weather 1 and rate 0.
     */
    private int mTimes;

    public HomeScrollTipView(Context context) {
        this(context, null);
    }

    public HomeScrollTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mMaxOffset = UICompat.dpToPx(40f);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundColor(0xffe9e9e9);

        // Inflating with this view as root attaches the layout to it, and the returned view is
        // this view itself.
        mTopView = inflate(getContext(), R.layout.home_scroll_tip_layout, this);
        mFirstLayout = mTopView.findViewById(R.id.home_first_layout);
        mSecLayout = mTopView.findViewById(R.id.home_sec_layout);
        mLocation = (TextView) mTopView.findViewById(R.id.home_tip_location);
        mImg = (ImageView) mTopView.findViewById(R.id.home_tip_img);
        mWeather = (TextView) mTopView.findViewById(R.id.home_tip_weather);
        mRateName = (TextView) mTopView.findViewById(R.id.home_tip_rate_name);
        mRateValue = (TextView) mTopView.findViewById(R.id.home_tip_rate_value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isStop = false;
        // Every attach restarts the loop from the pause-then-slide-up step.
        doCenterStartScroll();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain only at the next animation end. The running animation is not cancelled.
        isStop = true;
    }

    public void notifyData(List<HomeResultDecoder.HomeWeather> homeWeathers,
                           List<HomeResultDecoder.HomeRate> homeRates) {
        mHomeWeathers = homeWeathers;
        mHomeRates = homeRates;
        // Resetting the counter makes new data start at its first entry, and showNextEntry shows it
        // right away rather than after the next slide.
        mTimes = 0;

        showNextEntry();
    }


    /**
     * Waits 1s, then slides both layouts up by half the offset over 500ms. When it ends, it chains
     * to doBottomScrollUpAnim unless the view has been detached.
     */
    private void doCenterStartScroll() {
        // slide up by half the offset after a short pause
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,-mMaxOffset/2);
        animation.setDuration(500);
        animation.setStartOffset(1000);

        mFirstLayout.setAnimation(animation);
        mSecLayout.setAnimation(animation);

        animation.start();
        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!isStop){
                    doBottomScrollUpAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides both layouts from half the offset below back to rest over 500ms, so after the
     * previous step the content seems to leave upward and come back in from below. The text
     * changes at the start of the slide, so the new entry moves into place, and the end restarts
     * the first step, closing the loop.
     */
    private void doBottomScrollUpAnim(){
        TranslateAnimation ani =  new TranslateAnimation(0, 0, mMaxOffset/2,0);
        ani.setDuration(500);
        mFirstLayout.setAnimation(ani);
        mSecLayout.setAnimation(ani);

        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showNextEntry();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!isStop){
                    doCenterStartScroll();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ani.start();
    }

    /**
     * Null or empty lists are skipped separately, so one kind can show while the other has no
     * data. The counter advances in every case.
     */
    private void showNextEntry() {
        if(mHomeWeathers != null && mHomeWeathers.size() != 0){
            int index = mTimes % mHomeWeathers.size();
            final HomeResultDecoder.HomeWeather weather = mHomeWeathers.get(index);
            mLocation.setText(weather.cityName);
            // An empty URL skips the image load and leaves the previous image in place.
            if (!TextUtils.isEmpty(weather.imgUrl))
                Picasso.with(mImg.getContext()).load(weather.imgUrl).into(mImg);
            // For example, a low of 12 and a high of 20 shows "12°/20°".
            mWeather.setText(weather.weatherLow+"°/"+weather.weatherHigh+"°");
        }

        if(mHomeRates != null && mHomeRates.size() != 0){
            int index = mTimes % mHomeRates.size();
            final HomeResultDecoder.HomeRate rate = mHomeRates.get(index);
            mRateName.setText(rate.rateNameDesc);
            // Shows the buy rate; the sell rate is not used here.
            mRateValue.setText(rate.rateBuy);
        }
        mTimes++;
    }
}
