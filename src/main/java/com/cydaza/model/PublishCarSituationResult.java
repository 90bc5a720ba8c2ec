/*
 * Holds one published car's data for reading only: the fields have getters but no setters or
 * constructor, so only deserialization or reflection fills them, and status has no accessor at
 * all.
 */
package com.cydaza.model;

/**
 * One published car with its expert list (E) and reference prices (P).
 */
public class PublishCarSituationResult<E, P> implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private PublishCarSituation publishCarSituation;
	private String id;
	private P listReferPrice;
	private E listExpert;
	private int status;

	public PublishCarSituation getPublishCarSituation() {
		return publishCarSituation;
	}

	public String getId() {
		return id;
	}

	public P getListReferPrice() {
		return listReferPrice;
	}

	public E getListExpert() {
		return listExpert;
	}

}
