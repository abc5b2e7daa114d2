/*
 * Groups PhotoInfoOutParam lists under four headings: competition, promotion, sign-in and
 * sign-out. Each list is returned by reference and is null unless assigned from outside this
 * class.
 */
package com.norrovan.tplus.entity.outparam;

import java.util.List;

public class GoodsDemandPhotoOutParam {
	private List<PhotoInfoOutParam> competition;
	private List<PhotoInfoOutParam> promotion;
	private List<PhotoInfoOutParam> signIn;
	private List<PhotoInfoOutParam> signOut;

	public List<PhotoInfoOutParam> getCompetition() {
		return competition;
	}

	public List<PhotoInfoOutParam> getPromotion() {
		return promotion;
	}

	public List<PhotoInfoOutParam> getSignIn() {
		return signIn;
	}

	public List<PhotoInfoOutParam> getSignOut() {
		return signOut;
	}
}
