package com.norrovan.tplus.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴（竖直轴）的3D翻转动画，用于图表与列表之间“车轮”切换。
 * 参数依次为旋转中心X、Y，起止角度，以及开始前的延时（毫秒），让转入在转出结束后开始。
 */
public class Rotate3DY extends Animation {
	private final float mCenterX;
	private final float mCenterY;
	private final float mFromDegrees;
	private final float mToDegrees;
	private Camera mCamera;

	public Rotate3DY(float centerX, float centerY, float fromDegrees, float toDegrees, long startOffset) {
		mCenterX = centerX;
		mCenterY = centerY;
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		setStartOffset(startOffset);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
