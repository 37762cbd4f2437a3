/*
 * Parcelable pair of an int type and a long duration, so the values can be passed between Android
 * components inside a Parcel.
 */
package com.file.explorer.manager.space.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionPeriod implements Parcelable {

	public int type;
	public long duration;

	public FunctionPeriod(Parcel parcel) {
		readFromParcel(parcel);
	}

	public FunctionPeriod() {
	}

	/**
	 * Android rebuilds instances through this CREATOR, which delegates to the Parcel constructor
	 * and therefore to readFromParcel.
	 */
	public static final Creator<FunctionPeriod> CREATOR = new Creator<FunctionPeriod>() {
		@Override
		public FunctionPeriod createFromParcel(Parcel parcel) {
			return new FunctionPeriod(parcel);
		}

		@Override
		public FunctionPeriod[] newArray(int size) {
			return new FunctionPeriod[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order, int then long, must match readFromParcel exactly; swapping either side
		// would misread both values.
		dest.writeInt(type);
		dest.writeLong(duration);
	}

	/**
	 * Reads fields in the same order writeToParcel wrote them and overwrites any current values.
	 */
	public void readFromParcel(Parcel reply) {
		type = reply.readInt();
		duration = reply.readLong();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

}
