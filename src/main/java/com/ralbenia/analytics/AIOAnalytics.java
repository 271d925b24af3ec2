/*
 * Records app lifecycle, page and custom events through one static facade, which forwards them to
 * a save queue. onInit must succeed first: it checks the context, sets up config and the header,
 * and starts the send and save threads before setting the init flag. Each tracking call checks
 * that flag, checks its arguments with CheckParam, builds a Message through MessageManage and
 * pushes any non-null result onto SaveQueue. Every entry point catches all exceptions and only
 * logs them, so failures never reach the host app.
 */
package com.ralbenia.analytics;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.analytics.data.message.MessageManage;
import com.ralbenia.analytics.save.SaveQueue;
import com.ralbenia.analytics.save.SaveThread;
import com.ralbenia.analytics.send.SendThread;
import com.ralbenia.common.ConsoleLog;

import java.util.Map;

public class AIOAnalytics
{
    /**
     * Set to true only as the last step of onInit. All the other public methods read it and return
     * at once while it is false, so events sent before a successful init are dropped rather than
     * held back.
     */
    private static boolean isInit = false;


    /**
     * After a success, further calls return at once. If the context check or HeaderInstance fails,
     * the flag stays false and a later call runs the whole sequence again, including
     * AnalyticsConfig.onInit.
     */
    public static void onInit(Context appContext)
    {
        try
        {
            if(isInit)
            {
                ConsoleLog.debug("onInit(): already init");
                return;
            }

            if(!CheckParam.checkInitParam(appContext))
            {
                ConsoleLog.debug("onInit(): param error");
                return;
            }

            // This runs before the header check, so it has already taken effect even when
            // HeaderInstance.onInit then fails.
            AnalyticsConfig.onInit(appContext);

            if(!HeaderInstance.onInit())
            {
                ConsoleLog.debug("onInit(): HeaderInstance init error");
                return;
            }

            // The threads start only once the header is ready. The flag is set after both, so if
            // either start throws, the catch below logs it and the facade stays uninitialised.
            SendThread.onInit();
            SaveThread.onInit();

            isInit = true;
        }
        catch(Exception e)
        {
            // The exception is swallowed here, so the caller gets no sign that init failed apart
            // from later calls logging "not init".
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onResume()
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onResume(): not init");
                return;
            }

            Message msg = MessageManage.addResumeEvent();
            // A null Message from MessageManage means nothing is to be recorded, so nothing is
            // queued.
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onResume(): new msg="+msg.toJson());

            // The message is only handed to SaveQueue here. This class never writes or sends it
            // itself.
            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onPause()
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onPause(): not init");
                return;
            }

            Message msg = MessageManage.addPauseEvent();
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onPause(): new msg="+msg.toJson());

            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onPageBegin(String pageId)
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onPageBegin(): not init");
                return;
            }

            if(!CheckParam.checkPageBeginParam(pageId))
            {
                ConsoleLog.debug("onPageBegin(): param error");
                return;
            }

            // The return value is ignored, so a page begin puts nothing on SaveQueue. Only the
            // matching onPageEnd below pushes a page message.
            MessageManage.addPageBeginEvent(pageId);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onPageEnd(String pageId)
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onPageEnd(): not init");
                return;
            }

            if(!CheckParam.checkPageEndParam(pageId))
            {
                ConsoleLog.debug("onPageEnd(): param error");
                return;
            }

            // The id has passed the same rules as in onPageBegin, so any id accepted at page begin
            // is also accepted here.
            Message msg = MessageManage.addPageEndEvent(pageId);
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onPageEnd(): new msg="+msg.toJson());

            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onEvent(String eventId)
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onEvent(1): not init");
                return;
            }

            if(!CheckParam.checkEvent1Param(eventId))
            {
                ConsoleLog.debug("onEvent(1): param error");
                return;
            }

            Message msg = MessageManage.addEvent(eventId);
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onEvent(1): new msg="+msg.toJson());

            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onEvent(String eventId, Map<String, String> mapAttr)
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onEvent(2): not init");
                return;
            }

            // The check can remove entries from mapAttr in place. addEvent then gets the caller's
            // own pruned map, and the caller sees the removals too.
            if(!CheckParam.checkEvent2Param(eventId, mapAttr))
            {
                ConsoleLog.debug("onEvent(2): param error");
                return;
            }

            Message msg = MessageManage.addEvent(eventId, mapAttr);
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onEvent(2): new msg="+msg.toJson());

            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }

    public static void onEvent(String eventId, Map<String, String> mapAttr, int value)
    {
        try
        {
            if(isInit == false)
            {
                ConsoleLog.debug("onEvent(3): not init");
                return;
            }

            // Apart from the eventId and map rules, value is only logged, so every int, zero and
            // negative included, is passed on to addEvent.
            if(!CheckParam.checkEvent3Param(eventId, mapAttr, value))
            {
                ConsoleLog.debug("onEvent(3): param error");
                return;
            }

            Message msg = MessageManage.addEvent(eventId, mapAttr, value);
            if(msg == null)
            {
                return;
            }
            ConsoleLog.debug("onEvent(3): new msg="+msg.toJson());

            SaveQueue.push(msg);
        }
        catch(Exception e)
        {
            ConsoleLog.error("run error: "+e.getMessage());
            ConsoleLog.error("run error: "+e.getStackTrace());
        }
    }
}
