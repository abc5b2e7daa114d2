/*
 * Abstract base Service whose closeLoading does nothing, since a service has no dialog to close.
 */
package norrovan.tplus.view.base;

import android.app.Service;

/**
 * 后台服务基类。服务没有界面，不显示等待框
 */
public abstract class TplusService extends Service {

	public void closeLoading() {
	}
}
