/*
 * Parcelable area model with an id, a name and a server list. equals and hashCode rest on the id
 * alone. Only the id and name go into the parcel, so an Area rebuilt by CREATOR has a null server
 * list.
 */
package cn.cw.yyh.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <b>类名：Area</b><br/>
 * <b>描述：区域模型 </b> <br/>
 */
public class Area implements Parcelable {
	private int areaId;
	private String name;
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
		// CREATOR reads the fields back in this same order, int then string, so any change here
		// needs the matching change there.
		dest.writeInt(areaId);
		dest.writeString(name);

	}
	
	

	@Override
	public String toString() {
		return "Area [areaId=" + areaId + ", name=" + name +  ", servers="
				+ servers + "]";
	}

	/**
	 * Hashes areaId only, which keeps it consistent with equals. For example, areaId 5 gives 31 *
	 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + areaId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so an instance of a subclass is never equal to a plain Area.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Area other = (Area) obj;
		if (areaId != other.areaId) {
			return false;
		}
		return true;
	}


	public static final Parcelable.Creator<Area> CREATOR = new Parcelable.Creator<Area>() {

		@Override
		public Area createFromParcel(Parcel source) {
			Area area = new Area();
			area.setAreaId(source.readInt());
			area.setName(source.readString());
			return area;
		}

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}
	};
}
