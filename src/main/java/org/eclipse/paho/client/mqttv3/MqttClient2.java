/*
 * Extends the Paho synchronous MQTT client and sits in Paho's own package, which lets it reach the
 * internal comms object of the wrapped async client. It adds heartbeat, which sends an MQTT
 * PINGREQ packet on demand.
 */
package org.eclipse.paho.client.mqttv3;

import com.ralbenia.common.ConsoleLog;

import org.eclipse.paho.client.mqttv3.internal.wire.MqttPingReq;

public class MqttClient2 extends MqttClient {
    public MqttClient2(String serverURI, String clientId, MqttClientPersistence persistence)
            throws MqttException {
        super(serverURI, clientId, persistence);
    }

    public boolean heartbeat() {
        // The token is never waited on. A true result only means the ping was handed to the comms
        // layer without an exception, not that the broker answered.
        MqttDeliveryToken token = new MqttDeliveryToken(getClientId());
        MqttPingReq pingMsg = new MqttPingReq();
        try {
            this.aClient.comms.sendNoWait(pingMsg, token);
        } catch (MqttException e) {
            ConsoleLog.error("run error: " + e.toString());
            ConsoleLog.error("run error: " + e.getMessage());
            ConsoleLog.error("run error: " + e.getStackTrace());
            return false;
        }
        return true;
    }
}
