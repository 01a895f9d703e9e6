// Stand-in for com.droidprism.Carrier (the droidprism carrier-settings library), because that
// library is not served by Maven Central. Written from its caller (com.belvevel.module.RioMMS):
// looks a carrier up by MCC/MNC in a small built-in table of the Korean carriers (MCC 450) and
// hands out its MMS APN. Unknown carriers give null.
package com.droidprism;

public class Carrier {

	private final String smsemail;
	private final APN apn;

	private Carrier(String smsemail, APN apn) {
		this.smsemail = smsemail;
		this.apn = apn;
	}

	public static Carrier getCarrier(int mcc, int mnc) {
		if (mcc != 450) return null;
		switch (mnc) {
			case 5:
				return new Carrier(null, new APN("SK Telecom", "http://omms.nate.com:9082/oma_mms", "smart.nate.com", 9093));
			case 8:
				return new Carrier(null, new APN("KT", "http://mmsc.ktfwing.com:9082", "", 0));
			case 6:
				return new Carrier(null, new APN("LG U+", "http://omammsc.uplus.co.kr:9084", "", 0));
			default:
				return null;
		}
	}

	/** The carrier's SMS-to-e-mail gateway domain; none is known for these carriers, so null. */
	public String getsmsemail() {
		return smsemail;
	}

	public APN getAPN() {
		return apn;
	}
}
