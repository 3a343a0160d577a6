/*
 * Outbound channel: AndroidNDKHelper hands each serialized JSON message to whatever implements
 * this.
 */
package com.zy.common.easySdk;

public interface IGameMessageTransfer {
	public void SendGameMessageWithParameters(String messageJson);
}
