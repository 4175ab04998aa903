/*
 * Holds one area's id, name and server list, and lets Android pass it between components through a
 * Parcel. Only areaId and name are written by writeToParcel and read back by CREATOR, so an Area
 * rebuilt from a Parcel has a null server list. Equality and hash code use areaId alone, so two
 * areas with the same id but different names or servers compare equal.
 */
package cn.cw.anzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 区域信息对象
 *
 */
public class Area implements Parcelable {

	private int areaId;
	private String name;
	private List<Server> servers;
	
	public static final Parcelable.Creator<Area> CREATOR = new Creator() {
		@Override
		public Object[] newArray(int size) {
			return new Area[size];
		}
		
		@Override
		public Object createFromParcel(Parcel source) {
			Area area = new Area();
			// Reads must follow the order used in writeToParcel: the int first, then the string.
			// If either side changes order, the fields come back wrong.
			area.areaId = source.readInt();
			area.name = source.readString();
			return area;
		}
	}; 
	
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

	@Override
	public String toString() {
		return "Area [areaId=" + areaId + ", name=" + name + ", servers="
				+ servers + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
