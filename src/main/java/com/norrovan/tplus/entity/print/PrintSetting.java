/*
 * Print options: a copy count, a print type, whether to show clerk and company, and a nested set
 * of per-goods column flags. The nested PrintGoodsSetting is created together with the outer
 * object and is reachable only through its getter. Callers change goods flags by mutating the
 * returned instance, not by replacing it.
 */
package com.norrovan.tplus.entity.print;

public class PrintSetting {
	/**
	 * Starts at 1, so an unconfigured setting prints one copy; the setter accepts any int,
	 * including zero or negatives, without checks.
	 */
	private int copyNumber = 1;
	/**
	 * Created eagerly, so getPrintGoodsSetting never returns null; with no setter, every caller
	 * reads and changes this same instance.
	 */
	private PrintGoodsSetting printGoodsSetting = new PrintGoodsSetting();
	/**
	 * Defaults to 0; what each value means is decided by the code that reads it.
	 */
	private int printType;
	private boolean showClerk;
	private boolean showCompany;

	public int getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(int copyNumber) {
		this.copyNumber = copyNumber;
	}

	public PrintGoodsSetting getPrintGoodsSetting() {
		return printGoodsSetting;
	}

	public int getPrintType() {
		return printType;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	public boolean getShowClerk() {
		return showClerk;
	}

	public void setShowClerk(boolean showClerk) {
		this.showClerk = showClerk;
	}

	public boolean getShowCompany() {
		return showCompany;
	}

	public void setShowCompany(boolean showCompany) {
		this.showCompany = showCompany;
	}

	/**
	 * Static, so it can be built without an outer PrintSetting; every flag starts false, so a new
	 * instance hides all optional goods columns until they are set.
	 */
	public static class PrintGoodsSetting {
		private boolean showGoodCode;
		private boolean showGoodBarcode;
		private boolean showGoodUnit;
		private boolean showSpecification;
		private boolean showBatch;
		private boolean showMemo;

		public boolean getShowGoodCode() {
			return showGoodCode;
		}

		public void setShowGoodCode(boolean showGoodCode) {
			this.showGoodCode = showGoodCode;
		}

		public boolean getShowGoodBarcode() {
			return showGoodBarcode;
		}

		public void setShowGoodBarcode(boolean showGoodBarcode) {
			this.showGoodBarcode = showGoodBarcode;
		}

		public boolean getShowGoodUnit() {
			return showGoodUnit;
		}

		public void setShowGoodUnit(boolean showGoodUnit) {
			this.showGoodUnit = showGoodUnit;
		}

		public boolean getShowSpecification() {
			return showSpecification;
		}

		public void setShowSpecification(boolean showSpecification) {
			this.showSpecification = showSpecification;
		}

		public boolean getShowBatch() {
			return showBatch;
		}

		public void setShowBatch(boolean showBatch) {
			this.showBatch = showBatch;
		}

		public boolean getShowMemo() {
			return showMemo;
		}

		public void setShowMemo(boolean showMemo) {
			this.showMemo = showMemo;
		}
	}
}
