/*
 * Keeps a bounded pool of UDP sockets in static state shared by all callers. getSocket hands out
 * an idle socket, creates a new one while fewer than max exist, or otherwise waits until
 * closeSocket returns one. closeAllSocket closes only idle sockets and lowers the count by the
 * number it closes.
 */
package velbedor.yuyin.friends.Utils;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

public class SocketPool {
	static List<DatagramSocket> sockets = new LinkedList<DatagramSocket>();
	/**
	 * Count of sockets created and not yet closed by closeAllSocket, including those currently
	 * handed out.
	 */
	static int num = 0;
	static int max = 5;

	public static DatagramSocket getSocket() {
		synchronized (sockets) {
			if (!sockets.isEmpty()) {
				System.out.println("pool-----1");
				return sockets.remove(0);
			}
			if (num < max) {
				try {
					num++;
					System.out.println("pool----2");
					return new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
					// Undoes the increment so a failed creation does not use up one of the max
					// slots.
					num--;
					return null;
				}
			}
			while (sockets.isEmpty()) {
				try {
					
					System.out.println("pool---3");
					// wait releases the lock; the loop checks again after each wake-up before
					// removing a socket.
					sockets.wait();
					System.out.println("wait");
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}

			}

			return sockets.remove(0);
		}
	}

	public static void closeSocket(DatagramSocket socket) {
		synchronized (sockets) {
			System.out.println("pool-----0");
			// The socket is not closed; it goes back to the pool and one waiting caller is woken.
			sockets.add(socket);
			sockets.notify();
		}
	}
	public static void closeAllSocket()
	{
		synchronized (sockets) {
	 
		for(int i=sockets.size()-1;i>=0;i--)
		{
			sockets.remove(i).close();
			num--;
			System.out.println("关闭了"+i);
		}
		System.out.println(num);
		}
	}
}
