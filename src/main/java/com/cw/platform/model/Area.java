/*
 * Holds one server area (an integer id, a display name and a list of Server entries) and can be
 * passed through an Android Parcel. Equality and hashing depend on areaId alone. Two areas with
 * the same id but different names or servers therefore compare equal and share a hash code.
 */
package com.cw.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Area implements Parcelable {

	/** 服务器区域id */
	private int areaId;
	/** 服务器区域名称 */
	private String name;
	/** 服务器列表 */
	private List<Server> servers;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Server> getServers() {
		return servers;
	}

	public void setServers(List<Server> servers) {
		this.servers = servers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(areaId);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {

		@Override
		public Area createFromParcel(Parcel source) {
			Area area = new Area();
			area.areaId = source.readInt();
			area.name = source.readString();
			return area;
		}

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}
	};

	@Override
	public String toString() {
		return "Area [areaId=" + areaId + ", name=" + name + ", servers="
				+ servers + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With areaId 7 the result is 31 * 1 + 7 = 38.
		result = prime * result + areaId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Area other = (Area) obj;
		if (areaId != other.areaId)
			return false;
		return true;
	}
}
