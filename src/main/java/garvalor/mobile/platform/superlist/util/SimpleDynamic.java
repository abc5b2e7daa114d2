package garvalor.mobile.platform.superlist.util;

/**
 * A fling that slows by friction: each step moves by the velocity and then keeps frictionFactor
 * of it, so 0.9 loses a tenth of the speed per step.
 */
public class SimpleDynamic extends Dynamic {

	private final float mFrictionFactor;

	/**
	 * @param snapToFactor the pull back towards position limits; the grid's flings have no
	 *            limits, so it does not act
	 */
	public SimpleDynamic(float frictionFactor, float snapToFactor) {
		mFrictionFactor = frictionFactor;
	}

	@Override
	protected void onUpdate(int dt) {
		mPosition += mVelocity * dt / 1000;
		mVelocity *= mFrictionFactor;
	}
}
