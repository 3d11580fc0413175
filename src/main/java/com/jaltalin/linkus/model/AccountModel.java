/*
 * Holds one SIP account's connection and login details, all as strings except the integer result
 * code. Objects are filled either through the eight-argument constructor or field by field through
 * setters. Equality and hashing use only the login name and snCode, so two instances with
 * different addresses, ports or passwords still count as the same account in sets and maps.
 */
package com.jaltalin.linkus.model;

/**
 * Sip账户信息
 */
public class AccountModel {
	/**
	 * equals calls methods on this object's loginName and snCode, so these fields start as empty
	 * strings rather than null.
	 */
	private String 	snCode 				= "";
	/**
	 * Unlike its neighbours, accountNo has no initializer and is null until the constructor or
	 * setAccountNo assigns it.
	 */
	private String 	accountNo;
	private String 	localAddress 		= "";
	private String 	localPort 			= "";
	private String 	remoteAddress 		= "";
	private String 	remotePort 			= "";
	private String 	loginName 			= "";
	private String 	pbxidentify 		= "";
	private String type 				= "";
	private String password 			= "";
	/**
	 * resultCod stays -1 until setResultCod is called; no constructor touches it.
	 */
	private int    resultCod 			= -1;

	public AccountModel() {
	}

	/**
	 * Assigns the eight arguments to the same-named fields in order; type, password and resultCod
	 * keep their defaults ("", "", -1).
	 */
	public AccountModel(String mSnCode,String mAccountNo,String mLocalAddress,String mLocalPort,String mRemoteAddress,
						String mRemotePort,String mLoginName,String mPbxidentify){
		snCode          = mSnCode;
		accountNo       = mAccountNo;
		localAddress    = mLocalAddress;
		localPort       = mLocalPort;
		remoteAddress   = mRemoteAddress;
		remotePort      = mRemotePort;
		loginName       = mLoginName;
		pbxidentify		= mPbxidentify;
	}

	@Override
	public String toString() {
		return "AccountModel{" +
				"snCode='" + snCode + '\'' +
				", accountNo='" + accountNo + '\'' +
				", localAddress='" + localAddress + '\'' +
				", localPort='" + localPort + '\'' +
				", remoteAddress='" + remoteAddress + '\'' +
				", remotePort='" + remotePort + '\'' +
				", loginName='" + loginName + '\'' +
				", pbxidentify='" + pbxidentify + '\'' +
				", type='" + type + '\'' +
				", password='" + password + '\'' +
				", resultCod=" + resultCod +
				'}';
	}

	/**
	 * Only loginName and snCode are compared, by value. Any non-AccountModel argument, including
	 * null, gives false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AccountModel) {
			AccountModel model=(AccountModel) obj;
			return loginName.equals(model.getLoginName())&&snCode.equals(model.getSnCode());
		}
		return false;
	}
	
	/**
	 * Uses the same two fields as equals, in the same order, so equal accounts hash alike; a null
	 * field counts as 0. Example: loginName "a" (hash 97) and snCode "" (hash 0) give 31*97+0 =
	 * 3007.
	 */
	@Override
	public int hashCode() {
		int result = loginName == null ? 0 : loginName.hashCode();
		return 31 * result + (snCode == null ? 0 : snCode.hashCode());
	}

	public String getAccountNo() {
		return accountNo;
	}
	public String getLocalAddress() {
		return localAddress;
	}
	public String getLocalPort() {
		return localPort;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getPassword() {
		return password;
	}

	public String getPbxidentify() {
		return pbxidentify;
	}
	public String getRemoteAddress() {
		return remoteAddress;
	}
	public String getRemotePort() {
		return remotePort;
	}
	public int getResultCod() {
		return resultCod;
	}
	
	
	public String getSnCode() {
		return snCode;
	}

	public String getType() {
		return type;
	}

	public void setAccountNo(String no) {
		this.accountNo = no;
	}
	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}
	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPbxidentify(String pbxidentify) {
		this.pbxidentify = pbxidentify;
	}
	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
	public void setRemotePort(String remotePort) {
		this.remotePort = remotePort;
	}
	public void setResultCod(int resultCod) {
		this.resultCod = resultCod;
	}
	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}
	public void setType(String type) {
		this.type = type;
	}

}
