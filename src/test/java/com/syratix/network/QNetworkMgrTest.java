/*
 * Runs QNetworkMgr against a ServerSocket on the loopback address and records what reaches the
 * owner's onReceive. Each test connects with connected(), writes bytes or resets the socket from
 * the peer side, then waits on the queues with time limits. Every delivered header is put into
 * heads, and the thread that delivered it into readers.
 */
package com.syratix.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syratix.manager.QAppMgr;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dispatch session's reader against a peer on this machine: each header it reads goes to the owner. */
@RunWith(RobolectricTestRunner.class)
public class QNetworkMgrTest {

	/**
	 * Eight bytes; SLOW_HEAD differs only in its first byte, which is the byte that onReceive
	 * checks.
	 */
	static final byte[] HEAD = { 1, 2, 3, 4, 5, 6, 7, 8 };
	/** A header whose handling takes the owner a while. */
	static final byte[] SLOW_HEAD = { 9, 2, 3, 4, 5, 6, 7, 8 };

	final BlockingQueue<byte[]> heads = new LinkedBlockingQueue<>();
	final BlockingQueue<Thread> readers = new LinkedBlockingQueue<>();
	ServerSocket peer;
	QNetworkMgr session;

	@Before
	public void connect() throws Exception {
		// Port 0 takes any free port, read back later with getLocalPort().
		peer = new ServerSocket(0);
		session = new QNetworkMgr(new QAppMgr() {
			@Override
			public void sendLogin() {
			}

			@Override
			public void onReceive(byte[] data) {
				readers.add(Thread.currentThread()); // before the head, which the test waits for
				heads.add(data);
				if (data[0] == SLOW_HEAD[0]) {
					try {
						// Keeps the reading thread busy inside onReceive for 300 ms, so a second
						// connection can be made while the first reader is still running.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						// handled
					}
				}
			}
		});
	}

	@After
	public void close() throws Exception {
		// Closes the session before the listening socket.
		session.disConnect();
		peer.close();
	}

	private Socket connected() throws Exception {
		assertTrue(session.connect("127.0.0.1", peer.getLocalPort()));
		// The connection is already made by then, so accept() returns it from the backlog.
		return peer.accept();
	}

	@Test
	public void aHeaderThatComesInSmallPiecesIsReadWhole() throws Exception {
		OutputStream out = connected().getOutputStream();
		// One byte every 30 ms makes the reader get the header in several short reads; the second
		// write then sends a whole header at once, and both must arrive as full headers.
		for (byte b : HEAD) {
			out.write(b);
			out.flush();
			Thread.sleep(30);
		}
		out.write(HEAD);
		assertArrayEquals(HEAD, heads.poll(2, TimeUnit.SECONDS));
		assertArrayEquals(HEAD, heads.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void aResetConnectionIsDropped() throws Exception {
		Socket socket = connected();
		// A linger time of zero makes close() reset the connection instead of closing it in order.
		socket.setSoLinger(true, 0);
		socket.close();
		Thread.sleep(500);
		assertFalse(session.isConnected());
	}

	@Test
	public void aNewConnectionHasOneReader() throws Exception {
		connected().getOutputStream().write(SLOW_HEAD);
		heads.poll(2, TimeUnit.SECONDS);
		// poll() needs no wait because onReceive adds the thread before the header that the test
		// already took.
		Thread first = readers.poll();

		connected().getOutputStream().write(HEAD);
		assertArrayEquals(HEAD, heads.poll(2, TimeUnit.SECONDS));
		// The first reader must end within a second after the reconnect.
		first.join(1000);
		assertFalse(first.isAlive());
	}
}
