/*
 * Dialog whose content is a single ImageView showing the platform sync icon; startAnim spins that
 * image without end.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载中对话框：一张转动的图片
 */
public class LoadingView extends Dialog {
	private ImageView image;

	public LoadingView(Context context, int theme) {
		super(context, theme);
		image = new ImageView(context);
		image.setImageResource(android.R.drawable.ic_popup_sync);
		setContentView(image);
	}

	/**
	 * 图片开始转动
	 */
	public void startAnim() {
		// A pivot of 0.5 relative to the view itself turns the image about its centre, from 0 to
		// 360 degrees.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn takes 1000 ms. INFINITE repeats with no end, and the linear interpolator
		// keeps the speed even, so the joins between turns don't slow down.
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		image.startAnimation(animation);
	}
}
