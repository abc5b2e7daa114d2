package garvalor.mobile.platform.superlist.util;

/**
 * Motion of a fling: a position and a velocity (pixels per second) stepped forward in time by
 * update.
 */
public abstract class Dynamic {

	/**
	 * The longest time step taken at once, in milliseconds, so a late frame does not jump.
	 */
	private static final int MAX_TIMESTEP = 50;

	protected float mPosition;
	protected float mVelocity;
	protected long mLastTime;

	public void setState(float position, float velocity, long now) {
		mPosition = position;
		mVelocity = velocity;
		mLastTime = now;
	}

	public float getPosition() {
		return mPosition;
	}

	public float getVelocity() {
		return mVelocity;
	}

	/**
	 * At rest once the speed is below velocityTolerance; the position has no limits here, so
	 * positionTolerance never holds a motion back.
	 */
	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		return Math.abs(mVelocity) < velocityTolerance;
	}

	public void update(long now) {
		int dt = (int) Math.min(now - mLastTime, MAX_TIMESTEP);
		onUpdate(dt);
		mLastTime = now;
	}

	/**
	 * Steps the motion dt milliseconds forward.
	 */
	protected abstract void onUpdate(int dt);
}
