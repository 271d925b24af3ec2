/*
 * Validates arguments for the analytics facade before any message is built. Every page id and
 * event id must be non-empty, at most 128 characters and made only of ASCII letters, digits and
 * underscores. The attribute checks also edit the caller's map in place: invalid entries and
 * entries beyond the tenth valid one are removed, and the call fails only if no valid entry is
 * left. Because the facade passes the same map on to MessageManage, this pruned map is what gets
 * recorded.
 */
package com.ralbenia.analytics;

import android.content.Context;

import com.ralbenia.common.ConsoleLog;

import java.util.Iterator;
import java.util.Map;

public class CheckParam
{

    /**
     * Checks only for null; nothing else about the context is examined.
     */
    public static boolean checkInitParam(Context appContext)
    {
        if(appContext == null)
        {
            ConsoleLog.debug("checkInitParam(): appContext is null");
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * For example, "main_page" passes, "" fails the first test, a 129-character id fails the
     * length test, and "main-page" fails the character test because of the hyphen.
     */
    public static boolean checkPageBeginParam(String pageId)
    {
        ConsoleLog.debug("checkPageBeginParam(): pageId="+pageId);
        if(pageId == null || pageId.length() == 0)
        {
            ConsoleLog.debug("checkPageBeginParam(): pageId is null");
            return false;
        }
        if(pageId.length() > 128)
        {
            ConsoleLog.debug("checkPageBeginParam(): pageId len="+pageId.length()+" > 128");
            return false;
        }
        // String.matches must match the whole string, so one bad character anywhere rejects the
        // id.
        if(!pageId.matches("[A-Za-z0-9_]+"))
        {
            ConsoleLog.debug("checkPageBeginParam(): pageId contains illegal character");
            return false;
        }

        return true;
    }

    /**
     * Uses the same rules as checkPageBeginParam, so begin and end accept exactly the same ids.
     */
    public static boolean checkPageEndParam(String pageId)
    {
        ConsoleLog.debug("checkPageEndParam(): pageId="+pageId);
        if(pageId == null || pageId.length() == 0)
        {
            ConsoleLog.debug("checkPageEndParam(): pageId is null");
            return false;
        }
        if(pageId.length() > 128)
        {
            ConsoleLog.debug("checkPageEndParam(): pageId len="+pageId.length()+" > 128");
            return false;
        }
        if(!pageId.matches("[A-Za-z0-9_]+"))
        {
            ConsoleLog.debug("checkPageEndParam(): pageId contains illegal character");
            return false;
        }

        return true;
    }

    /**
     * Uses the same id rules as the page checks.
     */
    public static boolean checkEvent1Param(String eventId)
    {
        ConsoleLog.debug("checkEvent1Param(): eventId="+eventId);
        if(eventId == null || eventId.length() == 0)
        {
            ConsoleLog.debug("checkEvent1Param(): eventId is null");
            return false;
        }
        if(eventId.length() > 128)
        {
            ConsoleLog.debug("checkEvent1Param(): eventId len="+eventId.length()+" > 128");
            return false;
        }
        if(!eventId.matches("[A-Za-z0-9_]+"))
        {
            ConsoleLog.debug("checkEvent1Param(): eventId contains illegal character");
            return false;
        }

        return true;
    }

    /**
     * A bad eventId, or a null or empty map, rejects the whole call. A bad attribute only loses
     * its own entry. Removal goes through Iterator.remove, so an unmodifiable map throws
     * UnsupportedOperationException, which the facade's catch logs.
     */
    public static boolean checkEvent2Param(String eventId, Map<String, String> mapAttr)
    {
        // Counts only the entries kept so far, and it drives the ten-entry cap.
        int mapNum = 0;

        ConsoleLog.debug("checkEvent2Param(): eventId="+eventId);
        if(eventId == null || eventId.length() == 0)
        {
            ConsoleLog.debug("checkEvent2Param(): eventId is null");
            return false;
        }
        if(eventId.length() > 128)
        {
            ConsoleLog.debug("checkEvent2Param(): eventId len="+eventId.length()+" > 128");
            return false;
        }
        if(!eventId.matches("[A-Za-z0-9_]+"))
        {
            ConsoleLog.debug("checkEvent2Param(): eventId contains illegal character");
            return false;
        }

        if(mapAttr == null || mapAttr.size() == 0)
        {
            ConsoleLog.debug("checkEvent2Param(): mapAttr is null");
            return false;
        }
        for (Iterator<Map.Entry<String, String>> it = mapAttr.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry<String, String> entry = it.next();
            // drop attributes past the limit
            if(mapNum >= 10)
            {
                // Only valid entries count toward the cap. For example, with 13 entries of which
                // the 2nd and 5th are invalid, the first 12 yield 10 valid ones and the 13th is
                // removed untested. Which entries survive depends on the map's iteration order.
                it.remove();
                continue;
            }

            String key = entry.getKey();
            String val = entry.getValue();
            ConsoleLog.debug("checkEvent2Param(): mapAttr: key="+key+" val="+val);
            // Keys follow the same rules as ids: non-empty, at most 128 characters, letters,
            // digits and underscore only.
            if(key == null || key.length() == 0)
            {
                ConsoleLog.debug("checkEvent2Param(): mapAttr: key is null");
                it.remove();
                continue;
            }
            if(key.length() > 128)
            {
                ConsoleLog.debug("checkEvent2Param(): mapAttr: key len="+key.length()+" > 128");
                it.remove();
                continue;
            }
            if(!key.matches("[A-Za-z0-9_]+"))
            {
                ConsoleLog.debug("checkEvent2Param(): mapAttr: key contains illegal character");
                it.remove();
                continue;
            }
            // A null or empty value is kept and counted. A non-empty value may be up to 256
            // characters with the id character set, so "red_1" stays and "red 1" is removed
            // because of the space.
            if(val != null && val.length()>0)
            {
                if(val.length() > 256)
                {
                    ConsoleLog.debug("checkEvent2Param(): mapAttr: val len="+val.length()+" > 256");
                    it.remove();
                    continue;
                }
                if(!val.matches("[A-Za-z0-9_]+"))
                {
                    ConsoleLog.debug("checkEvent2Param(): mapAttr: val contains illegal character");
                    it.remove();
                    continue;
                }
            }

            mapNum++;
        }
        // Reaching here with zero means every entry was removed, so the caller's map is now empty
        // as well as rejected.
        if(mapNum == 0)
        {
            ConsoleLog.debug("checkEvent2Param(): mapAttr no valid data");
            return false;
        }

        return true;
    }

    /**
     * Applies exactly the same eventId and attribute rules as checkEvent2Param, including the
     * in-place pruning and the ten-entry cap.
     */
    public static boolean checkEvent3Param(String eventId, Map<String, String> mapAttr, int value)
    {
        int mapNum = 0;

        ConsoleLog.debug("checkEvent3Param(): eventId="+eventId);
        if(eventId == null || eventId.length() == 0)
        {
            ConsoleLog.debug("checkEvent3Param(): eventId is null");
            return false;
        }
        if(eventId.length() > 128)
        {
            ConsoleLog.debug("checkEvent3Param(): eventId len="+eventId.length()+" > 128");
            return false;
        }

        if(!eventId.matches("[A-Za-z0-9_]+"))
        {
            ConsoleLog.debug("checkEvent3Param(): eventId contains illegal character");
            return false;
        }

        if(mapAttr == null || mapAttr.size() == 0)
        {
            ConsoleLog.debug("checkEvent3Param(): mapAttr is null");
            return false;
        }
        for (Iterator<Map.Entry<String, String>> it = mapAttr.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry<String, String> entry = it.next();
            // drop attributes past the limit
            if(mapNum >= 10)
            {
                it.remove();
                continue;
            }

            String key = entry.getKey();
            String val = entry.getValue();
            ConsoleLog.debug("checkEvent3Param(): mapAttr: key="+key+" val="+val);
            if(key == null || key.length() == 0)
            {
                ConsoleLog.debug("checkEvent3Param(): mapAttr: key is null");
                it.remove();
                continue;
            }
            if(key.length() > 128)
            {
                ConsoleLog.debug("checkEvent3Param(): mapAttr: key len="+key.length()+" > 128");
                it.remove();
                continue;
            }
            if(!key.matches("[A-Za-z0-9_]+"))
            {
                ConsoleLog.debug("checkEvent3Param(): mapAttr: key contains illegal character");
                it.remove();
                continue;
            }
            if(val != null && val.length()>0)
            {
                if(val.length() > 256)
                {
                    ConsoleLog.debug("checkEvent3Param(): mapAttr: val len="+val.length()+" > 256");
                    it.remove();
                    continue;
                }
                if(!val.matches("[A-Za-z0-9_]+"))
                {
                    ConsoleLog.debug("checkEvent3Param(): mapAttr: val contains illegal character");
                    it.remove();
                    continue;
                }
            }

            mapNum++;
        }
        if(mapNum == 0)
        {
            ConsoleLog.debug("checkEvent3Param(): mapAttr no valid data");
            return false;
        }

        // value is logged but never tested, so any int, zero and negative included, passes.
        ConsoleLog.debug("checkEvent3Param(): int value="+value);

        return true;
    }
}
