/*
 * Serializable wrapper that groups a list of DriverTripDomain entries with a trip picture address
 * and a ServiceStatusDomain.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriverTripDomain3 implements Serializable{
	public List<DriverTripDomain> getList() {
		return list;
	}
	public void setList(List<DriverTripDomain> list) {
		this.list = list;
	}
	
	/**
	 * Starts as an empty list, and serviceStatus below starts as a new object, so both getters
	 * return non-null until a setter stores null.
	 */
	private List<DriverTripDomain> list = new ArrayList<DriverTripDomain>();
	
	private String urlTripPic;
	
	public String getUrlTripPic() {
		return urlTripPic;
	}
	public void setUrlTripPic(String urlTripPic) {
		this.urlTripPic = urlTripPic;
	}

	private ServiceStatusDomain serviceStatus = new ServiceStatusDomain();

	 public ServiceStatusDomain getServiceStatus() {
		 return serviceStatus;
	 }
	 public void setServiceStatus(ServiceStatusDomain serviceStatus) {
		 this.serviceStatus = serviceStatus;
	 }

}
