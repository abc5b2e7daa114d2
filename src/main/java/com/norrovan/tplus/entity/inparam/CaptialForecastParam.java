/*
 * Forecast request holding begin and end dates as strings; nothing here checks their format or
 * that the begin date comes first.
 */
package com.norrovan.tplus.entity.inparam;

public class CaptialForecastParam {
	private String forecastBeginDate;
	private String forecastEndDate;

	public void setForecastBeginDate(String forecastBeginDate) {
		this.forecastBeginDate = forecastBeginDate;
	}

	public void setForecastEndDate(String forecastEndDate) {
		this.forecastEndDate = forecastEndDate;
	}
}
