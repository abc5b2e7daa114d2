/*
 * Draws a rotatable pie chart for one series, with an optional pointer bitmap on one side, and
 * lets the user spin the pie by dragging or tapping so a sector comes to rest under the pointer.
 * The first onDraw builds everything in a fixed order: reorder the points, load and transform the
 * pointer, lay out the pie and pointer rects, load the beep, create paints, then compute sector
 * sweeps, centers and separator lines. Drags and taps rotate the whole view with fill-after
 * RotateAnimations, and mLastDegree tracks the angle they rest at. When a drag is released or a
 * tap rotation ends, a four-step damped swing centers the chosen sector. Each time a new sector
 * reaches the pointer, a beep plays and the host view is told which original series point was hit;
 * during tap rotations a Timer estimates the angle for this.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.ImageCache;

/**
 * Listens to its own animations so that each swing leg can start the next, and listens to gestures
 * only to catch taps; the other gesture callbacks return false or just log.
 */
public class AnimationPieView extends View implements Animation.AnimationListener,GestureDetector.OnGestureListener{
	public static final int INDICATOR_LEFT = 1;
	public static final int INDICATOR_TOP = 2;
	public static final int INDICATOR_RIGHT = 3;
	public static final int INDICATOR_BOTTOM = 4;
	private static String TAG = "AnimationPieView";
	/**
	 * Clockwise rotation in degrees that the view rests at or is animating toward. Drag and tap
	 * updates keep it in [0, 360) through rectifyDegree, and the swing sets it to the snapped
	 * angle before its first leg starts.
	 */
	private float mLastDegree = 0;
	/**
	 * Series points rotated so mPointerStartIndex comes first; mPercents, mDegrees,
	 * mCenterDegrees, mArcPaints and mLocateSectorIndex all use this order, not the series order.
	 */
	private List<SeriesPoint> actualPoints;
	private int mPointerStartIndex;
	
	/**
	 * Rotation at the start of the current tap rotation, which the timer task uses as the base of
	 * its estimated angle.
	 */
	private float mStartAnimationDegree = 0;
	static final String PIE_BEEP = "pie_beep.wav";
	private Bitmap mIndicatorBitmap;
	private ImageCache mImageCache;
	private GestureDetector mGestureDetector;
	
	/**
	 * Only left and top are set; drawBitmap needs nothing else.
	 */
	private RectF mIndicatorRect;
	/**
	 * Pivot of every rotation and origin for touch angles, at the middle of mBigOval.
	 */
	private PointF mCenterPoint;
	private PointF mLastPoint;
	
	/**
	 * Oval the sectors are drawn in: the pie rect inset so its radius is 90% of mPieViewRadius.
	 */
	private RectF mBigOval;
	/**
	 * Scale applied to the pointer image; 0 when there is no pointer.
	 */
	private float mIndicatorBitmapScaling;
	private float mPieViewRadius;
	

	private float mCircleCenterX;
	private float mCircleCenterY;
	
	private float mInnerRadius;
	private RectF mPieViewRect;
	
	private Paint bitmapPaint;
	private Paint arcLinePaint;
	private Paint centerPaint;
	private Paint circlePaint;
	/**
	 * One radial-gradient paint per sector, indexed like actualPoints.
	 */
	private Paint[] mArcPaints;
	
	/**
	 * End offsets relative to mCenterPoint, not absolute points; drawArcLine adds the center.
	 */
	private ArrayList<PointF> mArcLinePoints;
	private Series mSeries;
	/**
	 * Must be set through setOffset before the first draw, because onDraw dereferences it during
	 * setup.
	 */
	private PointF mOffset;

	/**
	 * The four legs of the swing. Each one is built only when the previous leg ends.
	 */
	private RotateAnimation m1stRotate;
	
	private RotateAnimation m2ndRotate;
	
	private RotateAnimation m3rdRotate;
	
	private RotateAnimation m4thRotate;
	
	
	/**
	 * Used both for each short drag step and for a tap rotation. Only the tap rotation gets this
	 * view as its listener.
	 */
	private RotateAnimation mMoveAnimation;
	private RotateAnimation mTouchSectorAnimation;
	/**
	 * True from the first drag move or tap rotation until the fourth swing leg ends; labels are
	 * hidden while it is set.
	 */
	private Boolean mIsAnimating=false;
	/**
	 * Signed rotation the swing has to cover; its fractions 3/4, 1/2 and 1/4 set the overshoot of
	 * each leg.
	 */
	private float mDegreeToSwing = 0;
	
	/**
	 * Layout and data are built on the first draw only, while this is true.
	 */
	private boolean mIsInit=true;
	
	/**
	 * Durations in milliseconds: each drag step lasts 10 ms and each swing leg 300 ms, so a full
	 * swing takes 1200 ms.
	 */
	private static int MOVE_DURATION=10;
	private static int ROTATE_DURATION=300;
	
	
	/**
	 * Period in milliseconds of the timer that tracks a tap rotation.
	 */
	private static int BEEP_INTERVAL=10;

	/**
	 * Signed share of each point in the sum of absolute values. mDegrees holds the absolute sweep
	 * of each sector, and mCenterDegrees the unrotated center angle of each sector.
	 */
	public ArrayList<Float> mPercents;
	public ArrayList<Float> mDegrees;
	public ArrayList<Float> mCenterDegrees ;
	private Paint textPaint;
	private Paint textPercentsPaint;
	private DrawOptions.PointerLocation mIndicatorDirection = DrawOptions.PointerLocation.Bottom;
	private Timer timer=null;
	/**
	 * Sector indices passed on the way from the located sector to a tapped one; the timer only
	 * beeps for these.
	 */
	private ArrayList<Integer> mRotateLocationIndexList = new ArrayList<Integer>();
	/**
	 * Index, in actualPoints order, of the sector last found under the pointer.
	 */
	private int mLocateSectorIndex = 0;
	/**
	 * Only reached through the public constructors, which then set the radius.
	 */
	private AnimationPieView(Context context) {
		super(context);

	}
	/**
	 * Creates the rects that the first draw fills in. For example, a radius of 300 gives a pointer
	 * scale of 300/150/2 = 1.0, and 150 gives 0.5.
	 */
	private void setRadius(float radius) {
		mPieViewRadius = radius;
		if(mIndicatorDirection == DrawOptions.PointerLocation.None)
			mIndicatorBitmapScaling =0;
		else mIndicatorBitmapScaling = mPieViewRadius / 150 / 2;
		
		if (mImageCache == null)
			mImageCache = ImageCache.getInstance();
		mPieViewRect = new RectF();	
		mIndicatorRect = new RectF();

	
	}
	/**
	 * Angle in canvas terms where the pointer sits: 0 is right and angles grow clockwise because y
	 * points down, so Bottom is 90. None and any other value use 90.
	 */
	private float getInitIndicatorCenterDegree()
	{
		float degree = 90;
		switch(mIndicatorDirection){
		case Bottom:
			degree = 90;
			break;
		case Left:
			degree = 180;
			break;
		case Top:
			degree = 270;
			break;
		case Right:
			degree = 0;
			break;
		default:
			degree = 90;
		}
		return degree;
	}

	/**
	 * Needs mPieViewRect from offsetDrawrect and the transformed pointer bitmap. The pointer
	 * overlaps the pie by 2/5 of its size and sticks out by 3/5; e.g. for Bottom with pie rect
	 * 0..300 and a 40x50 image, left = 150-20 = 130 and top = 300-20 = 280.
	 */
	private void initIndicatorRect(){
		String mPath = String.format("resources/%s.png", "pie_mask");
		
		// Runs on the first draw only, since this method is reached only while mIsInit is true.
		initSounds();
	


		
		switch(mIndicatorDirection){
		case Bottom:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth() / 2;
			mIndicatorRect.top = mPieViewRect.bottom - mIndicatorBitmap.getHeight() * 2/5;
			break;
		case Left:
			mIndicatorRect.left = mPieViewRect.left - mIndicatorBitmap.getWidth() * 3/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight() / 2;
			break;
		case Top:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth() / 2;
			mIndicatorRect.top = mPieViewRect.top - mIndicatorBitmap.getHeight() * 3/5;
			break;
		case Right:
			mIndicatorRect.left = mPieViewRect.right - mIndicatorBitmap.getWidth() * 2/5;
			mIndicatorRect.top = mPieViewRect.top + mPieViewRadius - mIndicatorBitmap.getHeight() / 2;
			break;
		default:
			mIndicatorRect.left = mPieViewRect.left + mPieViewRadius - mIndicatorBitmap.getWidth() / 2;
			mIndicatorRect.top = mPieViewRect.bottom - mIndicatorBitmap.getHeight() * 2/5;
			
		}

	}
	/**
	 * Only the series present at the first draw gets laid out, since that work runs once while
	 * mIsInit is true; later calls just repaint.
	 */
	public void setSeries(Series series) {
		mSeries = series;
		invalidate();
	}
	/**
	 * Needs actualPoints, the lists from initPieParams, mCenterPoint and mInnerRadius, so it runs
	 * last in the first-draw setup.
	 */
	public void initArcLine() {
		mArcPaints = new Paint[actualPoints.size()];
		
		// Absolute values are summed so that negative points still get a positive sweep.
		Float sum=0f;
		for (SeriesPoint point : actualPoints) {
			sum+=new Float(Math.abs(point.firstValue()));
		}
		
		// Sector 0 is centered on the pointer, and each later center follows from it.
		float theSectorCenterDegree=getInitIndicatorCenterDegree();
		Float aArcCenterDegree=new Float(theSectorCenterDegree);
		mCenterDegrees.add(aArcCenterDegree);
		
		
		for (SeriesPoint point : actualPoints) {
			Float percent=new Float(point.firstValue()/sum);
			Float degree=new Float(Math.abs(percent)*360);
			mPercents.add(percent);
			mDegrees.add(degree);
			// Next center = previous center + half this sweep + half the previous sweep. For
			// values 1, 1, 2 with a Bottom pointer, the sweeps are 90, 90, 180 and the centers are
			// 90, 180, 315.
			if (mPercents.size()>1) {
				float previous_degree=mCenterDegrees.get(mCenterDegrees.size()-1);
				float previous_degree_2=previous_degree+degree/2;

				float previous_degree_3=previous_degree_2+mDegrees.get(mPercents.size()-2)/2;
				aArcCenterDegree= new Float(previous_degree_3);
				// A single wrap is enough here, because the previous center is below 360 and the
				// added amount is at most 360.
				if (aArcCenterDegree>=360) {
					aArcCenterDegree-=360;
				}
				aArcCenterDegree.floatValue();
				mCenterDegrees.add(aArcCenterDegree);
			}
			Paint gradientPaint=new Paint();
			// Colors are fetched by position in the reordered list.
			DrawColor drawColor1 = mSeries.getSeriesView().getPointColor(mPercents.size()-1);
			DrawColor drawColor2 = mSeries.getSeriesView().getPointColor2(mPercents.size()-1);
			gradientPaint.setAntiAlias(true);
			gradientPaint.setStyle(Paint.Style.FILL);
			// The gradient runs from the first color at the center to the second color at the
			// inner radius, then clamps.
			RadialGradient radialGradient = new RadialGradient(mCenterPoint.x,
					mCenterPoint.y, mInnerRadius, drawColor1.getRGB(), 
					drawColor2.getRGB(), Shader.TileMode.CLAMP);
			gradientPaint.setShader(radialGradient);
			gradientPaint.setStrokeWidth(5.0f);
			mArcPaints[mPercents.size()-1]=gradientPaint;
			
		}
		
		  // Without sectors there are no separator lines to compute.
		  if (mDegrees==null||mDegrees.size()==0) {
			  return ;
		}

		  // Separators sit at each sector's start angle, beginning half of sector 0's sweep before
		  // the pointer, and reach out to the inner radius.
		  float degree=getInitIndicatorCenterDegree()-0.5f*mDegrees.get(0);
		  for (int i = 0;i<mDegrees.size(); i++) {

				float x= (float) (mInnerRadius*Math.cos(degree* Math.PI / 180.0f));
				float y= (float) (mInnerRadius*Math.sin(degree* Math.PI / 180.0f));
				degree+=mDegrees.get(i);
				PointF point=new PointF(x, y);
				mArcLinePoints.add(point);
			
		}
		
	}

	/**
	 * A null direction keeps the Bottom default. The direction must be set before setRadius, since
	 * the scale depends on it.
	 */
	public AnimationPieView(Context context, float radius,
			DrawOptions.PointerLocation indicatorDirection) {
		this(context);
		if(indicatorDirection != null)
			mIndicatorDirection = indicatorDirection;

		setRadius(radius);

	}

	public AnimationPieView(Context context, float radius) {
		this(context);
		setRadius(radius);
	}

	/**
	 * The image is loaded from the charts resources next to ChartView. Left turns it 90 degrees,
	 * Top 180 and Right -90; Bottom and None use it unrotated.
	 */
	private void initIndicatorBitmap() {
		String mPath = String.format("resources/%s.png", "pie_pointer");
		InputStream is = ChartView.class.getResourceAsStream(mPath);
		BitmapDrawable bDrawable = new BitmapDrawable(getResources(), is);
		Bitmap tempBitmap = bDrawable.getBitmap();
		switch(mIndicatorDirection){
		case Left:
			mIndicatorBitmap = gerZoomRotateBitmap(tempBitmap,mIndicatorBitmapScaling,mIndicatorBitmapScaling,90);
			break;
		case Top:
			mIndicatorBitmap = gerZoomRotateBitmap(tempBitmap,mIndicatorBitmapScaling,mIndicatorBitmapScaling,180);
			break;
		case Right:
			mIndicatorBitmap = gerZoomRotateBitmap(tempBitmap,mIndicatorBitmapScaling,mIndicatorBitmapScaling,-90);
			break;
		default:
			mIndicatorBitmap = gerZoomRotateBitmap(tempBitmap,mIndicatorBitmapScaling,mIndicatorBitmapScaling,0);
		}

	}

	/**
	 * Runs after offsetDrawrect, copying the center it found and rebuilding mCenterPoint with the
	 * same coordinates.
	 */
	private void initPieParams() {
		mCircleCenterX =mCenterPoint.x;
		mCircleCenterY =mCenterPoint.y;
		mPercents = new ArrayList<Float>();
		mDegrees = new ArrayList<Float>();
		mCenterDegrees = new ArrayList<Float>();
		mArcLinePoints = new ArrayList<PointF>();
		
		textPaint=new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);
		textPercentsPaint=new Paint();
		textPercentsPaint.setAntiAlias(true);
		textPercentsPaint.setColor(Color.WHITE);
		// The label size is 12 dip converted to pixels, so it scales with screen density.
		textPercentsPaint.setTextSize(getTextPercentsPaintSize());
		textPercentsPaint.setStrokeWidth(8);
		
		textPercentsPaint.setShadowLayer(1f, 1, 1, Color.BLACK);
		
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setStyle(Paint.Style.FILL);
		centerPaint = new Paint();
		centerPaint.setAntiAlias(true);
		centerPaint.setStyle(Paint.Style.FILL);
		centerPaint.setColor(Color.DKGRAY);
		centerPaint.setAlpha(0x88);
		circlePaint = new Paint(centerPaint);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(5f);
		circlePaint.setColor(Color.WHITE);
		arcLinePaint=new Paint();
		arcLinePaint.setAntiAlias(true);
		arcLinePaint.setStyle(Paint.Style.STROKE);
		arcLinePaint.setStrokeWidth(1f);
		arcLinePaint.setColor(Color.WHITE);
		// Placeholder value; ACTION_DOWN overwrites it before any move uses it.
		mLastPoint = new PointF(150,150);
		
		mCenterPoint = new PointF(mCircleCenterX,mCircleCenterY);
		// This view is the gesture listener, so taps reach onSingleTapUp.
		mGestureDetector=new GestureDetector(this);

	}
	/**
	 * For Left, Top and Right, the diameter loses 3/5 of the pointer's size to make room for it.
	 * For example, radius 150 with a 50 px wide Left pointer: 50*3/5 = 30, the radius becomes 135,
	 * and the pie rect runs from 30 to 300. Bottom keeps the full radius.
	 */
	private void offsetDrawrect() 
	{
		switch(mIndicatorDirection){

		case Left:	
			mPieViewRadius=(mPieViewRadius*2-mIndicatorBitmap.getWidth() * 3/5)/2;
			mPieViewRect.left = mIndicatorBitmap.getWidth()*3/5;
			mPieViewRect.top = 0;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;

			break;
		case Top:
			mPieViewRadius=(mPieViewRadius*2-mIndicatorBitmap.getHeight() * 3/5)/2;
			mPieViewRect.left = 0;
			mPieViewRect.top = mIndicatorBitmap.getHeight() * 3/5;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;

			break;
		case Right:
			mPieViewRadius=(mPieViewRadius*2-mIndicatorBitmap.getWidth() * 3/5)/2;
			mPieViewRect.left = 0;
			mPieViewRect.top = 0;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;

			break;
		default:

			mPieViewRect.top=0;
			mPieViewRect.left = 0;
			mPieViewRect.bottom = mPieViewRect.top + mPieViewRadius*2;
			mPieViewRect.right = mPieViewRect.left + mPieViewRadius*2;

		}
		// A 10% ring is left around the sectors; with radius 135 the inner radius is 121.5 and the
		// oval is inset by 13.5.
		mInnerRadius =0.9f* mPieViewRadius;
		float moveDistance=mPieViewRadius-mInnerRadius;
		mBigOval=new RectF(mPieViewRect);
		mBigOval.left = mPieViewRect.left+moveDistance;
		mBigOval.top = mPieViewRect.top + moveDistance;
		mBigOval.right = mBigOval.left + mInnerRadius*2;
		mBigOval.bottom = mBigOval.top + mInnerRadius*2;


		mCenterPoint = new PointF(mBigOval.left/2+mBigOval.right/2,mBigOval.top/2+mBigOval.bottom/2);
	}



	/**
	 * The end is given as an offset from the start, matching mArcLinePoints.
	 */
	private void drawArcLine(Canvas canvas,PointF lineStartPoint,PointF lineEndPoint,Paint linePain){

		canvas.drawLine(lineStartPoint.x, lineStartPoint.y, lineStartPoint.x+lineEndPoint.x, lineStartPoint.y+lineEndPoint.y, linePain);

	}
	// Reorders the points so that the pointer start index comes first.
	private void readyData(){
		// The series view has to be an AnimatedPieSeriesView, because the cast fails otherwise.
		// The start index is expected to lie within 0..size.
		AnimatedPieSeriesView seriesView = (AnimatedPieSeriesView) mSeries.getSeriesView();
		mPointerStartIndex=seriesView.getPointerStartIndex();
		if (actualPoints == null)
			actualPoints = new ArrayList<SeriesPoint>();
		else
			actualPoints.clear();
		
		// With 5 points and a start index of 2, the order becomes 2, 3, 4, 0, 1.
		for (int i = mPointerStartIndex; i < mSeries.getActualPoints().size() ; i++) {
			actualPoints.add(mSeries.getActualPoints().get(i));
		}
		for (int i = 0; i < mPointerStartIndex; i++) {
			actualPoints.add(mSeries.getActualPoints().get(i));
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		if (mIsInit) {
			readyData();
			initIndicatorBitmap();
			offsetDrawrect();
			initIndicatorRect();
			initPieParams();
			initArcLine();
			mIsInit=false;
			// Only the pie rect and pointer rect are shifted. Labels and the pointer use these
			// rects, while sectors and separators are drawn from mBigOval and mCenterPoint.
			mPieViewRect.offset(mOffset.x,mOffset.y);
			mIndicatorRect.offset(mOffset.x,mOffset.y);

		}
		// Sectors are drawn unrotated, with sector 0 centered on the pointer; the view's
		// fill-after animation supplies the rotation.
		float degree=getInitIndicatorCenterDegree()-0.5f*mDegrees.get(0);
		for (int i = 0;i<mPercents.size(); i++) {

			canvas.drawArc(mBigOval, degree, mDegrees.get(i), true, mArcPaints[i]);
			degree+=mDegrees.get(i);
		}
		
		for (int i = 0;i<mArcLinePoints.size(); i++) {
			PointF aPointF=mArcLinePoints.get(i);
			drawArcLine(canvas, mCenterPoint, aPointF, arcLinePaint);
		}
		canvas.restore();
		if(mIndicatorDirection != DrawOptions.PointerLocation.None)
		canvas.drawBitmap(mIndicatorBitmap, mIndicatorRect.left, mIndicatorRect.top, null);
		


		// Labels are only placed while no rotation is running.
		if (!mIsAnimating) {
			float mDegree=getInitIndicatorCenterDegree()-0.5f*mDegrees.get(0);


			for (int i = 0;i<mPercents.size(); i++) {

				String drawValue=mSeries.getLabel().getSeriesPointLable(actualPoints.get(i));
				// Start angle of sector i after adding mLastDegree, wrapped once in each direction
				// into [0, 360).
				float currentDegree=mDegree+mLastDegree;
				Rect mTextBounds=new Rect();
				textPercentsPaint.getTextBounds(drawValue, 0, drawValue.length(), mTextBounds);


				if (currentDegree>=360) {
					currentDegree-=360;
				}
				if (currentDegree<0) {
					currentDegree+=360;
				}

				// A sector lying wholly in the lower half (angles under 180 with y pointing down)
				// puts its label at 2/3 of its sweep, 0.6 of the radius from the center.
				if (currentDegree<180&&currentDegree+mDegrees.get(i)<180) {
					// Only sectors wider than 18 degrees (5% of the circle), or the one under the
					// pointer, get a label.
					if (mDegrees.get(i)>18||i==mLocateSectorIndex) {
						
						double currentLeft2=mPieViewRect.left+mPieViewRadius+0.6*mPieViewRadius*Math.cos((mDegree+mLastDegree+mDegrees.get(i)*2/3)*Math.PI/180.0f);

						float currentTop2=(float) (mPieViewRect.top+mPieViewRadius+0.6*mPieViewRadius*Math.sin((mDegree+mLastDegree+mDegrees.get(i)*2/3)*Math.PI/180.0f));
						canvas.drawText(drawValue,(float)(currentLeft2), currentTop2, textPercentsPaint);

					}
				}else if (currentDegree<180&&currentDegree+mDegrees.get(i)>180) {
					// A sector crossing 180 puts its label at the middle of its sweep.
					if (mDegrees.get(i)>18||i==mLocateSectorIndex) {
						double currentLeft2=mPieViewRect.left+mPieViewRadius+0.6*mPieViewRadius*Math.cos((currentDegree+mDegrees.get(i)/2)*Math.PI/180.0f);

						float currentTop2=(float) (mPieViewRect.top+mPieViewRadius+0.6*mPieViewRadius*Math.sin((currentDegree+mDegrees.get(i)/2)*Math.PI/180.0f));
						canvas.drawText(drawValue,(float)(currentLeft2), currentTop2, textPercentsPaint);
					}
				}else {
					// Other sectors put their label at 1/3 of the sweep; 3/5 of the radius equals
					// the 0.6 used above.
					if (mDegrees.get(i)>18||i==mLocateSectorIndex) {
						double currentLeft2=mPieViewRect.left+mPieViewRadius+mPieViewRadius*3/5*Math.cos((mDegree+mLastDegree+mDegrees.get(i)/3)*Math.PI/180.0f);

						float currentTop2=(float) (mPieViewRect.top+mPieViewRadius+mPieViewRadius*3/5*Math.sin((mDegree+mLastDegree+mDegrees.get(i)/3)*Math.PI/180.0f));
						canvas.drawText(drawValue,(float)(currentLeft2), currentTop2, textPercentsPaint);
					}
				}

				mDegree+=mDegrees.get(i);

			}
		}
		if(mIndicatorDirection != DrawOptions.PointerLocation.None)
			canvas.drawBitmap(mIndicatorBitmap, mIndicatorRect.left, mIndicatorRect.top, null);
		canvas.save();
		super.onDraw(canvas);

	}
	/**
	 * Scales first and then rotates about the origin; Bitmap.createBitmap sizes the result to the
	 * transformed bounds and filters it. With no pointer the matrix stays identity.
	 */
	private Bitmap gerZoomRotateBitmap(Bitmap bmpOrg,float sw,float sh,int rotate){
		int width = bmpOrg.getWidth();
		int height = bmpOrg.getHeight();
		Matrix matrix = new Matrix();
		if(mIndicatorDirection != DrawOptions.PointerLocation.None){
			 matrix.postScale(sw, sh);
			 matrix.postRotate(rotate);
		}
		return Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix, true);
	}
	/**
	 * Angle of a point around the center in [0, 360), using the canvas convention of 0 to the
	 * right and 90 below. For center (100,100) and point (110,90), the point is above and to the
	 * right, so the result is 270 + atan(1) = 315. A point on the center logs an error and gives
	 * 0.
	 */
	public float getDegree(PointF centerPoint,PointF aPoint4eventPoint){
		float degree=90;
		if (aPoint4eventPoint.x>centerPoint.x&&aPoint4eventPoint.y>=centerPoint.y) {
			degree = (float) (Math.atan(Math.abs((aPoint4eventPoint.y - centerPoint.y)
					/ Math.abs(aPoint4eventPoint.x - centerPoint.x))) / (float) Math.PI * 180);
		}
		else if (aPoint4eventPoint.x < centerPoint.x && aPoint4eventPoint.y > centerPoint.y) {
			float Angle1 = (float) (Math
					.atan(Math.abs((aPoint4eventPoint.x - centerPoint.x)
							/ Math.abs(aPoint4eventPoint.y - centerPoint.y))) / (float) Math.PI * 180);
                degree = 90+Angle1;

		}
		else if (aPoint4eventPoint.x < centerPoint.x && aPoint4eventPoint.y < centerPoint.y) {
			float Angle = (float) (Math.atan(Math.abs((aPoint4eventPoint.y - centerPoint.y) / Math.abs((aPoint4eventPoint.x - centerPoint.x)))) / (float) Math.PI * 180);
                degree=180+Angle;

		}
		else if (aPoint4eventPoint.x > centerPoint.x && aPoint4eventPoint.y < centerPoint.y) {

			float Angle1 = (float) (Math.atan(Math.abs((aPoint4eventPoint.x - centerPoint.x) / Math.abs((aPoint4eventPoint.y - centerPoint.y)))) / (float) Math.PI * 180);
		        degree=270+Angle1;

		}
		else if (aPoint4eventPoint.x ==centerPoint.x&&aPoint4eventPoint.y>centerPoint.y) {
			degree=90;
		}

		else if (aPoint4eventPoint.x >centerPoint.x&&aPoint4eventPoint.y==centerPoint.y) {
			degree=0;
		}
		else if (aPoint4eventPoint.x <centerPoint.x&&aPoint4eventPoint.y==centerPoint.y) {
			degree=180;
		}
		
		else if (aPoint4eventPoint.x==centerPoint.x&&aPoint4eventPoint.y<centerPoint.y) {
			degree=270;
		}

		else {
			Log.e("error", "getDegree");
			degree = 0;
		}
		return degree;
	}


	/**
	 * Moves the angle into [0, 360) by adding or subtracting 360 as many times as needed; 725
	 * becomes 5 and -10 becomes 350.
	 */
	public float rectifyDegree(float rectifyDegree){
		if (rectifyDegree>=360) {
			rectifyDegree=rectifyDegree-360;
		}
		else if (rectifyDegree<0) {
			rectifyDegree=rectifyDegree+360;
		}
		if (rectifyDegree<0||rectifyDegree>=360) {
			rectifyDegree= rectifyDegree(rectifyDegree);
		}

		return rectifyDegree;
	}
	@Override
	public void onAnimationEnd(Animation animation) {

		// A tap rotation's end leads into the swing. Drag steps have no listener, so they never
		// arrive here.
		if (animation==mMoveAnimation||animation==mTouchSectorAnimation) {
			startSwing();


		}
		else if(animation==m1stRotate){

			// Each leg starts where the previous one stopped. mLastDegree already holds the
			// target, so with a target of 30 and a swing of 20 the legs run 10→45, 45→20, 20→35
			// and 35→30.
			float fromDegree=mLastDegree+mDegreeToSwing*3/4;
			float toDegree=mLastDegree-mDegreeToSwing*2/4;
			m2ndRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
			m2ndRotate.setDuration(ROTATE_DURATION);
			m2ndRotate.setFillAfter(true);
			m2ndRotate.setAnimationListener(this);
			this.startAnimation(m2ndRotate);

		}
		else if(animation==m2ndRotate){
			float fromDegree=mLastDegree-mDegreeToSwing*2/4;
			float toDegree=mLastDegree+mDegreeToSwing/4;
			m3rdRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
			m3rdRotate.setDuration(ROTATE_DURATION);
			
			m3rdRotate.setAnimationListener(this);
			m3rdRotate.setFillAfter(true);
			this.startAnimation(m3rdRotate);
		}
		else if(animation==m3rdRotate){
			float fromDegree=mLastDegree+mDegreeToSwing/4;
			float toDegree=mLastDegree;
			m4thRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
			m4thRotate.setDuration(ROTATE_DURATION);
			m4thRotate.setFillAfter(true);
			m4thRotate.setAnimationListener(this);
			this.startAnimation(m4thRotate);
		}
		else if(animation==m4thRotate){
			// Labels come back, and the located index is recomputed from the final angle.
			mIsAnimating=false;
			resetCurrentLocationSectorIndex();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		 Log.d("onAnimationRepeat", "mira");

	
	}
	/**
	 * Only the tap rotation has this view as its listener, so only it starts the beep timer, which
	 * ticks every 10 ms from now.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (animation==mMoveAnimation) {
			System.out.println("------------------onAnimationStart,mTouchSectorAnimation="+mMoveAnimation);
			timer=new Timer();
			MyTimerTask myTimerTask=new MyTimerTask(mMoveAnimation);
			timer.schedule(myTimerTask, 0, BEEP_INTERVAL);
		}
	}	
	// Snaps the sector under the indicator into place with a damped four-step swing.
	private void startSwing(){

		// Center 0 was seeded with the pointer angle, so this is the pointer angle.
		float aInitCenterDegree=mCenterDegrees.get(0);
		
		for (int i = 0; i < mCenterDegrees.size(); i++) {
			float CurrentSectorCenterDegree=mCenterDegrees.get(i);
			// The rotated start and end of sector i, each normalized into [0, 360).
			float aSmallDegree=CurrentSectorCenterDegree+mLastDegree- mDegrees.get(i)/2;
			aSmallDegree=rectifyDegree(aSmallDegree);
			float aBigDegree=CurrentSectorCenterDegree+mLastDegree+ mDegrees.get(i)/2;
			aBigDegree=rectifyDegree(aBigDegree);
			

			// Picks the sector whose rotated span holds the pointer angle. If none matches, no
			// swing starts.
			if (aBigDegree-aInitCenterDegree<=mDegrees.get(i)&&aBigDegree>aInitCenterDegree&&aInitCenterDegree-aSmallDegree<mDegrees.get(i)) {

				// The target rotation brings sector i's center onto center 0: center0 - center_i
				// when that is not negative, otherwise 360 minus the difference.
				if (mCenterDegrees.get(i)<=aInitCenterDegree) {
					
					// When the current angle is more than 180 past the target, the swing starts
					// from mLastDegree-360 so it takes the shorter way round.
					if (mLastDegree-(mCenterDegrees.get(0)-( mCenterDegrees.get(i)))>180) {
						mDegreeToSwing=mCenterDegrees.get(0)-mCenterDegrees.get(i)-(mLastDegree-360);
						float fromDegree=mLastDegree-360;
						float toDegree=mCenterDegrees.get(0)- mCenterDegrees.get(i)+mDegreeToSwing*3/4;;
						m1stRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
					}
					else {
						mDegreeToSwing=mCenterDegrees.get(0)-mCenterDegrees.get(i)-mLastDegree;
						
						float fromDegree=mLastDegree;
				float toDegree=mCenterDegrees.get(0)- mCenterDegrees.get(i)+mDegreeToSwing*3/4;;
				m1stRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
					}

					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);
					// The final angle is stored before the leg starts, because the later legs are
					// computed from it.
					mLastDegree=mCenterDegrees.get(0)- mCenterDegrees.get(i);
					
					m1stRotate.setAnimationListener(this);
					this.startAnimation(m1stRotate);
					break;
				}
				else {

					// Example: centers 90, 180, 315 and a release at 260. Sector 1 spans 35..125,
					// which holds 90, so the target is 360-90 = 270 and the swing is 10; the first
					// leg runs 260→277.5.
					mDegreeToSwing=360-( mCenterDegrees.get(i)-mCenterDegrees.get(0))-mLastDegree;
					
					
					
					
				float	fromDegree=mLastDegree;

					float	toDegree=360-( mCenterDegrees.get(i)-mCenterDegrees.get(0))+mDegreeToSwing*3/4;
						m1stRotate=new RotateAnimation(fromDegree, toDegree,mCenterPoint.x,mCenterPoint.y);
					
					m1stRotate.setDuration(ROTATE_DURATION);
					m1stRotate.setFillAfter(true);
					mLastDegree=360-(mCenterDegrees.get(i)-mCenterDegrees.get(0));
				
					m1stRotate.setAnimationListener(this);
					this.startAnimation(m1stRotate);
					break;
				}

			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {


		boolean result = false;  
		if(isEnabled()){
			// The detector consumes a tap's up event through onSingleTapUp, so a tap starts its
			// own rotation instead of the swing below.
			if(mGestureDetector.onTouchEvent(event))
				result=true;
			else if (event.getAction() == MotionEvent.ACTION_DOWN) {	
				System.out.println("--------------------ACTION_DOWN");
				mLastPoint.set(event.getX(), event.getY());
				result = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{

				if (!mIsAnimating) 
					mIsAnimating=true;

				// A drag stops any tap-rotation timer, so stale ticks no longer beep.
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				PointF currentPoint=new PointF(event.getX(), event.getY());
				float moveToDegree=0;
				// Adjusts for crossing the 0/360 line: from 350 to 10 the step is 360+10-350 = 20,
				// and from 10 to 350 it is 350-10-360 = -20.
				if (getDegree(mCenterPoint, currentPoint)<90&&getDegree(mCenterPoint, mLastPoint)>270) {
					moveToDegree=360+getDegree(mCenterPoint, currentPoint)-getDegree(mCenterPoint, mLastPoint);
				}
				else if (getDegree(mCenterPoint, currentPoint)>270&&getDegree(mCenterPoint, mLastPoint)<90) {
					moveToDegree=getDegree(mCenterPoint, currentPoint)-getDegree(mCenterPoint, mLastPoint)-360;
				}else {
					moveToDegree=getDegree(mCenterPoint, currentPoint)-getDegree(mCenterPoint, mLastPoint);
				}
				// A 10 ms fill-after step moves the view to the new angle, so the rotation stays
				// in place between moves.
				mMoveAnimation=new RotateAnimation(mLastDegree,mLastDegree+moveToDegree,mCenterPoint.x,mCenterPoint.y);
				mMoveAnimation.setDuration(MOVE_DURATION);
				mMoveAnimation.setFillAfter(true);
				this.startAnimation(mMoveAnimation);
				
				mLastDegree+=moveToDegree;
				
				mLastDegree=rectifyDegree(mLastDegree);
			mLastPoint.set(currentPoint);

			// Beeps and notifies the host as soon as the drag brings a new sector under the
			// pointer.
			onPlayBeep(mLastDegree);
			result=true;

		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL||event.getAction() == MotionEvent.ACTION_UP) {

			// On release or cancel, the sector under the pointer is snapped into place.
			startSwing();


			result = true;
		}	
}
return result;

}
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		Log.d(TAG, "onSingleTapUp");
	
		
		onLocationSectorAnimation(ev);
		return true;
	}
	@Override
	public void onShowPress(MotionEvent ev) {
		Log.d(TAG, "onShowPress");
		
	}
	@Override
	public boolean onDown(MotionEvent ev) {
	
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
	
		return false;
	} 
	@Override
	public void onLongPress(MotionEvent ev) {
		Log.d(TAG,"onLongPress");
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		return false;
	}
	/**
	 * If no later sector matches, the index keeps its previous value. Example: sweeps 90, 90, 180
	 * and a rotation of 270; i=2 gives 45+180 = 225, which is not above 270, and i=1 gives 225+90
	 * = 315, which is, so the index is 1.
	 */
	private void resetCurrentLocationSectorIndex(){
		if (mLastDegree != 0) {
			float fromDegre = 0.5f * mDegrees.get(0);
			for (int i = mDegrees.size() - 1; i > 0; i--) {
				float toDegre = mDegrees.get(i);
				float theSectorCenterDegree = mLastDegree;
				if (theSectorCenterDegree < fromDegre + toDegre) {
					mLocateSectorIndex = i;
					break;
				}
				fromDegre += toDegre;
			}
		} else
			mLocateSectorIndex = 0;
	
		Log.i(TAG, "----reset mLocateSectorIndex="+mLocateSectorIndex);
		
	}
	/**
	 * Finds the tapped sector and rotates it toward the pointer the short way, starting the timer
	 * that beeps for the sectors passed on the way.
	 */
	private void onLocationSectorAnimation(MotionEvent ev){
		float x = ev.getX();
		float y = ev.getY();
		PointF point = new PointF(x, y);
		float theSectorCenterDegree = 90;
		float degree = getDegree(mCenterPoint, point);
		// Boundaries are walked from the located sector, taking it as centered on the pointer,
		// which the swing establishes.
		float fromDegre = getInitIndicatorCenterDegree() - 0.5f * mDegrees.get(mLocateSectorIndex);
		int mSourceIndex = 0;
		int targetIndex = 0;
		int currentIndex=mLocateSectorIndex;
		for (int i = currentIndex; i < mDegrees.size()+currentIndex; i++) {
			if (i < mDegrees.size())
				mSourceIndex = i;
			else
				mSourceIndex = i - mDegrees.size();
			if (fromDegre >= 360)
				fromDegre -= 360;
			float toDegre = fromDegre + mDegrees.get(mSourceIndex);
			if (toDegre >= 360)
				toDegre -= 360;
			// The second test covers a sector whose span wraps past 360.
			if ((degree > fromDegre && degree <= toDegre) || (toDegre < fromDegre && (degree <= toDegre || degree >= fromDegre))) {
			
				theSectorCenterDegree = rectifyDegree(mCenterDegrees.get(mSourceIndex) + mLastDegree);
				targetIndex = mSourceIndex;
				break;
			}
			fromDegre = toDegre;
		}
		// A sector already centered on the pointer starts no rotation.
		if (theSectorCenterDegree != getInitIndicatorCenterDegree()) {
			mIsAnimating = true;
			if (timer!=null) {
				timer.cancel();
				timer=null;
			}
			// The target is pushed 1/8 of the sector's sweep past its center; the swing that
			// follows the rotation settles it back.
			theSectorCenterDegree += 0.125f * mDegrees.get(targetIndex);

			float currentCenterDegree = getInitIndicatorCenterDegree();
			float aBigDegree = theSectorCenterDegree - currentCenterDegree;
			aBigDegree = rectifyDegree(aBigDegree);

			float mToDegree = 0;
			boolean isClockwise = false;
			// A difference under 180 rotates counter-clockwise by that amount, and anything else
			// rotates clockwise by 360 minus it. Example: pointer at 90 and a tapped center at 180
			// give 191.25, a difference of 101.25, and a counter-clockwise turn.
			if (aBigDegree < 180)
				mToDegree = mLastDegree - aBigDegree;
			else {
				isClockwise = true;
				mToDegree = mLastDegree + (360 - aBigDegree);
			}
			
			createRotateLocationIndexList(mLocateSectorIndex,targetIndex,isClockwise);
			mStartAnimationDegree = mLastDegree;
			mMoveAnimation = new RotateAnimation(mLastDegree, mToDegree,mCenterPoint.x, mCenterPoint.y);
			mMoveAnimation.setInterpolator(new DecelerateInterpolator());
			float mCulDegre = aBigDegree > 180 ? 360 - aBigDegree : aBigDegree;

			// Duration scales at 2800 ms per full turn, so 90 degrees takes 700 ms.
			mMoveAnimation.setDuration((long) (2800 * mCulDegre / 360));

			mMoveAnimation.setFillAfter(true);
			mMoveAnimation.setAnimationListener(this);
			mMoveAnimation.setIsClockwise(isClockwise);
			this.startAnimation(mMoveAnimation);
			// The final angle is stored at once; the timer reads it as the rotation's end point.
			mLastDegree = rectifyDegree(mToDegree);
		}
	
	}
	
	/**
	 * Steps up for counter-clockwise and down for clockwise, wrapping, until toIndex is reached,
	 * which must be a valid index. With 5 sectors, 3 to 1 gives 3, 4, 0, 1 counter-clockwise and
	 * 3, 2, 1 clockwise.
	 */
	private void createRotateLocationIndexList(int fromIndex,int toIndex,boolean isClockwise){
		mRotateLocationIndexList.clear();
		int mSize=mDegrees.size();
		if (!isClockwise) {
			for (int i = fromIndex; i < mSize;) {
				mRotateLocationIndexList.add(new Integer(i));
				if (i==toIndex) {
					break;
				}
				i++;
				if (i==mSize) {
					i=0;
				}
			}
		}else{
			for (int i = fromIndex; i < mSize;) {
				mRotateLocationIndexList.add(new Integer(i));
				if (i==toIndex) {
					break;
				}
				i--;
				if (i<0) {
					i=mSize-1;
				}
			}
		}
		System.out.println("mRotateLocationIndexList="+mRotateLocationIndexList);
	}
	
	
	public  void onPlayBeep(float lastDegree) {
		float currentCenterDegree = getInitIndicatorCenterDegree();
		// Sector boundaries shifted by the given rotation, starting half of sector 0's sweep
		// before the pointer and wrapped once per step.
		float fromDegre = getInitIndicatorCenterDegree()- 0.5f * mDegrees.get(0)+lastDegree;
		
		for (int i = 0; i < mDegrees.size(); i++) {
			if (fromDegre >= 360)
				fromDegre -= 360;
			float aBigDegree = fromDegre + mDegrees.get(i);
			if (aBigDegree >= 360)
				aBigDegree -= 360;
			// The pointer counts as inside a sector when it lies in (start, end], with a wrapped
			// span handled by the second test.
			if ((currentCenterDegree>fromDegre&&currentCenterDegree<=aBigDegree)
				||(aBigDegree<fromDegre&&(currentCenterDegree<=aBigDegree||currentCenterDegree>=fromDegre))) {

				if (mLocateSectorIndex!=i) {
					mLocateSectorIndex=i;
					Log.d(TAG, String.format("==== mLocateSectorIndex: %d ====", mLocateSectorIndex));
					play(1);
				
					// Maps back to series order: with 5 points and a start index of 2, sector 4 is
					// series point (2+4)%5 = 1.
					int startIndex = Math.abs((mPointerStartIndex + i) % mSeries.getActualPoints().size());
					mSeries.getChart().getHostView().didSeriesPointHited(mSeries.getActualPoints().get(startIndex));
				}
				break;
			}
			fromDegre=aBigDegree;
		}

	}

/**
 * Ticks on the Timer thread every BEEP_INTERVAL ms while a tap rotation plays, and posts each tick
 * to the UI thread's main looper (which runs it even once the view is detached, so the timer still
 * ends), where play, the host callback and the shared timer run; a tick posted after the timer was
 * cleared or the rotation replaced is dropped. The angle is estimated from elapsed time through
 * the animation's interpolator, not read from the animation.
 */
class MyTimerTask extends TimerTask {
	/**
	 * The rotation this task follows; ticks stop acting once mMoveAnimation holds another
	 * instance.
	 */
	RotateAnimation mAnimation;
	float mDuraionTime;
	public MyTimerTask(RotateAnimation animation){
		this.mAnimation=animation;
		mDuraionTime=mAnimation.getDuration();
	}
	/**
	 * Set when the task is created in onAnimationStart, so elapsed time is measured from the
	 * rotation's start.
	 */
	float mStartTime=AnimationUtils.currentAnimationTimeMillis();
	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (timer != null && mAnimation == mMoveAnimation)
					onAnimationPlayBeep();
			}
		});

	}
	/**
	 * Elapsed time over duration gives progress; past 1.0 the shared timer is cancelled and
	 * cleared.
	 */
	public void onAnimationPlayBeep() {
		float currentTimePass=AnimationUtils.currentAnimationTimeMillis();
		float timePass=currentTimePass-mStartTime;
		float timeScale= timePass/mDuraionTime;
		if (timeScale>1.0f) {
			timer.cancel();
			timer=null;
			return;
		}
		Interpolator interpolator=mAnimation.getInterpolator();
		float value=interpolator.getInterpolation(timeScale);
		float farProcess=0;
		// Example: counter-clockwise from 30 to 300 covers rectifyDegree(30-300) = 90, so halfway
		// through the interpolated value the estimate is 30-45 = -15.
		if (mAnimation.isIsClockwise()) {
			farProcess=mStartAnimationDegree+rectifyDegree(mLastDegree-mStartAnimationDegree)*value;
		}else {
			farProcess=mStartAnimationDegree-rectifyDegree(mStartAnimationDegree-mLastDegree)*value;
		}
		// Resolves to this task's own onPlayBeep, which restricts beeps to the path list.
		onPlayBeep(farProcess);
	
	}
	/**
	 * Linear search through the few indices on the current path.
	 */
	private boolean inIndexList(int i){
		boolean isIn=false;
		for (int j = 0; j < mRotateLocationIndexList.size(); j++) {
			int aValue=mRotateLocationIndexList.get(j);
			if (i==aValue) {
				isIn=true;
				break;
			}
		}
		return isIn;
	}
	// Only sectors on the rotation path are considered while the animation runs.
	public void onPlayBeep(float lastDegree) {
		float currentCenterDegree = getInitIndicatorCenterDegree();
		// Sectors off the path still advance the boundary, so later sectors keep the right angles.
		float fromDegre = getInitIndicatorCenterDegree()- 0.5f * mDegrees.get(0)+lastDegree;
		for (int i = 0; i < mDegrees.size(); i++) {
			if (fromDegre >= 360)
				fromDegre -= 360;
			float aBigDegree = fromDegre + mDegrees.get(i);
			if (aBigDegree >= 360)
				aBigDegree -= 360;
			if (!inIndexList(i)) {
				fromDegre=aBigDegree;
				continue;
			}
			if ((currentCenterDegree>fromDegre&&currentCenterDegree<=aBigDegree)
				||(aBigDegree<fromDegre&&(currentCenterDegree<=aBigDegree||currentCenterDegree>=fromDegre))) {

				if (mLocateSectorIndex!=i) {
					mLocateSectorIndex=i;
					System.out.println("mLocateSectorIndex="+mLocateSectorIndex);
					play(1);
				
					int startIndex = Math.abs((mPointerStartIndex + i) % mSeries.getActualPoints().size());
					mSeries.getChart().getHostView().didSeriesPointHited(mSeries.getActualPoints().get(startIndex));
				}
				// Stops at the first matching sector on the path.
				return;
			}
			fromDegre=aBigDegree;
		}
	}
	
}
/**
 * Inside the view, the name RotateAnimation refers to this subclass, so every rotation built above
 * carries the direction flag.
 */
private class RotateAnimation extends android.view.animation.RotateAnimation{
	
	/**
	 * Only tap rotations set it; it defaults to false.
	 */
	private boolean mIsClockwise;
	public boolean isIsClockwise() {
		return mIsClockwise;
	}
	public void setIsClockwise(boolean mIsClockwise) {
		this.mIsClockwise = mIsClockwise;
	}
	public RotateAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RotateAnimation( float fromDegrees, float toDegrees) {
		super( fromDegrees, toDegrees);
	}
	public RotateAnimation( float fromDegrees, float toDegrees, PointF centerPoint) {
		this(fromDegrees, toDegrees, centerPoint.x, centerPoint.y);
	}
	public RotateAnimation( float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		super( fromDegrees, toDegrees, pivotX, pivotY);
	}
	public RotateAnimation( float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		super( fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
	}
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
	}
	@Override
	public void start() {
		super.start();
		System.out.println("ani start");
		
	
	}
	@Override
	public void startNow() {
		super.startNow();
		System.out.println("ani startNow");
	}
	
	
}
private SoundPool mSoundPool;
private HashMap<Integer, Integer> soundPoolMap;
int streamVolume;



	/**
	 * Called once from the first draw through initIndicatorRect. The beep is copied into the cache
	 * dir only if no file is there yet, then loaded from that path.
	 */
	public void initSounds() {
		// Up to 100 simultaneous streams on the music stream.
		mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();

		String mPath = String.format("resources/%s", PIE_BEEP);

		Log.d(TAG, "====================================");
		Log.d(TAG, ChartView.class.getResource(mPath).getPath());
		Log.d(TAG, "====================================");

		InputStream is = ChartView.class.getResourceAsStream(mPath);
		File f = new File(String.format("%s/%s", getContext().getCacheDir(), PIE_BEEP));
		Log.d(TAG, "====================================");
		Log.d(TAG, f.getPath());
		Log.d(TAG, "====================================");
		BufferedInputStream bis = new BufferedInputStream(is);

		FileOutputStream fos = null;
		try {

			// Copy the bundled sound into the cache dir so SoundPool can load it by path.
			if (!f.exists()) {
				getContext().getCacheDir().mkdirs();
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int length;

				while ((length = bis.read(buffer)) > 0) {

					fos.write(buffer, 0, length);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {

				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		
		// The only key registered is 1, which play(1) looks up.
		int soundIndex = 1;
		int soundId = mSoundPool.load(f.getPath(), 1);
		Log.d(TAG, String.format("==== soundId: %d ====", soundId));
		soundPoolMap.put(soundIndex, soundId);
	}

	/**
	 * Volume follows the music stream's level; for example, level 6 of 15 plays at 0.4 in both
	 * channels, once, at normal rate.
	 */
	public void play(int sound) {
		Log.d(TAG, String.format("==== playing sound : %d ====", sound));
		AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		mSoundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
	}
	
	/**
	 * Shifts the pie and pointer rects on the first draw, so it has to be called before then.
	 */
	public void setOffset(float dx, float dy){
		mOffset = new PointF(dx, dy);
	}
	
	/**
	 * 12 dip converted to pixels for this context's display.
	 */
	public int getTextPercentsPaintSize(){
		return (int) CommonUtils.dip2PX(getContext(), 12);
	}
}
