/*
 * Checks PushMsgRecv parsing and PushMsgReply output. A full message fills every field, and a
 * second parse carrying only msg_id replaces that field and keeps the rest. A text send_time, or
 * text that is not JSON, makes the parse return false. A reply with two fields set serialises to
 * exactly those two keys.
 */
package com.ralbenia.push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class PushMessageTest
{
    @Test
    public void parseFillsEveryFieldAndKeepsAbsentOnes()
    {
        PushMsgRecv msg = new PushMsgRecv();
        assertTrue(msg.setMsgFromJson("{\"app_key\":\"k\",\"msg_id\":\"m1\",\"msg_title\":\"Sale\","
                + "\"msg_params\":\"p\",\"token\":\"t\",\"notification_id\":\"n\",\"msg_extra\":\"x\","
                + "\"send_time\":1700000000,\"msgExpire_value\":3600}"));
        // msg_id goes from m1 to m2 while the absent fields keep their earlier values, so a parse
        // updates the message rather than resetting it.
        assertTrue(msg.setMsgFromJson("{\"msg_id\":\"m2\"}"));

        assertEquals("k", msg.getAppKey());
        assertEquals("m2", msg.getMsgId());
        assertEquals("Sale", msg.getMsgTitle());
        assertEquals("p", msg.getMsgParams());
        assertEquals("t", msg.getToken());
        assertEquals("n", msg.getNotificationId());
        assertEquals("x", msg.getMsgExtra());
        // send_time and msgExpire_value are read as Long, so a quoted "soon" below is refused.
        assertEquals(Long.valueOf(1700000000L), msg.getSendTime());
        assertEquals(Long.valueOf(3600L), msg.getMsgExpireValue());
    }

    @Test
    public void parseRefusesABadSendTimeOrAText()
    {
        PushMsgRecv msg = new PushMsgRecv();
        assertFalse(msg.setMsgFromJson("{\"send_time\":\"soon\"}"));
        assertFalse(msg.setMsgFromJson("not json"));
    }

    @Test
    public void replyHoldsOnlyTheFieldsSet()
    {
        PushMsgReply reply = new PushMsgReply();
        reply.setAppKey("k");
        reply.setMsgId("m1");
        JSONObject json = reply.toJson();
        assertEquals(2, json.length());
        assertEquals("k", json.optString("app_key"));
        assertEquals("m1", json.optString("msg_id"));
    }
}
