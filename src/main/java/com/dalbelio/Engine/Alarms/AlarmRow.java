/*
 * Keeps reminder alarms in the game's settings, one key per field with the id appended (for id 3:
 * "title3", "text3", "ticker3", "tatm3"), plus the live ids under N_ID. The package constructor
 * allocates an id and saves the row at once. The private one rebuilds rows that GetAlarm reads
 * back. SetAlarm removes one row once its notification appears, and GetAlarm with need_clean
 * removes all rows.
 */
package com.dalbelio.Engine.Alarms;

import android.util.Log;

import com.dalbelio.Engine.GameResource;

import java.util.ArrayList;
import java.util.List;

public class AlarmRow {
    private static final String N_ID = "n_id";
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String TICKER = "ticker";
    private static final String TATM = "tatm";

    private static void Log(String msg) {
        Log.i(TAG, msg);
    }

    int id;
    String title;
    String text;
    String ticker;
    long triggerAtTimeMillis;

    private static final String TAG = "AlarmRow";

    public enum StateAlarm {
        _SCHEDULED, _SHOWN
    }

    /**
     * For secondsFromNow = 60 the trigger time is the current wall-clock time plus 60,000 ms. The
     * multiplication is done in long, so large values do not overflow int.
     */
    AlarmRow(String title, String text, String statType, long secondsFromNow) {
        Log("createAndScheduleAlarm " +
                "rawText=" + title + " " +
                "actionText=" + text + " " +
                "statType=" + statType + " " +
                "secondsFromNow=" + secondsFromNow);
        this.id = GetNewId();
        this.title = title;
        this.text = text;
        this.ticker = statType;
        this.triggerAtTimeMillis = System.currentTimeMillis() + secondsFromNow * 1000;
        SaveAlarm(this);
    }

    /**
     * Builds a row from stored values without allocating an id or saving anything.
     */
    private AlarmRow(int id, String title, String text, String statType, long triggerAtTimeMillis) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.ticker = statType;
        this.triggerAtTimeMillis = triggerAtTimeMillis;
    }

    /**
     * Returns one past the highest stored id. For "0_2" it returns 3 and stores "0_2_3"; with
     * nothing stored it returns 0 and stores "0".
     */
    public static int GetNewId() {
        String value;
        int id = 0;
        String n_ids = GameResource.instance().getSetting(N_ID, null);
        if (n_ids != null && n_ids.length() > 0) {
            String[] arr = n_ids.split("_");
            for (String s : arr) {
                // Keeps the largest value whatever the order, so "5_2" yields 6. A piece that is
                // not a number makes parseInt throw NumberFormatException.
                if (id <= Integer.parseInt(s))
                    id = Integer.parseInt(s) + 1;
            }
            value = n_ids + "_"+ id;
        } else {
            value = "0";
        }
        GameResource.instance().setSetting(N_ID, value);
        return id;
    }

    private static void SaveAlarm(AlarmRow input) {
        int id = input.id;
        GameResource.instance().setSetting(TITLE + id, input.title);
        GameResource.instance().setSetting(TEXT + id, input.text);
        GameResource.instance().setSetting(TICKER + id, input.ticker);
        GameResource.instance().setSetting(TATM + id, input.triggerAtTimeMillis);

    }

    /**
     * Missing fields come back as "" or 0. With need_clean, each row's keys and then the id list
     * are deleted after reading, so the returned rows are the only remaining copy.
     */
    public static List<AlarmRow> GetAlarm(StateAlarm status, boolean need_clean) {
        List<AlarmRow> result = new ArrayList<AlarmRow>();

        int[] arr = GameResource.instance().getSetting(N_ID);
        if (arr != null) {
            for (int id : arr) {
                AlarmRow row = new AlarmRow(
                        id,
                        GameResource.instance().getSetting(TITLE + id, ""),
                        GameResource.instance().getSetting(TEXT + id, ""),
                        GameResource.instance().getSetting(TICKER + id, ""),
                        GameResource.instance().getSetting(TATM + id, 0L));
                if (need_clean) {
                    GameResource.instance().delSetting(TITLE + id);
                    GameResource.instance().delSetting(TEXT + id);
                    GameResource.instance().delSetting(TICKER + id);
                    GameResource.instance().delSetting(TATM + id);
                }
                result.add(row);
            }
            if (need_clean)
                GameResource.instance().delSetting(N_ID);
        }

        return result;
    }

    /**
     * Deletes the fields of each entry equal to id and writes back the remaining ids. An id not in
     * the list leaves the list as it was, and an emptied list removes the N_ID key.
     */
    public static void SetAlarm(StateAlarm status, int id) {

        int[] old_ids = GameResource.instance().getSetting(N_ID);
        if (old_ids != null) {
            List<Integer> new_ids = new ArrayList<Integer>();

            for (int tmp_id : old_ids) {
                if (tmp_id == id) {
                    GameResource.instance().delSetting(TITLE + tmp_id);
                    GameResource.instance().delSetting(TEXT + tmp_id);
                    GameResource.instance().delSetting(TICKER + tmp_id);
                    GameResource.instance().delSetting(TATM + tmp_id);
                } else {
                    new_ids.add(tmp_id);
                }
            }
            if (new_ids.size() == 0) {
                GameResource.instance().delSetting(N_ID);
            } else {
                GameResource.instance().setSetting(N_ID, toIntArray(new_ids));
            }
        }
    }

    private static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        int i = 0;
        for(Integer e : list)
            ret[i++] = e.intValue();
        return ret;
    }
}
