/*
 * Stand-in for the MQTT push broker (string.mqttPushServerUrl; PushMqttService connects to it with Paho,
 * user "android", and listens on "push/<device id>"), on 127.0.0.1. It speaks just what that client
 * uses of MQTT 3.1/3.1.1: CONNECT (always accepted), SUBSCRIBE/UNSUBSCRIBE, PINGREQ, DISCONNECT, and
 * sends QoS 0 PUBLISH packets to the clients that subscribed to the exact topic.
 *
 *   MqttBroker b = MqttBroker.start(0); ... "tcp://127.0.0.1:" + b.port ...; b.publish(topic, payload); b.stop();
 */
package com.belrolia.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MqttBroker {
	public final int port;
	private final ServerSocket listener;
	private final Map<Socket, Set<String>> subscriptions = new ConcurrentHashMap<>();

	public static MqttBroker start(int port) throws IOException {
		return new MqttBroker(port);
	}

	private MqttBroker(int port) throws IOException {
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(StubServers.HOST, port));
		this.port = listener.getLocalPort();
		Thread t = new Thread(() -> {
			while (!listener.isClosed()) {
				try {
					Socket c = listener.accept();
					subscriptions.put(c, ConcurrentHashMap.newKeySet());
					Thread w = new Thread(() -> serve(c), "stub-MQTT-conn");
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					// listener closed
				}
			}
		}, "stub-MQTT");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
			// closing
		}
		for (Socket c : subscriptions.keySet()) {
			try {
				c.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	/** True once some client listens on the topic. */
	public boolean subscribed(String topic) {
		for (Set<String> topics : subscriptions.values()) {
			if (topics.contains(topic))
				return true;
		}
		return false;
	}

	/** Sends the payload (QoS 0) to every client subscribed to the topic; returns how many got it. */
	public int publish(String topic, String payload) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeString(body, topic);
		body.writeBytes(payload.getBytes(StandardCharsets.UTF_8));
		int sent = 0;
		for (Map.Entry<Socket, Set<String>> e : subscriptions.entrySet()) {
			// Topics match only exactly, so a subscription with the wildcard + or # gets nothing,
			// unlike a real MQTT broker.
			if (e.getValue().contains(topic)) {
				try {
					send(e.getKey(), 0x30, body.toByteArray());
					sent++;
				} catch (IOException ex) {
					// the client went away
				}
			}
		}
		return sent;
	}

	private void serve(Socket c) {
		try {
			DataInputStream in = new DataInputStream(c.getInputStream());
			while (true) {
				int header = in.read();
				if (header < 0)
					break;
				int length = 0, shift = 0, b;
				do {
					b = in.readUnsignedByte();
					length |= (b & 0x7f) << shift;
					shift += 7;
				} while ((b & 0x80) != 0);
				byte[] body = new byte[length];
				in.readFully(body);
				switch (header >> 4) {
				case 1: // CONNECT -> CONNACK, accepted
					send(c, 0x20, new byte[] { 0, 0 });
					break;
				case 8: { // SUBSCRIBE -> SUBACK granting QoS 0
					ByteArrayOutputStream ack = new ByteArrayOutputStream();
					ack.write(body, 0, 2);
					for (int i = 2; i < body.length;) {
						int n = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
						subscriptions.get(c).add(new String(body, i + 2, n, StandardCharsets.UTF_8));
						i += 2 + n + 1;
						// QoS 0 is granted whatever the client asked for; a real broker grants up
						// to the requested level.
						ack.write(0);
					}
					send(c, 0x90, ack.toByteArray());
					break;
				}
				case 10: // UNSUBSCRIBE -> UNSUBACK
					for (int i = 2; i < body.length;) {
						int n = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
						subscriptions.get(c).remove(new String(body, i + 2, n, StandardCharsets.UTF_8));
						i += 2 + n;
					}
					send(c, 0xb0, new byte[] { body[0], body[1] });
					break;
				case 12: // PINGREQ -> PINGRESP
					send(c, 0xd0, new byte[0]);
					break;
				case 14: // DISCONNECT
					return;
				default: // the app publishes nothing; anything else is ignored
					break;
				}
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			subscriptions.remove(c);
			try {
				c.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private static void send(Socket c, int header, byte[] body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(header);
		int n = body.length;
		do {
			int digit = n % 128;
			n /= 128;
			packet.write(n > 0 ? digit | 0x80 : digit);
		} while (n > 0);
		packet.writeBytes(body);
		synchronized (c) {
			OutputStream out = c.getOutputStream();
			out.write(packet.toByteArray());
			out.flush();
		}
	}

	private static void writeString(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b.length >> 8);
		out.write(b.length & 0xff);
		out.writeBytes(b);
	}
}
