/*
 * Shows a draggable floating ball in its own window added through the host Activity's
 * WindowManager, with a popup menu beside it holding account, switch-account and service entries.
 * The constructor computes sizes, decodes bitmaps, builds the layout params and views, adds the
 * still-hidden window and creates a Timer; displayFull then shows it as an edge tab. Two mode
 * flags (isOnlySmall, isOnlyFullBall) drive everything. Tapping the tab expands it to the full
 * ball, tapping the full ball toggles the popup, and releasing snaps it to the nearest side. While
 * the ball is full, timer tasks post messages to a main-thread Handler that swap the image after 5
 * s and collapse it back to the tab after 10 s.
 */
package com.evlenor.platform.ui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.ui.dialog.BaseHintDialog;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.ResUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is the root of its own window and also serves as the touch listener of the ball image.
 */
public class FlyingBallView extends FrameLayout implements View.OnTouchListener {
	private WindowManager wm;
	private WindowManager.LayoutParams wlp;
	private static final int TO_HALF_FLYING_BALL = 0x01;
	private static final int TO_SMALL_FLYING_BALL = 0x02;
	// 是否从右侧滑出
	private boolean isRightSide = false;
	private boolean isLastSideRight = false;
	/**
	 * The two mode flags start false and are changed together only by resetRootViewStatus, which
	 * always passes one true and one false; refreshBall changes nothing while both are false.
	 */
	private boolean isOnlyFullBall = false;
	private boolean isOnlySmall = false;
	/**
	 * FULL_ALPHA is used for the edge tab and for the half-image step; HALF_ALPHA is used for the
	 * full ball and while a finger is down.
	 */
	private static final float FULL_ALPHA = 1F;
	private static final float HALF_ALPHA = 0.7F;

	private float touchStartX;
	private float touchStartY;
	private Bitmap fullBitmap;
	private Bitmap halfBitmap;
	private Bitmap touchBitmap;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Bitmap redDotBitmap;
	private Bitmap transRedDotBitmap;
	private Timer timer;
	private TimerTask halfTimerTask;
	private TimerTask hideTimerTask;
	private int screenWidth;
	private int screenHeight;
	private RootLinearLayout rootView;
	private FrameLayout frame;
	private RootLinearLayout rootContainView;
	private ImageView ballIv;
	/**
	 * These sizes are static but recomputed from the display density by every constructor, so all
	 * instances share the values of the latest one.
	 */
	private static int BALL_FULL_WIDTH;
	private static int BALL_FULL_HEIGHT;
	private static int BALL_HIDE_WIDTH;
	private static int BALL_HIDE_HEIGHT;
	private static int RED_DOT_WIDTH;
	private static int RED_DOT_HEIGHT;
	private PopupWindow popupWindow;
	/**
	 * Passed unchanged to the AccountActivity calls in ItemClick.
	 */
	private Boolean isLanscp;
	private boolean isMoved = false;
	private Activity mContext;
	private FloatView floatView;
	private boolean isPopupWindowShowed;
	/**
	 * Decides whether popup positions add the status bar height to wlp.y.
	 */
	private boolean hasStatusBar = true;
	private BaseHintDialog baseHintDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this view. The
	 * TimerTasks run on the Timer's thread, so they post here rather than touching views directly.
	 */
	private Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_HALF_FLYING_BALL:
				// Acts only while still in full mode, so a message that arrives after a touch or a
				// collapse does nothing.
				if (isOnlyFullBall) {
					ballIv.setImageBitmap(halfBitmap);
					wlp.alpha = FULL_ALPHA;
					try {
						wm.updateViewLayout(FlyingBallView.this, wlp);
					} catch (Exception e) {
					}
				}
				break;
			// Collapses to the edge tab. The repeating tasks keep posting every 3 s, but once
			// isOnlyFullBall is false those messages are ignored.
			case TO_SMALL_FLYING_BALL:
				if (isOnlyFullBall) {
					resetRootViewStatus(true, false);
					try {
						refreshBall();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};
	String qqNumber;
	int heightPixel;
	TextView float_username;
	LinearLayout float_content;
	TextView float_userid;
	LinearLayout float_account;
	LinearLayout float_switch;
	LinearLayout float_service;
	boolean isEmulator;
/**
 * @param islanscp
 *            是否横屏
 */
	@SuppressLint("NewApi")
	public FlyingBallView(Activity context,Boolean islanscp) {
		super(context);
		mContext = context;
		isLanscp = islanscp;
		// For example, at density 3.0 the full ball is 42 * 3.0 + 0.5 = 126 px and the tab is 75
		// by 150 px.
		BALL_FULL_WIDTH = dip2Px(mContext, 42);
		BALL_FULL_HEIGHT = dip2Px(mContext, 42);
		BALL_HIDE_WIDTH = dip2Px(mContext, 25);
		BALL_HIDE_HEIGHT = dip2Px(mContext, 50);
		RED_DOT_WIDTH = dip2Px(mContext, 8);
		RED_DOT_HEIGHT = dip2Px(mContext, 8);
		resToBitmap(mContext);
		isEmulator=EmulatorDetectUtil.a();
		LoggerUtil.d("判断是否是模拟器："+isEmulator);
		// createWM must run before wm.addView because it builds wlp; createViews must run before
		// addView because it creates rootContainView.
		createWM();
		createViews();
		addView(rootContainView);
		wm = mContext.getWindowManager();
		// The window stays attached but GONE until displayFull makes it visible.
		wm.addView(FlyingBallView.this, wlp);
		timer = new Timer();
	}

	/**
	 * Public static flag that menu items 1 and 3 reset to false.
	 */
	public static boolean isserviced = false;

	private void dismissPopupWindow() {
		// Dismissing also fires the popup's dismiss listener, which restarts the collapse timers.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;
		}
	}

	private void createViews() {
		// The nesting is rootContainView > rootView (ball-sized) > frame > ballIv; rootView's
		// gravity pins the image to the current side.
		if (rootContainView == null) {
			rootContainView = new RootLinearLayout(mContext);
			rootContainView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (rootView == null) {
			rootView = new RootLinearLayout(mContext);
			rootView.setLayoutParams(new ViewGroup.LayoutParams(
					BALL_FULL_WIDTH, BALL_FULL_HEIGHT));
		}

		if (frame == null) {
			frame = new FrameLayout(mContext);
			frame.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		if (ballIv == null) {
			ballIv = new ImageView(mContext);
			ballIv.setLayoutParams(new FrameLayout.LayoutParams(
					BALL_FULL_WIDTH, BALL_FULL_HEIGHT));
			ballIv.setScaleType(ImageView.ScaleType.FIT_XY);
			ballIv.setClickable(true);
			ballIv.setOnTouchListener(this);
			ballIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});
		}

		frame.addView(ballIv);
		initFloatView();
		refreshRootViewGravity();
		rootView.addView(frame);
		rootContainView.addView(rootView);
		// Hidden until displayFull is called.
		FlyingBallView.this.setVisibility(View.GONE);
	}

	private void createWM() {
		// A fullscreen Activity has no status bar, so popup y positions are not offset in that
		// case.
		int flag = mContext.getWindow().getAttributes().flags;
		if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			hasStatusBar = false;
		} else {
			hasStatusBar = true;
		}
		wm = mContext.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Real metrics include system decoration areas, so heightPixel can exceed screenHeight.
		mContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		heightPixel = dm.heightPixels;

		wlp = new WindowManager.LayoutParams();
		// A sub-window type tied to the Activity; FLAG_NOT_FOCUSABLE leaves key input with the
		// Activity underneath.
		wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		wlp.format = PixelFormat.RGBA_8888;
		wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner: x 0 is the left
		// edge and screenWidth the right. On a 1920 px tall screen the start y is 640.
		wlp.gravity = Gravity.LEFT | Gravity.TOP;
		wlp.x = 0;
		wlp.y = screenHeight / 3; // 不包含状态栏的高度
		isRightSide = false;

		wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getBarHeight(Context context) {
		int result = 0;
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		// Returns 0 when the platform has no such dimension resource.
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void initFloatView() {
		floatView = new FloatView(mContext);
		float_username = floatView.contentView
				.findViewById(getResources().getIdentifier(
						"gowan_float_usernametv", "id",
						mContext.getPackageName()));
		float_content = floatView.contentView
				.findViewById(getResources().getIdentifier(
						"gowan_float_account_connentlayout", "id",
						mContext.getPackageName()));
		float_userid = floatView.contentView
				.findViewById(getResources().getIdentifier("gowan_float_userid",
						"id", mContext.getPackageName()));
		float_account = floatView.contentView
				.findViewById(getResources().getIdentifier(
						"gowan_float_account_parent", "id",
						mContext.getPackageName()));
		float_switch = floatView.contentView
				.findViewById(getResources().getIdentifier(
						"gowan_float_switch_parent", "id",
						mContext.getPackageName()));
		float_service = floatView.contentView
				.findViewById(getResources().getIdentifier(
						"gowan_float_service_parent", "id",
						mContext.getPackageName()));
		// The numbers select the cases in ItemClick.onClick.
		float_account.setOnClickListener(new ItemClick(1));
		float_switch.setOnClickListener(new ItemClick(2));
		float_service.setOnClickListener(new ItemClick(3));
		
		popupWindow = new PopupWindow(floatView.contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// A focusable popup with a background drawable closes when the user touches outside it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The flag must be cleared first because startTimerTask returns early while it is
				// true. Every way of closing the popup passes through here, so the countdown
				// restarts each time.
				isPopupWindowShowed = false;
				startTimerTask();
			}

		});
		
		
	}

	private void popupShowOrDismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			isPopupWindowShowed = false;
		} else {
			// 获取rootView在屏幕中的位置
			int[] location = new int[2];
			rootView.getLocationOnScreen(location);
			// Measuring with UNSPECIFIED specs gives the menu's natural size before it is shown,
			// which the right-side x position needs.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			floatView.contentView.measure(widthMeasureSpec, heightMeasureSpec);
			int rootViewHeight = floatView.contentView.getMeasuredHeight();
			int rootViewWidth = floatView.contentView.getMeasuredWidth();
			int minus = (rootViewHeight - rootView.getHeight()) / 2;
			// On the right side the menu ends just left of the ball. For example, with a 1080 px
			// screen, a 600 px menu and rootView right at 126, x = 1080 - 600 - 126 = 354.
			if (isRightSide) {
				if (!hasStatusBar) {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, screenWidth - rootViewWidth
									- rootView.getRight(), wlp.y);
				} else {
					// wlp.y is measured below the status bar, so its height is added to match
					// screen coordinates.
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, screenWidth - rootViewWidth
									- rootView.getRight(), wlp.y
									+ getBarHeight(mContext));
				}
			} else {
				// 根据rootView的位置显示
				if (!hasStatusBar) {
					// On the left side the menu starts just right of the ball.
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, rootView.getWidth(), wlp.y);
				} else {
					popupWindow.showAtLocation(floatView.contentView,
							Gravity.NO_GRAVITY, rootView.getWidth(), wlp.y
									+ getBarHeight(mContext));
				}
			}

			isPopupWindowShowed = true;
		}
	}

	private void refreshBall() {
		ViewGroup.LayoutParams layoutParams = ballIv
				.getLayoutParams();
		// In tab mode the side image is chosen from isRightSide, and the image is narrow and tall
		// at full opacity.
		if (isOnlySmall) {
			if (isRightSide) {
				ballIv.setImageBitmap(rightBitmap);
			} else {
				ballIv.setImageBitmap(leftBitmap);
			}
			layoutParams.height = BALL_HIDE_HEIGHT;
			layoutParams.width = BALL_HIDE_WIDTH;
			ballIv.setLayoutParams(layoutParams);
			wlp.alpha = FULL_ALPHA;
			wm.updateViewLayout(this, wlp);
		} else if (isOnlyFullBall) {
			layoutParams.width = BALL_FULL_WIDTH;
			layoutParams.height = BALL_FULL_HEIGHT;
			ballIv.setLayoutParams(layoutParams);
			ballIv.setImageBitmap(fullBitmap);
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
		}
	}

	private void refreshRootViewGravity() {
		if (isRightSide) {
			rootView.setGravity(Gravity.RIGHT);
		} else {
			rootView.setGravity(Gravity.LEFT);
		}
	}

	private void removeRootView() {
		try {
			wm.removeViewImmediate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resToBitmap(Context context) {
		fullBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_default"));
		halfBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_default_half"));
		touchBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_touch"));
		leftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_hide_left"));
		rightBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable",
						"gowan_float_view_icon_hide_right"));
		redDotBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				ResUtils.getResId(context, "drawable", "gowan_dot_red"));
		transRedDotBitmap = BitmapFactory.decodeResource(
				mContext.getResources(),
				ResUtils.getResId(context, "drawable", "gowan_dot_red_trans"));
	}

	private void resetRootViewStatus(boolean isOnlySmall, boolean isOnlyFullBall) {
		this.isOnlySmall = isOnlySmall;
		this.isOnlyFullBall = isOnlyFullBall;
	}

	@SuppressLint("NewApi")
	private void startTimerTask() {
		// While the menu is open the ball stays full; the dismiss listener calls this again later.
		if (isPopupWindowShowed) {
			return;
		}
		if (halfTimerTask != null) {
			try {
				halfTimerTask.cancel();
				halfTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hideTimerTask != null) {
			try {
				hideTimerTask.cancel();
				hideTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A cancelled TimerTask cannot be scheduled again (Timer.schedule throws), so fresh tasks
		// are built on every call.
		halfTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = TO_HALF_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		hideTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = TO_SMALL_FLYING_BALL;
				mTimerHandler.sendMessage(message);
			}
		};
		// Tasks are scheduled only in full mode: the image swap first fires at 5 s and the
		// collapse at 10 s, each repeating every 3 s.
		if (isOnlyFullBall) {
			timer.schedule(halfTimerTask, 5000, 3000);
			timer.schedule(hideTimerTask, 10000, 3000);
		}
	}

	@SuppressLint("NewApi")
	private void stopTimerTask() {
		if (halfTimerTask != null) {
			halfTimerTask.cancel();
			halfTimerTask = null;
		}
		if (hideTimerTask != null) {
			hideTimerTask.cancel();
			hideTimerTask = null;
		}
	}

	/**
	 * The Timer cannot be reused after cancel, so a destroyed instance is finished.
	 */
	public void destroy() {
		removeRootView();
		stopTimerTask();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Unlike destroy, this keeps the window and the Timer, so displayFull can show the ball again.
	 */
	public void disappear() {
		setVisibility(View.GONE);
		stopTimerTask();
	}

	public void displaySmall() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				isPopupWindowShowed = false;
			}
		}
		// The collapse goes through the Handler, so it takes effect only if the ball is in full
		// mode when the message is handled; the timers stop right away.
		Message message = mTimerHandler.obtainMessage();
		message.what = TO_SMALL_FLYING_BALL;
		mTimerHandler.sendMessage(message);
		stopTimerTask();
	}

	public void hidePopupWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				isPopupWindowShowed = false;
			}
		}
	}

	/**
	 * Despite its name, this enters tab mode; the timers schedule nothing until a tap switches to
	 * full mode.
	 */
	public void displayFull(Activity context) {
		setVisibility(View.VISIBLE);
		resetRootViewStatus(true, false);
		refreshBall();
		startTimerTask();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int x = wlp.x;
		int y = wlp.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:

			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = y;
			} else {
				wlp.x = x;
				wlp.y = y;
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (isRightSide) {
				wlp.x = screenWidth;
				wlp.y = y;
			} else {
				wlp.x = x;
				wlp.y = y;
			}
			break;
		}
		wm.updateViewLayout(this, wlp);

	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch cancels the pending collapse; ACTION_UP restarts it when the ball is in full
		// mode.
		stopTimerTask();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// These are offsets inside the image, so the drag keeps the finger at the same point
			// on the ball.
			touchStartX = event.getX();
			touchStartY = event.getY();
			isMoved = false;
			ViewGroup.LayoutParams layoutParams = ballIv
					.getLayoutParams();
			layoutParams.width = BALL_FULL_WIDTH;
			layoutParams.height = BALL_FULL_HEIGHT;
			ballIv.setImageBitmap(touchBitmap);
			wlp.alpha = HALF_ALPHA;
			wm.updateViewLayout(this, wlp);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isOnlyFullBall) {
				float curX = event.getX();
				float curY = event.getY();
				// Both axes must move more than 10 px from the down point. For example, a move of
				// 30 px right and 5 px down leaves the ball in place.
				if (Math.abs(touchStartX - curX) > 10
						&& Math.abs(touchStartY - curY) > 10) {
					isMoved = true;
					// Raw screen position minus the in-image offset gives the window's top-left
					// corner.
					wlp.x = (int) (x - touchStartX);
					wlp.y = (int) (y - touchStartY);
					wm.updateViewLayout(this, wlp);
					if (popupWindow != null) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
					return false;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// 松手后贴靠到最近的屏幕边缘
			if (wlp.x >= screenWidth / 2) {
				wlp.x = screenWidth;
				isRightSide = true;
			} else if (wlp.x < screenWidth / 2) {
				wlp.x = 0;
				isRightSide = false;
			}
			wm.updateViewLayout(this, wlp);
			// This check runs before the mode switch below. So the first tap on the tab only
			// expands it, and the next tap on the full ball opens the menu.
			if (isOnlyFullBall && !isMoved) {
				if (isOnlyFullBall) {
					popupShowOrDismiss();
				}
			}
			if (!isMoved && isOnlySmall) {
				resetRootViewStatus(false, true);
			}
			refreshRootViewGravity();
			refreshBall();
			if (isOnlyFullBall) {
				startTimerTask();
			}
			// Reset so the next gesture starts from new offsets.
			touchStartY = 0;
			touchStartX = 0;
			break;
		}
		return false;

	}

	/**
	 * position 1 opens the account screen, 2 asks for confirmation before switching user, and 3
	 * opens the service view.
	 */
	class ItemClick implements OnClickListener {
		int position;

		public ItemClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 1:
				AccountActivity.startAccountActivity(mContext, 3, isLanscp);
				isserviced = false;
				dismissPopupWindow();
				break;

			case 2:
				baseHintDialog = new BaseHintDialog(mContext);
				baseHintDialog.setTitle("切换账号提示");
				baseHintDialog
						.setContent("请确认是否退出当前角色\n使用其他账号登录游戏。");
				baseHintDialog.showBottomAction();
				// The first listener only closes the dialog; the second closes both dialog and
				// menu and then requests the user switch.
				baseHintDialog.setBottomActionClick(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
						
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						baseHintDialog.dismiss();
						dismissPopupWindow();
						Intent intent=new Intent();
						// The action is a fixed prefix plus the host package name, so it differs
						// for each host app. ApiClient.fromId is cleared before the broadcast is
						// sent.
						intent.setAction("com.evlenor.change.user"+mContext.getPackageName());
						intent.putExtra("packageName", mContext.getPackageName());
						ApiClient.fromId=null;
						mContext.sendBroadcast(intent);
					}
				});
				baseHintDialog.show();
				
				break;
			case 3:
				AccountActivity.showAccountView(mContext, isLanscp, 5, 0, null);
				isserviced = false;
				dismissPopupWindow();
				break;
			}

		}
	}

	class RootLinearLayout extends LinearLayout {

		public RootLinearLayout(Context context) {
			super(context);
		}

	}

	private int dip2Px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; 25 dp at density 1.5 gives
		// 37.5 + 0.5 = 38 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Only GONE counts; INVISIBLE would return false.
	 */
	public boolean isDisappear() {
		return getVisibility() == View.GONE ? true : false;
	}
}
