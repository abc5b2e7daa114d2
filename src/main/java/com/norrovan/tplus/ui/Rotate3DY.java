/*
 * Adapts Rotate3dAnimation to a center-first argument order, with zero depth, no reverse and an
 * added start delay.
 */
package com.norrovan.tplus.ui;

/**
 * 绕Y轴（竖直轴）的3D翻转动画（无纵深），用于图表与列表之间“车轮”切换。
 * 参数依次为旋转中心X、Y，起止角度，以及开始前的延时（毫秒），让转入在转出结束后开始。
 */
public class Rotate3DY extends Rotate3dAnimation {

	public Rotate3DY(float centerX, float centerY, float fromDegrees, float toDegrees, long startOffset) {
		super(fromDegrees, toDegrees, centerX, centerY, 0, false);
		setStartOffset(startOffset);
	}
}
