/*
 * Starts an in-memory Moquette broker on a free local port and checks MqttClient2.heartbeat. It
 * must return false for a client that never connected and true for a connected one, which must
 * still be connected half a second later. The broker is stopped in finally even when an assertion
 * fails.
 */
package com.ralbenia.push.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.util.Properties;

import org.eclipse.paho.client.mqttv3.MqttClient2;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

public class MqttClient2Test
{
    @Test
    public void heartbeatNeedsAConnectedClient() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        // Port 0 lets the broker pick a free port. Disabling websockets, allowing anonymous
        // clients and turning off persistence keep it to a plain TCP listener.
        props.setProperty("port", "0");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        try
        {
            // the broker learns its port once the bind has completed
            for(int tries = 0; tries < 100 && broker.getPort() == 0; tries++)
            {
                Thread.sleep(50);
            }
            String uri = "tcp://127.0.0.1:" + broker.getPort();
            MqttClient2 idle = new MqttClient2(uri, "idle", new MemoryPersistence());
            assertFalse(idle.heartbeat());

            MqttClient2 client = new MqttClient2(uri, "device", new MemoryPersistence());
            client.connect();
            assertTrue(client.heartbeat());
            // Gives any reply to, or disconnect caused by, the heartbeat time to arrive before the
            // connection is checked.
            Thread.sleep(500);
            assertTrue(client.isConnected());
            client.disconnect();
        }
        finally
        {
            broker.stopServer();
        }
    }
}
