// Stand-in for com.droidprism.Carrier (the droidprism carrier-settings library), because that
// library is not served by Maven Central. Written from its caller (com.belvevel.module.RioMMS):
// knows only the carrier whose MMS APN RioMMS names; other carriers give null.
package com.droidprism;

public class Carrier {

	private final String smsemail;
	private final APN apn;

	private Carrier(String smsemail, APN apn) {
		this.smsemail = smsemail;
		this.apn = apn;
	}

	public static Carrier getCarrier(int mcc, int mnc) {
		// The one carrier whose settings RioMMS itself names (LG U+, MCC 450 / MNC 06).
		if (mcc == 450 && mnc == 6) {
			return new Carrier(null, new APN("LG U+", "http://omammsc.uplus.co.kr:9084", "", 0));
		}
		return null;
	}

	/** The carrier's SMS-to-e-mail gateway domain; none is known for these carriers, so null. */
	public String getsmsemail() {
		return smsemail;
	}

	public APN getAPN() {
		return apn;
	}
}
