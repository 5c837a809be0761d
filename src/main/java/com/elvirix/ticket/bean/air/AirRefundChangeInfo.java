/*
 * Carries six float values, three named for change and three for refund, each read and written
 * through its own accessor pair; all start at 0.0 until set.
 */
package com.elvirix.ticket.bean.air;

public class AirRefundChangeInfo {

	private float ChangeTimePoint;
	private float ChangeTwoHoursBefor;
	private float ChangeTwoHoursLater;
	private float RefundTimePoint;
	private float RefundTwoHoursBefor;
	private float RefundTwoHoursLater;

	public float getChangeTimePoint() {
		return ChangeTimePoint;
	}

	/**
	 * The fields begin with a capital letter, so each setter assigns without this.; renaming a
	 * parameter to match its field would turn the line into a self-assignment and leave the field
	 * at 0.0.
	 */
	public void setChangeTimePoint(float changeTimePoint) {
		ChangeTimePoint = changeTimePoint;
	}

	public float getChangeTwoHoursBefor() {
		return ChangeTwoHoursBefor;
	}

	public void setChangeTwoHoursBefor(float changeTwoHoursBefor) {
		ChangeTwoHoursBefor = changeTwoHoursBefor;
	}

	public float getChangeTwoHoursLater() {
		return ChangeTwoHoursLater;
	}

	public void setChangeTwoHoursLater(float changeTwoHoursLater) {
		ChangeTwoHoursLater = changeTwoHoursLater;
	}

	public float getRefundTimePoint() {
		return RefundTimePoint;
	}

	public void setRefundTimePoint(float refundTimePoint) {
		RefundTimePoint = refundTimePoint;
	}

	public float getRefundTwoHoursBefor() {
		return RefundTwoHoursBefor;
	}

	public void setRefundTwoHoursBefor(float refundTwoHoursBefor) {
		RefundTwoHoursBefor = refundTwoHoursBefor;
	}

	public float getRefundTwoHoursLater() {
		return RefundTwoHoursLater;
	}

	public void setRefundTwoHoursLater(float refundTwoHoursLater) {
		RefundTwoHoursLater = refundTwoHoursLater;
	}

}
