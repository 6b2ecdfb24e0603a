/*
 * Wraps a SoapClient and three reusable lists: callers fill keys and values pairwise by index,
 * make the call, and read result. RoomLoadThread uses these lists directly for its login call,
 * then calls getRoomStates, which clears them before making its own call.
 */
package talmedor.mobileschool.freeroom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talmedor.mobileschool.common.SoapClient;

public final class RoomStateLoader
{

    ArrayList<String> keys;
    ArrayList<String> values;
    ArrayList<String> result;
    SoapClient client;

    public RoomStateLoader()
    {
        keys = new ArrayList<String>();
        values = new ArrayList<String>();
        result = new ArrayList<String>();
        client = new SoapClient();
    }

    public final List<HashMap<String, String>> getRoomStates(String buildingCode, String dateTimeText)
    {
        List<HashMap<String, String>> roomStates = new ArrayList<HashMap<String, String>>();
        result.clear();
        keys.clear();
        values.clear();
        keys.add("code");
        keys.add("date");
        values.add(buildingCode);
        values.add(dateTimeText);
        result = client.callSoap("getRoomState", keys, values);
        // The reply is a flat list read in triples of jsdm, js and sfkx; for example [A, B, 0, C,
        // D, 1] yields two maps. An empty reply yields an empty list.
        for(int i = 0; i < result.size(); i += 3 )
        {
            HashMap<String, String> roomState = new HashMap<String, String>();
            roomState.put("jsdm", result.get(i));
            roomState.put("js", result.get(i + 1));
            roomState.put("sfkx", result.get(i + 2));
            roomStates.add(roomState);
        }

        return roomStates;
    }
}
