package com.cydaza.model;

/**
 * Body of the appraisal booking: the car and the chosen appraisers' ids joined by ",".
 */
public class AppointmentEvaluateRequest {
	private RmdEvaluateRequest rmdEvaluateRequest;
	private String eids;

	public RmdEvaluateRequest getRmdEvaluateRequest() {
		return rmdEvaluateRequest;
	}

	public void setRmdEvaluateRequest(RmdEvaluateRequest rmdEvaluateRequest) {
		this.rmdEvaluateRequest = rmdEvaluateRequest;
	}

	public String getEids() {
		return eids;
	}

	public void setEids(String eids) {
		this.eids = eids;
	}

}
