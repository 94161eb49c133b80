package com.syratix.network;

import android.os.Handler;
import android.util.Log;

import com.syratix.manager.QAppMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connection manager. Once connected, its own thread reads fixed-size header chunks and passes
 * each one to the owner.
 */
public class QNetworkMgr implements Runnable {
	private static final String TAG = "QNetworkMgr";

	private static final int SLEEP_TIME = 10; // ms
	private static final int STOP_TIME = 100; // ms
	private static final int CONNECT_TIMEOUT = 5000; // ms

	private QAppMgr m_Owner = null;

	private volatile Thread m_Thread = null; // the one reader; volatile, as the flags, for the reader to see a stop
	private Socket m_Socket = null;
	private volatile InputStream m_Istream = null;
	private OutputStream m_Ostream = null;
	public volatile boolean m_bConnected = false;
	private volatile boolean m_bRunningThread = false;
	private QNetworkPTC.ERROR m_NetError = QNetworkPTC.ERROR.NONE;
	Handler mHandler;

	public void SetHandler(Handler handler) {
		mHandler = handler;
	}

	public QNetworkMgr(QAppMgr owner) {
		m_Owner = owner;

		m_Socket = null;
		m_Istream = null;
		m_Ostream = null;
		m_Thread = null;
		m_bConnected = false;
		m_bRunningThread = false;
	}

	/**
	 * If the connection fails, state is reset and no thread is started. On success, the login is
	 * sent before the reader thread starts.
	 */
	public boolean connect(String ipString, int port) {
		if (socketCreate(ipString, port) == false) {
			disConnect();

			Log.e("ERROR", "자꾸 들어 오면 안된다" + ipString + Integer.toString(port));

			return false;
		}

		m_Owner.sendLogin();

		threadStart();

		return true;
	}

	public void disConnect() {
		// The flag is cleared before closing, so isConnected() already reports false while the
		// socket is being closed.
		m_bConnected = false;

		socketClose();
		threadStop();

		networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
	}

	public boolean isConnected() {
		// Both the flag and a live socket are required; either one alone is not enough.
		return m_bConnected && m_Socket != null;
	}

	private boolean socketCreate(String ipString, int port) {
		// Closes any previous socket first, so calling connect() again replaces the old connection
		// instead of keeping it open.
		socketClose();
		m_bConnected = false;

		try {
			InetSocketAddress scadr = new InetSocketAddress(ipString, port);
			m_Socket = new Socket();
			m_Socket.connect(scadr, CONNECT_TIMEOUT);
		} catch (Exception e) {
			networkDebug("NewSocket fail", e,
					QNetworkPTC.ERROR.CONNECT_SOCKET);

			return false;
		}
		try {
			m_Istream = m_Socket.getInputStream();
			m_Ostream = m_Socket.getOutputStream();
		} catch (Exception e) {
			networkDebug("get InputStream, OutputStream fail", e,
					QNetworkPTC.ERROR.GET_STREAM);

			return false;
		}
		m_bConnected = true;

		return true;
	}

	private synchronized void socketClose() { // the owner and a failed read may both disconnect at once
		m_bConnected = false;
		if (m_Socket != null) {
			try {
				if (m_Istream != null)
					m_Istream.close();
				if (m_Ostream != null)
					m_Ostream.close();
				m_Socket.close();
				m_Socket = null;
			} catch (IOException e) {
				networkDebug("Socket close fail", e,
						QNetworkPTC.ERROR.CLOSE_SOCKET);
			} finally {
				m_Istream = null;
				m_Ostream = null;
				m_Socket = null;
			}
		}
	}

	private void threadStart() {
		threadStop();

		m_bRunningThread = true;
		m_Thread = new Thread(this);
		m_Thread.start();
	}

	/**
	 * This does not join the thread. It clears the flag and the current reader, so that the loop ends
	 * even if it only looks again after a new reader has started, and waits STOP_TIME (100 ms).
	 */
	private void threadStop() {
		if (m_Thread != null) {
			m_bRunningThread = false;
			m_Thread = null;
			threadSleep(STOP_TIME);
		}
	}

	private void threadSleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (Exception e) {
			networkDebug("sleep fail", e, QNetworkPTC.ERROR.THREAD_SLEEP);
		}
	}

	@Override
	public void run() { // Thread Loop.
		// A null read does not end the loop. Only clearing m_bRunningThread, or a new reader, stops it.
		while (m_bRunningThread && m_Thread == Thread.currentThread()) {
			Thread.yield();

			byte[] recvData = readData(QNetworkPTC.RECV_HEAD_SIZE);

			if (recvData != null) {
				m_Owner.onReceive(recvData);
			}
		}
	}

	/**
	 * Blocks until exactly size bytes arrive. Returns null if not connected, at end of stream or on
	 * an exception (both also disconnect), or after too many reads in a row that bring nothing.
	 */
	public byte[] readData(int size) {
		if (isConnected() == false) {
			networkDebug("ReadData", "Not Connected!!",
					QNetworkPTC.ERROR.CONNECT_NOT);
			return null;
		}
		byte[] buf = new byte[size];
		InputStream istream = m_Istream; // this connection's, if a new one replaces it meanwhile

		int rd_pos = 0;
		int r = 0;
		int tri_count = 0;

		try {
			while (rd_pos < size) {
				r = istream.read(buf, rd_pos, size - rd_pos);

				if (r == -1) {
					networkDebug(
							"ReadData",
							"Socket Error : -1",
							QNetworkPTC.ERROR.READ_BUF_SIZE);

					disConnect();

					return null;
				}
				rd_pos += r;
				if (r > 0)
					tri_count = 0;

				// A short read that brought nothing counts as one attempt; one that brought bytes
				// starts the count again, so a header that comes in many pieces is read whole. With
				// RECV_ATTEMPT_CNT = 5, the sixth empty read in a row gives up.
				if (rd_pos != size) {
					tri_count++;
					if (tri_count > QNetworkPTC.RECV_ATTEMPT_CNT) {
						networkDebug("ReadData", "getData tri time over",
								QNetworkPTC.ERROR.ATTEMPT_MAX);

						return null;
					} else {
						threadSleep(SLEEP_TIME);
					}
				} else {
					break; // when rd_pos == size, break;
				}
			}
		} catch (Exception e) {
			networkDebug("ReadData", e, QNetworkPTC.ERROR.READ_SOCKETERROR);
			if (istream == m_Istream)
				disConnect(); // not when a new connection has closed this one
			return null;
		}

		return buf;
	}

	public boolean sendData(byte[] sendData) {
		if (sendData == null) {
			networkDebug("SendData", "Empty Buffer!",
					QNetworkPTC.ERROR.SEND_SOCKETERROR);

			return false;
		}

		if (isConnected() == false) {
			return false;
		}

		try {
			m_Ostream.write(sendData);
			m_Ostream.flush();
		} catch (Exception e) {
			networkDebug("SendData", e, QNetworkPTC.ERROR.SEND_SOCKETERROR);

			return false;
		}

		return true;
	}

	private void setLastError(QNetworkPTC.ERROR error) {
		m_NetError = error;
	}

	public QNetworkPTC.ERROR getLastError() {
		return m_NetError;
	}

	/**
	 * NONE is logged but never overwrites the last error recorded.
	 */
	private void networkDebug(String tag, String msg, QNetworkPTC.ERROR error) {
		if (error != QNetworkPTC.ERROR.NONE) {
			setLastError(error);
		}

		Log.e(TAG, "NetMgr Error :: " + tag + ", error = " + msg
				+ ", err_code = " + error);
	}

	private void networkDebug(String tag, Exception e, QNetworkPTC.ERROR error) {
		if (error != QNetworkPTC.ERROR.NONE) {
			setLastError(error);
		}

		Log.e(TAG, "NetMgr Error :: " + tag + ", error = " + e.toString()
				+ ", err_code = " + error);
	}
}
