/*
 * Manages one static TCP connection to the chat server that is shared by the whole process. The
 * static block resolves the server address once, when the class loads. getSocket must succeed
 * before sendMsg, because it opens the connection and builds the shared reader and writer.
 * Messages are sent as one JSON object per line. closeSocket closes the writer, the reader and the
 * socket in that order.
 */
package velbedor.yuyin.friends.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Socket连接管控类
 * 
 * 
 */
public class SocketUtils {
	static int serverPort = 5050;
	static int receivePort = 19999;
	static int receivePort2 = 19992;
	static int receivePort3 = 47777;
	public static Socket socket;
	private static BufferedReader reader;
	private static PrintWriter writer;
	static InetAddress ia;
	static InetSocketAddress isa;
	
	static {
		
		Log.e("静态块", "静态块.......");
		try {
			
			// If resolution fails, isa stays null, so each later getSocket call fails in connect
			// and returns false.
			ia = InetAddress.getByName("chat-server.example"); // 服务器地址
															
			isa = new InetSocketAddress(ia, serverPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
	}
	public static boolean getSocket() {
		try {
			socket = new Socket();
			Log.e("准备连接", "准备连接........");
			// Waits at most 10 seconds for the connection; a timeout or failure is logged and
			// getSocket returns false.
			socket.connect(isa, 10000);
			// A read timeout of 0 means reads block until data arrives or the connection ends.
			socket.setSoTimeout(0);
			Log.e("连接成功", "连接成功........");
			getReader();
			getWriter();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("连接异常", "连接异常........");
		}
		return false;
	}
	
	public static BufferedReader getReader() {
		Log.e("getReader", "getReader.......");
		try {
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return reader;
	}

	public static PrintWriter getWriter() {
		Log.e("getWriter", "getWriter.......");
		try {
			// Autoflush is on, so println already flushes; sendMsg also flushes explicitly.
			writer = new PrintWriter(new OutputStreamWriter(
					socket.getOutputStream()), true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return writer;
	}

	/**
	 * Calling this before getSocket leaves writer null, which throws an exception that is caught
	 * here, so the method returns false.
	 */
	public static boolean sendMsg(JSONObject data) {
		Log.e("发送前：", data.toString());
		try {
			writer.println(data.toString());// 发送数据
			writer.flush();
			Log.e("发送完毕：", "............");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * The fields are not reset to null, so a new getSocket call is needed before sending again.
	 */
	public static boolean closeSocket() throws IOException {
		Log.e("关闭socket", "关闭socket。。。。。。。");
		if (writer != null)
			writer.close();

		if (reader != null)
			reader.close();
		if (socket != null)
			socket.close();

		return true;
	}

	

}
