package com.syratix.network;

public class QNetworkPTC {

	public static final int RECV_HEAD_SIZE = 8; // 전문 HEADER 길이 (Byte)
	public static final int RECV_MONEY_SIZE = 40;
	public static final int SEND_HEAD_SIZE = 8; // 전문 HEADER 길이 (Byte)
	/**
	 * readData gives up after more reads than this in a row that bring nothing.
	 */
	public static final int RECV_ATTEMPT_CNT = 5; // 전문수신을 최대 시도횟수

	public enum ERROR {
		NONE, CONNECT_SOCKET, CLOSE_SOCKET, CONNECT_NOT, ATTEMPT_MAX, READ_BUF_SIZE, READ_SOCKETERROR, SEND_SOCKETERROR, GET_STREAM, THREAD_SLEEP, NOT_HADE,
	}
}
