/*
 * A write-only request body, with setters only, that pairs the car to appraise with a comma-joined
 * string of appraiser ids.
 */
package com.cydaza.model;

/**
 * Body of the appraisal booking: the car and the chosen appraisers' ids joined by ",".
 */
public class AppointmentEvaluateRequest {
	private RmdEvaluateRequest rmdEvaluateRequest;
	private String eids;

	public void setRmdEvaluateRequest(RmdEvaluateRequest rmdEvaluateRequest) {
		this.rmdEvaluateRequest = rmdEvaluateRequest;
	}

	public void setEids(String eids) {
		this.eids = eids;
	}

}
