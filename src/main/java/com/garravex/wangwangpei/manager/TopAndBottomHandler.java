/*
 * Slides a top bar and a bottom bar out of view as a list is dragged upward, and back in as it is
 * dragged downward, by giving the bars negative paddings and shifting a container's top padding.
 * The constructor posts reads of the bars' heights and paddings so they run after layout, then
 * installs a touch listener on the list. Each ACTION_MOVE compares the raw Y with the previous
 * event's and adjusts the paddings from the first visible row's position. ACTION_UP or
 * ACTION_CANCEL calls autoScroll, which animates a half-hidden top bar to fully hidden or fully
 * shown, and the container and bottom bar follow it.
 */
package com.garravex.wangwangpei.manager;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;

import com.garravex.wangwangpei.logger.Logger;

/**
 * 监听listview的滑动，让顶部和底部的bar跟随滑动收起或展开，同时调整contaner的padding
 * 松手时，把收起不到一半的bar用动画恢复展开
 */
public class TopAndBottomHandler {

	private View topBar;
	private View bottomBar;
	private View contaner;
	/**
	 * The list whose touches drive every padding change here; its first visible child's Y tells
	 * whether it sits at its top edge.
	 */
	private AbsListView scrollContent;//use for scroll!
	
	/**
	 * Bar heights are captured after layout and stay 0 until then; they bound how far each bar's
	 * padding may go negative (-titleH, -bottomH).
	 */
	private int titleH;
	private int bottomH;
	
	/**
	 * These hold the original paddings and are -1 until captured; resetPadding skips any view
	 * whose left value is still -1, which includes a null bar.
	 */
	private int paddingLeftTop;
	private int paddingTopTop;
	private int paddingRightTop;
	private int paddingBotttomTop;
	
	private int paddingLeftContanner;
	private int paddingTopContanner;
	private int paddingBottomContanner;
	private int paddingRightContanner;
	
	private int paddingLeftBottom;
	private int paddingRightBottom;
	private int paddingTopBottom;
	private int paddingBottomBottom;
	
	/**
	 * Holds the raw Y of the previous touch event, so each ACTION_MOVE measures only the step
	 * since that event.
	 */
	private float mLastMotionY;
	
	
	/**
	 * Views are not measured yet at construction, so heights and paddings are read in posted
	 * runnables; until those run, the fields keep the -1 or 0 values set here.
	 */
	public TopAndBottomHandler(final View topBar,final View bottomBar,final View contaner,final AbsListView scrollContent){
		this.paddingLeftTop = -1;
		this.paddingTopTop = -1;
		this.paddingRightTop = -1;
		this.paddingBotttomTop = -1;
		this.paddingLeftContanner = -1;
		this.paddingTopContanner = -1;
		this.paddingBottomContanner = -1;
		this.paddingRightContanner = -1;
		this.paddingLeftBottom = -1;
		this.paddingRightBottom = -1;
		this.paddingTopBottom = -1;
		this.paddingBottomBottom = -1;
		this.titleTop = 0;
		this.bottomTop = 0;
		this.topBar = topBar;
		this.bottomBar = bottomBar;
		this.scrollContent = scrollContent;
		this.contaner = contaner;
		
		if(topBar != null){
			topBar.post(new Runnable() {
				
				@Override
				public void run() {
					// Example: height 120 gives titleH 120. Every hide and
					// show clamp below uses this value.
					TopAndBottomHandler.this.titleH = topBar.getHeight();
					TopAndBottomHandler.this.paddingLeftTop = topBar.getPaddingLeft();
					TopAndBottomHandler.this.paddingTopTop = topBar.getPaddingTop();
					TopAndBottomHandler.this.paddingRightTop = topBar.getPaddingRight();
					TopAndBottomHandler.this.paddingBotttomTop = topBar.getPaddingBottom();
					
					TopAndBottomHandler.this.paddingLeftContanner = contaner.getPaddingLeft();
					TopAndBottomHandler.this.paddingTopContanner = contaner.getPaddingTop();
					TopAndBottomHandler.this.paddingBottomContanner = contaner.getPaddingBottom();
					TopAndBottomHandler.this.paddingRightContanner = contaner.getPaddingRight();
				
					// Makes the list content start below the bar: a bar 120 high gives the
					// container a top padding of 120, while its other paddings keep their captured
					// values.
					contaner.setPadding(paddingLeftContanner, titleH, paddingRightContanner, paddingBottomContanner);
				}
			});
		}
		
		if(bottomBar != null){
			bottomBar.post(new Runnable() {
				
				@Override
				public void run() {
					TopAndBottomHandler.this.paddingLeftBottom = bottomBar.getPaddingLeft();
					TopAndBottomHandler.this.paddingTopBottom = bottomBar.getPaddingTop();
					TopAndBottomHandler.this.paddingRightBottom = bottomBar.getPaddingRight();
					TopAndBottomHandler.this.paddingBottomBottom = bottomBar.getPaddingBottom();
					TopAndBottomHandler.this.bottomH = bottomBar.getHeight();
				}
			});
		}
		
		
		// Each call to start installs a new listener, and setOnTouchListener replaces any listener
		// set before it.
		start();
		
	}
	
	
	/**
	 * Puts back each captured original padding, undoing any hiding done by the touch listener or
	 * the animations.
	 */
	public void resetPadding(){
		if(paddingLeftTop != -1){
			topBar.setPadding(paddingLeftTop, paddingTopTop, paddingRightTop, paddingBotttomTop);
		}if(paddingLeftBottom != -1){
			bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, paddingBottomBottom);
		}if(paddingLeftContanner != -1){
			contaner.setPadding(paddingLeftContanner, paddingTopContanner, paddingRightContanner, paddingBottomContanner);
		}
	}
	public void start(){
		scrollContent.post(new Runnable() {
			
			@Override
			public void run() {
				scrollContent.setOnTouchListener(new HandleScrollListener());
			}
		});
	}
	
	class HandleScrollListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// onTouch returns false below, so the list still receives every event and scrolls
			// normally; this listener only observes the gesture.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				
				// A positive diff means the finger moved down, so the list is pulled down; a
				// negative diff means it moved up. For example, a last Y of 500 and a current Y of
				// 480 give -20.
				int diff = (int) (ev.getRawY() - mLastMotionY);
				// Child 0 is the first visible row. A Y below 0 means it is partly scrolled off
				// the top, and 0 means it is flush with the top.
				View item = scrollContent.getChildAt(0);
				if(item==null){
				}else{
					if(topBar!=null){
						Logger.v("diff "+diff+"  item.getY() "+item.getY()+"   topBar.getHeight()  "+topBar.getHeight());
					}
					
					if(diff>0){
						/*就是向下扯，先滑动top，然后解决最顶端listview最上边出现空隙的问题*/
						if(item.getY()<0){
							if(topBar!=null){
								int topT = topBar.getPaddingTop();
								int tittleoffset = topT+diff;
								if(tittleoffset>0){
									tittleoffset = 0;
								}
								topBar.setPadding(paddingLeftTop, tittleoffset, paddingRightTop, paddingBotttomTop);
							}
							if(bottomBar!=null){
								int topB = bottomBar.getPaddingBottom();
								int bottomoffset = topB+diff;
								if(bottomoffset>0){
									bottomoffset = 0;
								}
								bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, bottomoffset);
							}
						}
						// Near the top, the container's top padding grows back by diff up to
						// titleH. The bottom padding is set to its negative, so the content area
						// keeps its height and only shifts; for example, 0 with diff 50 gives 50
						// and -50.
						if(((item.getY()> (-titleH)) && (item.getY()<0))){
							//寻找最顶部上的空隙问题
							int topT = contaner.getPaddingTop();
							int tittleoffset = topT+diff;
							if(tittleoffset > titleH){
								tittleoffset = titleH;
							}
							contaner.setPadding(paddingLeftContanner, tittleoffset, paddingRightContanner, -tittleoffset);
						}else if(item.getY()==0 && contaner.getPaddingTop() != titleH){
							contaner.setPadding(paddingLeftContanner, titleH, paddingRightContanner, -titleH);
						}
						
					}else if(diff < 0){
						// When pushing up, the container first gives up its top padding, clamped
						// at 0; for example, 30 with diff -50 gives 0.
						if(item.getY()<=0){
							int top = contaner.getPaddingTop();
							int topOffset = top+diff;
							if(topOffset < 0){
								topOffset = 0;
							}
							contaner.setPadding(paddingLeftContanner, topOffset, paddingRightContanner, -topOffset);
						}
						// Only after the container's padding reaches 0 do the bars start hiding.
						// With titleH 120, a padding of -100 and diff -40 gives -140, clamped to
						// -120.
						if(contaner.getPaddingTop()==0){
							if(topBar!=null){
								int topT = topBar.getPaddingTop();
								int topToffset = topT+diff;
								if(topToffset<-titleH){
									topToffset = -titleH;
								}
								topBar.setPadding(paddingLeftTop, topToffset, paddingRightTop, paddingBotttomTop);
							}
							if(bottomBar!=null){
								int topB = bottomBar.getPaddingBottom();
								int bottomoffset = topB+diff;
								if(bottomoffset < -bottomH){
									bottomoffset = -bottomH;
								}
								bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, bottomoffset);
							}
							
						}
					}else{
						//等于0
						if(item.getY()==0 && contaner.getPaddingTop() != titleH){
							//停留在正顶点
							contaner.setPadding(paddingLeftContanner, titleH, paddingRightContanner, -titleH);
							// Together with the container snap above, both bars return to the
							// paddings captured after layout.
							if(topBar!=null){
								topBar.setPadding(paddingLeftTop, paddingTopTop, paddingRightTop, paddingBotttomTop);
							}
							if(bottomBar!=null){
								bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, paddingBottomBottom);
							}
						}
					}
					
					// Restores the fully shown layout, with the container at titleH and both bars
					// at their original paddings.
					if(topBar!=null && topBar.getHeight()>titleH){
						//超过正常大小
						contaner.setPadding(paddingLeftContanner, titleH, paddingRightContanner, -titleH);
						topBar.setPadding(paddingLeftTop, paddingTopTop, paddingRightTop, paddingBotttomTop);
						if(bottomBar!=null){
							bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, paddingBottomBottom);
						}
					}
				}
				
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				autoScroll();
				break;

			default:
				break;
			}
			// This is recorded for every action, DOWN included, so the first MOVE of a new gesture
			// measures from the touch-down point.
			mLastMotionY = ev.getRawY();
			return false;
		}
		
	}
	
	/**
	 * These hold how many pixels each bar is hidden, as positive values. They are fields because
	 * the animator listeners built in autoScroll read them. When a bar is null, its value stays
	 * from an earlier call.
	 */
	private int titleTop = 0;
	private int bottomTop = 0;
	/**
	 * Decides from the top bar alone whether to finish hiding or to show again, then starts linear
	 * animations for the top bar, the container and the bottom bar in one call, so they run side
	 * by side.
	 */
	private void autoScroll(){
		int  tTop = 0;
		int  bTop = 0;
		ValueAnimator mTitleAnim = null;
		ValueAnimator fAnim = null ;
		ValueAnimator bottomAnim = null ;
		if(topBar != null){
			tTop = topBar.getPaddingTop();
			if(tTop < 0){
				tTop = -tTop;
			}
			titleTop = tTop;
		}
		if(bottomBar!=null){
			bTop = bottomBar.getPaddingBottom();
			if(bTop<0){
				bTop = -bTop;
			}
			 bottomTop = bTop;
		}
		
		
		// Example: titleH 120 and a top padding of -70 give titleTop 70 and offsetTop 50; 70 >=
		// 60, so hide is true and the bar animates from -70 to -120.
		int offsetTop = titleH-titleTop;
		int offsetBottom = bottomH - bottomTop;
		boolean hide = titleTop>=titleH*0.5f;
		
		if(hide){
			if(topBar != null){
				mTitleAnim = ValueAnimator.ofInt(0, offsetTop);
				mTitleAnim.setTarget(topBar);
				mTitleAnim.setInterpolator(new LinearInterpolator());
				// The duration equals the pixel distance in ms, which moves at 1 px per ms; a bar
				// with nothing left to move gets a duration of 0.
				mTitleAnim.setDuration(Math.abs(offsetTop));
				mTitleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						topBar.setPadding(paddingLeftTop, -(titleTop+value), paddingRightTop, paddingBotttomTop);
						// When the last value arrives, the padding is set to exactly -titleH, the
						// fully hidden position.
						if(value == offsetTop){
							topBar.setPadding(paddingLeftTop, -titleH, paddingRightTop, paddingBotttomTop);
						}
					}
				});
			}
			
			fAnim = ValueAnimator.ofInt(0, offsetTop);
			fAnim.setTarget(contaner);
			fAnim.setDuration(Math.abs(offsetTop));
			fAnim.setInterpolator(new LinearInterpolator());
			fAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value =   (Integer) animation.getAnimatedValue();
					// Top and bottom paddings both go from -titleTop to -titleH, so the content
					// moves up by the remaining hidden distance.
					contaner.setPadding(paddingLeftContanner, -(titleTop+value), paddingRightContanner, -(titleTop+value));
					if(value == offsetTop){
						contaner.setPadding(paddingLeftContanner, -titleH, paddingRightContanner, -titleH);
					}
				}
			});
			
			if(bottomBar != null){
				// The bottom bar covers its own remaining distance, bottomH - bottomTop, whatever
				// the top bar's state.
				bottomAnim = ValueAnimator.ofInt(0, offsetBottom);
				bottomAnim.setTarget(bottomBar);
				bottomAnim.setInterpolator(new LinearInterpolator());
				bottomAnim.setDuration(Math.abs(offsetBottom));
				bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, -(bottomTop+value));
						if(value == offsetBottom){
							bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, -bottomH);
						}
					}
				});
			}
			
			
			if(mTitleAnim != null){
				mTitleAnim.start();
			}
			fAnim.start();
			if(bottomAnim != null){
				bottomAnim.start();
			}
		}else{
			//topBar没有隐藏
			/*首先做个筛选，只有一个padding大于0才开始动画*/
			if(titleTop>0){
				// This branch runs only when titleTop is above 0, so a fully shown top bar starts
				// no animation. For example, titleTop 40 moves the padding from -40 to 0 over 40
				// ms.
				if(topBar != null){
					mTitleAnim = ValueAnimator.ofInt(titleTop, 0);
					mTitleAnim.setTarget(topBar);
					mTitleAnim.setInterpolator(new LinearInterpolator());
					mTitleAnim.setDuration(titleTop);
					mTitleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (Integer) animation.getAnimatedValue();
							topBar.setPadding(paddingLeftTop, -value, paddingRightTop,paddingBotttomTop);
							if(value ==  0){
								topBar.setPadding(paddingLeftTop, 0, paddingRightTop,paddingBotttomTop);
							}
						}
					});
				}
				
				fAnim = ValueAnimator.ofInt(titleTop, 0);
				fAnim.setTarget(contaner);
				fAnim.setDuration(titleTop);
				fAnim.setInterpolator(new LinearInterpolator());
				fAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						// Both container paddings return from -titleTop to 0.
						contaner.setPadding(paddingLeftContanner, -value, paddingRightContanner, -value);
						if(value==0){
							contaner.setPadding(paddingLeftContanner, 0, paddingRightContanner, 0);
						}
					}
				});
				
				if(bottomBar != null){
					// The bottom bar starts from its own hidden distance, and its duration is
					// bottomTop ms.
					bottomAnim = ValueAnimator.ofInt(bottomTop, 0);
					bottomAnim.setTarget(bottomBar);
					bottomAnim.setDuration(bottomTop);
					bottomAnim.setInterpolator(new LinearInterpolator());
					bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (Integer) animation.getAnimatedValue();
							bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, -value);
							if(value ==  0){
								bottomBar.setPadding(paddingLeftBottom, paddingTopBottom, paddingRightBottom, 0);
							}
						}
					});
				}
				
				
				if(mTitleAnim != null){
					mTitleAnim.start();
				}if(fAnim != null){
					fAnim.start();
				}if(bottomAnim != null){
					bottomAnim.start();
				}
			}
			
		}
	}
	
}
