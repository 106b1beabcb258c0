/*
 * Sends a control request to a host as one UDP datagram. processRequestMessage wraps the entity's
 * XML in a SIP INFO message, and requestControl encodes that message as UTF-8 and sends it. A
 * shared instance owns one socket opened in the constructor, and the target address field is
 * replaced on each call. Resolution and I/O errors are printed, not thrown.
 */
package com.welravia.surfingscene.util;

import android.util.Log;

import com.welravia.surfingscene.entity.RequestControlEntity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

/**
 * 发送Udp 数据客户端
 * 
 */
public class UdpClient {

	/**
	 * In seconds; it is multiplied by 1000 for setSoTimeout, which limits blocking receives, not
	 * sends.
	 */
	private static final int TIME_OUT = 5;

	public static UdpClient instance = new UdpClient();

	private DatagramSocket datagramSocket;

	private InetAddress inetAddress;

	public UdpClient() {
		try {
			datagramSocket = new DatagramSocket();

			datagramSocket.setSoTimeout(TIME_OUT * 1000);

		} catch (SocketException e) {
			Log.e(UdpClient.class.getName(), "DatagramSocket 创建失败");
			e.printStackTrace();
		}
	}

	/**
	 * 请求控制
	 * 
	 * @param host
	 * @param port
	 * @param entity
	 */
	public void requestControl(String host, int port,
			RequestControlEntity entity) {

		try {
			// May perform a name lookup, which blocks; an unknown host ends in the catch below.
			inetAddress = InetAddress.getByName(host);

			String requestData = processRequestMessage(entity);

			// Encoding as UTF-8 here matches the byte count written into Content-Length.
			byte[] requestBytes = requestData.getBytes("utf-8");
			DatagramPacket datagramPacket = new DatagramPacket(requestBytes, requestBytes.length, inetAddress, port);

			// Nothing is read back on the socket after sending.
			datagramSocket.send(datagramPacket);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理请求报文
	 * 
	 * @param requestControlEntity
	 * @return
	 */
	private String processRequestMessage(
			RequestControlEntity requestControlEntity) {

		StringBuffer requestBuffer = new StringBuffer();

		// SIP INFO message. Headers end with a blank line (\r\n\r\n) before the XML body.
		// Content-Length is the body's UTF-8 byte count, so toXmlString must return the same string
		// both times it is called.
		requestBuffer.append("INFO sip:gebroadcast@x SIP/2.0\r\n");
		requestBuffer
				.append("Content-Type: application/global_eye_v10+xml\r\n");
		requestBuffer.append("Content-Length: "
				+ requestControlEntity.toXmlString().getBytes(Charset.forName("UTF-8")).length + "\r\n");
		requestBuffer.append("To: <sip:gebroadcast@x>\r\n");
		requestBuffer.append("From: <sip:test@y>\r\n");
		requestBuffer.append("CSeq: 1234 INFO\r\n");
		requestBuffer.append("Call-ID: 01234567890abcdef\r\n");
		requestBuffer.append("Max-Forwards: 70\r\n");
		requestBuffer
				.append("Via: SIP/2.0/UDP 127.0.0.1;branch=z9hG4bK776asdhds\r\n");
		requestBuffer.append("Contact: <sip:test@y>\r\n\r\n");
		requestBuffer.append(requestControlEntity.toXmlString());

		return requestBuffer.toString();
	}

}
