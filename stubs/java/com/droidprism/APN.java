// Stand-in for com.droidprism.APN (the droidprism carrier-settings library), because that library
// is not served by Maven Central. Written from its caller (com.belvevel.module.RioMMS): the MMS
// access point values of one carrier, as public fields.
package com.droidprism;

public class APN {

	/** Carrier name. */
	public String name;
	/** MMS centre URL. */
	public String mmsc;
	/** MMS proxy host, "" when the carrier uses none. */
	public String proxy;
	/** MMS proxy port, 0 when the carrier uses none. */
	public int port;

	public APN() {
	}

	APN(String name, String mmsc, String proxy, int port) {
		this.name = name;
		this.mmsc = mmsc;
		this.proxy = proxy;
		this.port = port;
	}
}
