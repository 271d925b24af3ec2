/*
 * Keeps one process-wide analytics session in static fields and builds one Message for each
 * lifecycle or tracking call; it leaves storing and sending to the caller. addResumeEvent starts a
 * session, using Session's pause-gap check. Every other method returns null while sessionId is
 * null. Message ids are the session id plus "_1" for the session-start message and "_2" for all
 * later ones. msgBodyNum counts pause, page-end and event messages. At 500, page-end and event
 * calls are refused, and the next pause clears the session so that the following resume opens a
 * new one. Only PageBeginCache locks; these fields have no synchronisation.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;
import java.util.Map;

public class MessageManage {

	// ================================================================================
	// 获得当前的message id
	// ================================================================================
	public static String getCurrentMessageId() {
		// Right after a resume this already holds sessionId + "_2", not the "_1" id of the message
		// just returned. It is null before the first session.
		return messageId;
	}

	// ================================================================================
	// resume事件, 此事件可能有两种情形:
	// <1> sessionId为空, 此时需创建新会话
	// <2> sessionId不为空，此时要看sessionId是否过期,
	//     若过期则需要创建新会话，否则不必创建
	// ================================================================================
	public static Message addResumeEvent() {
		// <1> 判定是否要创建新会话
		boolean isNew = Session.onResume();
		// Session.onResume is true only after a pause gap longer than its limit. With no session
		// (first call, or after the limit reset) a new one is created whatever isNew is.
		if (!isNew && sessionId != null) {
			ConsoleLog.debug("addResumeEvent(): sessionId is valid");
			return null;
		}

		// <2> 创建新会话
		sessionId = Session.newSessionId();
		// Starting a session resets the counter and drops page start times recorded under the old
		// session, so a later page end cannot pair with a stale begin.
		sessionStartTime = Common.currentTime();
		msgBodyNum = 0;
		PageBeginCache.clear();

		// <3> 塞一个resume事件到消息中
		messageId = sessionId + "_1";
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);

		// <4> 初始化普通事件的messageId
		messageId = sessionId + "_2";

		return msg;
	}

	// ================================================================================
	// pause事件, 此事件需要判断sessionId是否为空,
	// 如果sessionId不为空则继续, 如果为空则报错退出
	// ================================================================================
	public static Message addPauseEvent() {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addPauseEvent(): sessionId is null");
			return null;
		}

		// <2> 记下会话暂停时间,用于下次判断该会话是否过期
		Session.onPause();

		// <3> 塞一个pause事件到消息中
		messageId = sessionId + "_2";
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);
		// This is the only message that carries a session end time.
		msg.setSe(Common.currentTime());

		// <4> 累加消息数,若达到最大消息数,则初始化会话为空
		msgBodyNum++;
		// Pause is never refused at the limit. It counts itself, and once the count reaches 500 it
		// returns its message and clears sessionId, so later calls get null until a resume creates
		// a new session. Example: 499 earlier messages plus this pause make 500, which ends the
		// session.
		if (msgBodyNum >= MAX_MSG_BODY_NUM) {
			ConsoleLog.debug("addPauseEvent(): message num is max");
			sessionId = null;
			sessionStartTime = null;
			msgBodyNum = 0;
			PageBeginCache.clear();
		}

		return msg;
	}

	// ================================================================================
	// pageBegin事件, 此事件需要判断当前的sessionId是否为空
	// ================================================================================
	public static void addPageBeginEvent(String pageId) {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addPageBeginEvent(): sessionId is null");
			return;
		}

		// <2> 存储页面起始时间到缓存中
		ConsoleLog.debug("addPageBeginEvent(): save pageCache pageId=" + pageId);
		// A begin needs a live session but does not add to msgBodyNum; the cache itself accepts at
		// most 100 pending pages.
		PageBeginCache.saveStartTime(pageId);
	}

	// ================================================================================
	// pageEnd事件, 此事件需要判断sessionId是否为空,
	// 如果sessionId不为空则继续, 如果为空则报错退出
	// ================================================================================
	public static Message addPageEndEvent(String pageId) {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addPageEndEvent(): sessionId is null");
			return null;
		}

		// <2> 判定消息数是否已达上限
		if (msgBodyNum >= MAX_MSG_BODY_NUM) {
			ConsoleLog.debug("addPageEndEvent(): message num is max");
			return null;
		}

		// <3> 从缓存中取页面起始时间
		Long startTime = PageBeginCache.popStartTime(pageId);
		if (startTime == null) {
			return null;
		}

		// <4> 消息ID
		messageId = sessionId + "_2";

		// <5> 塞一个Page事件到消息中
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);

		// <6> 构建页面事件
		PageEvent pevent = new PageEvent();
		pevent.setId(pageId);
		pevent.setS(startTime);
		// The page span is e minus s, both read from Common.currentTime.
		pevent.setE(Common.currentTime());

		// <7> 加入到消息中
		LinkedList<PageEvent> pvs = new LinkedList<PageEvent>();
		pvs.addLast(pevent);
		msg.setPvs(pvs);

		// <8> 累加消息数
		msgBodyNum++;

		return msg;
	}

	// ================================================================================
	// 事件, 此事件需要判断sessionId是否为空,
	// 如果sessionId不为空则继续, 如果为空则报错退出
	// 事件被添加到Message，并返回给调用方，本类里不做消息持久化
	// ================================================================================
	public static Message addEvent(String eventId) {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addEvent(1): sessionId is null");
			return null;
		}

		// <2> 判定消息数是否已达上限
		if (msgBodyNum >= MAX_MSG_BODY_NUM) {
			ConsoleLog.debug("addEvent(1): message num is max");
			return null;
		}

		// <3> 消息ID
		messageId = sessionId + "_2";

		// <4> 塞一个event事件到消息中
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);

		// <5> 构建计数事件
		CountEvent event = new CountEvent();
		event.setId(eventId);
		event.setTs(Common.currentTime());

		// <6> 加入到消息中
		LinkedList<CountEvent> evs = new LinkedList<CountEvent>();
		evs.addLast(event);
		msg.setEvs(evs);

		// <7> 累加消息数
		msgBodyNum++;

		return msg;
	}

	/**
	 * Same checks and counting as the one-argument form, plus the attribute map attached to the
	 * event by reference.
	 */
	public static Message addEvent(String eventId, Map<String,String> attrs) {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addEvent(2): sessionId is null");
			return null;
		}

		// <2> 判定消息数是否已达上限
		if (msgBodyNum >= MAX_MSG_BODY_NUM) {
			ConsoleLog.debug("addEvent(2): message num is max");
			return null;
		}

		// <3> 消息ID
		messageId = sessionId + "_2";

		// <4> 塞一个event事件到消息中
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);

		// <5> 构建计数事件
		CountEvent event = new CountEvent();
		event.setId(eventId);
		event.setTs(Common.currentTime());
		event.setPs(attrs);

		// <6> 加入到消息中
		LinkedList<CountEvent> evs = new LinkedList<CountEvent>();
		evs.addLast(event);
		msg.setEvs(evs);

		// <7> 累加消息数
		msgBodyNum++;

		return msg;
	}

	/**
	 * Same as the two-argument form, with value boxed into val and written as "val".
	 */
	public static Message addEvent(String eventId, Map<String,String> attrs, int value) {
		// <1> 判定sessionId是否为空
		if (sessionId == null) {
			ConsoleLog.debug("addEvent(3): sessionId is null");
			return null;
		}

		// <2> 判定消息数是否已达上限
		if (msgBodyNum >= MAX_MSG_BODY_NUM) {
			ConsoleLog.debug("addEvent(3): message num is max");
			return null;
		}

		// <3> 消息ID
		messageId = sessionId + "_2";

		// <4> 塞一个event事件到消息中
		Message msg = new Message();
		msg.setId(messageId);
		msg.setSid(sessionId);
		msg.setSs(sessionStartTime);

		// <5> 构建计数事件
		CountEvent event = new CountEvent();
		event.setId(eventId);
		event.setTs(Common.currentTime());
		event.setPs(attrs);
		event.setVal(value);

		// <6> 加入到消息中
		LinkedList<CountEvent> evs = new LinkedList<CountEvent>();
		evs.addLast(event);
		msg.setEvs(evs);

		// <7> 累加消息数
		msgBodyNum++;

		return msg;
	}

	// ================================================================================
	// 类初始化参数
	// ================================================================================
	// 一个正常的sessionId类似这样: 43255ab3-ee39-4f65-8a37-346fac47de49,即36个字节
	private static String sessionId;
	// 会话中消息数,不能太多,限制500
	private static final int MAX_MSG_BODY_NUM = 500;

	// ================================================================================
	// 类内部变量
	// ================================================================================
	// 会话启动(session start)的时间戳
	private static Long sessionStartTime;
	// 一个正常的messageId类似这样: decd49cd-4e10-4166-a9d1-d0ece30ae952_1,即38个字节
	private static String messageId;
	// 会话中消息数,不能太多
	private static int msgBodyNum;
}
