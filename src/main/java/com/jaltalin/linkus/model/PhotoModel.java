/*
 * Bundles two photo address strings, a blur flag and a name into one mutable value with no Room
 * mapping. It can be built empty and filled through setters, or filled in one call by the
 * four-argument constructor.
 */
package com.jaltalin.linkus.model;

public class PhotoModel {

	private String photoAddr;
	private String ossPhotoAddr;
	private boolean isBlur;
	private String name;

	/**
	 * Leaves every string null and isBlur false until the setters are called.
	 */
	public PhotoModel() {
	}

	public String getName() {
		return this.name;
	}

	public String getOssPhotoAddr() {
		return this.ossPhotoAddr;
	}

	public String getPhotoAddr() {
		return this.photoAddr;
	}

	public boolean isBlur() {
		return this.isBlur;
	}

	public void setBlur(boolean isBlur) {
		this.isBlur = isBlur;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOssPhotoAddr(String ossPhotoAddr) {
		this.ossPhotoAddr = ossPhotoAddr;
	}

	public void setPhotoAddr(String photoAddr) {
		this.photoAddr = photoAddr;
	}

	@Override
	public String toString() {
		return "PhotoModel{" +
				"photoAddr='" + photoAddr + '\'' +
				", ossPhotoAddr='" + ossPhotoAddr + '\'' +
				", isBlur=" + isBlur +
				", name='" + name + '\'' +
				'}';
	}

	/**
	 * The arguments are taken in field order, so the two address strings must not be swapped at
	 * the call site.
	 */
	public PhotoModel(String photoAddr, String ossPhotoAddr, boolean isBlur, String name) {
		this.photoAddr = photoAddr;
		this.ossPhotoAddr = ossPhotoAddr;
		this.isBlur = isBlur;
		this.name = name;
	}
}
