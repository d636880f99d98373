/*
 * Mutable server entry of a url and an integer factor, filled through its fields or the
 * two-argument constructor.
 */
package com.melrizo.player.vo;

public class ApiServer {
	public String url;
	public int factor;

	public ApiServer() {
	}

	@Override
	public String toString() {
		return "ApiServer{" +
				"url='" + url + '\'' +
				", factor=" + factor +
				'}';
	}

	public ApiServer(String url, int factor) {
		this.url = url;
		this.factor = factor;
	}


}
