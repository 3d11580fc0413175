/*
 * Carries call-quality statistics for one call as plain strings, in two parallel groups: receive
 * (rx) and transmit (tx). Each group has the same seven measures: loss rate, total, loss,
 * duplicates, record, jitter and level. Nothing here parses or checks the values, so callers must
 * read them as text. The call these figures belong to is attached separately through setCallId,
 * because the full constructor does not take it.
 */
package com.jaltalin.linkus.model;

/**
 * 通话质量对象信息
 */
public class CallQualityModel {
	/**
	 * Every statistic is kept as a String, so the class never turns a malformed value into a
	 * number or rejects it.
	 */
	private String remoteAddr;
	/**
	 * The seven rx fields below are matched by seven tx fields in the same order.
	 */
	private String rxLossRate;
	private String rxTotal;
	private String rxLoss;
	private String rxDup;
	private String rxRecord;
	private String rxJitter;
	private String rxLevel;
	private String txLossRate;
	private String txTotal;
	private String txLoss;
	private String txDup;
	private String txRecord;
	private String txJitter;
	private String txLevel;

	/**
	 * callId is an int that defaults to 0 until setCallId is called.
	 */
	private int callId;

	public CallQualityModel() {

	}

	/**
	 * Parameter order is the remote address, then seven rx values, then seven tx values, each
	 * group ordered lossrate, total, loss, dup, record, jitter, level. The bare rx and tx
	 * arguments go to rxTotal and txTotal. Because every parameter is a String, swapping two
	 * arguments compiles cleanly and quietly stores values in the wrong fields.
	 */
	public CallQualityModel( String remote_addr, String rx_lossrate, String rx, String rx_loss, String rx_dup, String rx_record, String rx_jitter,
							 String rx_level, String tx_lossrate, String tx, String tx_loss, String tx_dup, String tx_record, String tx_jitter, String tx_level) {
		this. remoteAddr=remote_addr;
		this.rxLossRate=rx_lossrate;
		this.rxTotal=rx;
		this.rxLoss=rx_loss;
		this.rxDup=rx_dup;
		this.rxRecord=rx_record;
		this.rxJitter=rx_jitter;
		this.rxLevel=rx_level;
		this.txLossRate=tx_lossrate;
		this.txTotal=tx;
		this.txLoss=tx_loss;
		this.txDup=tx_dup;
		this.txRecord=tx_record;
		this.txJitter=tx_jitter;
		this.txLevel=tx_level;
	}

	public int getCallId() {
		return callId;
	}
	public String getRemoteAddr() {
		return remoteAddr;
	}
	public String getRxDup() {
		return rxDup;
	}
	public String getRxJitter() {
		return rxJitter;
	}
	public String getRxLevel() {
		return rxLevel;
	}
	public String getRxLoss() {
		return rxLoss;
	}
	public String getRxLossRate() {
		return rxLossRate;
	}
	public String getRxRecord() {
		return rxRecord;
	}
	public String getRxTotal() {
		return rxTotal;
	}
	public String getTxDup() {
		return txDup;
	}
	public String getTxJitter() {
		return txJitter;
	}
	public String getTxLevel() {
		return txLevel;
	}
	public String getTxLoss() {
		return txLoss;
	}
	public String getTxLossRate() {
		return txLossRate;
	}
	public String getTxRecord() {
		return txRecord;
	}
	public String getTxTotal() {
		return txTotal;
	}
	public void setCallId(int callId) {
		this.callId = callId;
	}
	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}
	public void setRxDup(String rxDup) {
		this.rxDup = rxDup;
	}
	public void setRxJitter(String rxJitter) {
		this.rxJitter = rxJitter;
	}
	public void setRxLevel(String rxLevel) {
		this.rxLevel = rxLevel;
	}
	public void setRxLoss(String rxLoss) {
		this.rxLoss = rxLoss;
	}
	public void setRxLossRate(String rxLossRate) {
		this.rxLossRate = rxLossRate;
	}
	public void setRxRecord(String rxRecord) {
		this.rxRecord = rxRecord;
	}
	public void setRxTotal(String rxTotal) {
		this.rxTotal = rxTotal;
	}
	public void setTxDup(String txDup) {
		this.txDup = txDup;
	}
	public void setTxJitter(String txJitter) {
		this.txJitter = txJitter;
	}
	public void setTxLevel(String txLevel) {
		this.txLevel = txLevel;
	}
	public void setTxLoss(String txLoss) {
		this.txLoss = txLoss;
	}
	public void setTxLossRate(String txLossRate) {
		this.txLossRate = txLossRate;
	}
	public void setTxRecord(String txRecord) {
		this.txRecord = txRecord;
	}
	public void setTxTotal(String txTotal) {
		this.txTotal = txTotal;
	}

	/**
	 * callId comes first in the output and is wrapped in quotes, even though it is an int.
	 */
	@Override
	public String toString() {
		return "CallQualityModel{" +
				"callId='" + callId + '\'' +
				", remoteAddr='" + remoteAddr + '\'' +
				", rxLossRate='" + rxLossRate + '\'' +
				", rxTotal='" + rxTotal + '\'' +
				", rxLoss='" + rxLoss + '\'' +
				", rxDup='" + rxDup + '\'' +
				", rxRecord='" + rxRecord + '\'' +
				", rxJitter='" + rxJitter + '\'' +
				", rxLevel='" + rxLevel + '\'' +
				", txLossRate='" + txLossRate + '\'' +
				", txTotal='" + txTotal + '\'' +
				", txLoss='" + txLoss + '\'' +
				", txDup='" + txDup + '\'' +
				", txRecord='" + txRecord + '\'' +
				", txJitter='" + txJitter + '\'' +
				", txLevel='" + txLevel + '\'' +
				'}';
	}
}
