/*
 * Holds the user name, device id, status and uid in static fields, so every getter and every
 * instance setter reads and writes one shared copy for the whole app.
 */
package com.daldaro.zeecoupons;

public class Bean {
public static String u_name ;  
public static String deviceid;    

public static String status;
public static String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public static String uid;  

public static String getuid() {

	return uid;
}

public void setuid(String uid) {

	this.uid = uid;
}


public static String getuname() {

	return u_name;
}

public void setuname(String u_name) {

	this.u_name = u_name;
}

public static String getDeviceid() {

	return deviceid;
}

public void setDeviceid(String deviceid) {

	this.deviceid = deviceid;
}

}
